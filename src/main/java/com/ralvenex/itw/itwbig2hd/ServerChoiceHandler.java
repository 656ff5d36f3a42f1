/*
 * Turns ServerChoiceView's button messages into actions on Xa_slc. CHOOSE opens the server choice
 * again unless a login is running, and SERVICE leaves for Xa_slcsv.
 */
package com.ralvenex.itw.itwbig2hd;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * Xa_slc's handler for ServerChoiceView: CHOOSE asks for the server choice (unless a login runs),
 * SERVICE goes to customer service.
 */
public class ServerChoiceHandler extends Handler
{
	static final int CHOOSE = 1;
	static final int SERVICE = 2;
	private final Xa_slc activity;

	public ServerChoiceHandler(Xa_slc activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		// A CHOOSE that arrives while a login runs is dropped, so a second server dialog can't
		// open over the running login.
		if (msg.what == CHOOSE && !activity.loginInProgress)
		{
			activity.chooseServer();
		}
		else if (msg.what == SERVICE)
		{
			// Cleared before the activity switch, in the same order TakeLoginListener uses.
			activity.active = false;
			activity.startActivity(new Intent(activity, Xa_slcsv.class));
			activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			activity.finish();
		}
	}
}
