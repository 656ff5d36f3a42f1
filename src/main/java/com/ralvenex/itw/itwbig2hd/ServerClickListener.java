/*
 * Ties one server ID to one button of Xa_slcs. Each click calls loginToServer with that fixed ID,
 * so each button needs its own listener.
 */
package com.ralvenex.itw.itwbig2hd;

import android.view.View;

/**
 * Xa_slcs: a tap on a server's button logs in to it.
 */
public class ServerClickListener implements View.OnClickListener
{
	private final Xa_slcs activity;
	private final int serverID;

	public ServerClickListener(Xa_slcs activity, int serverID)
	{
		this.activity = activity;
		this.serverID = serverID;
	}

	@Override
	public void onClick(View v)
	{
		activity.loginToServer(serverID);
	}
}
