/*
 * OK of Xa_slc's server dialog. It calls startLogin, while the last server tapped stays in
 * ITWApp.serverName, serverHost and serverPort, where ServerSelectListener put it.
 */
package com.ralvenex.itw.itwbig2hd;

import android.content.DialogInterface;

/**
 * Xa_slc's server dialog: logs in to the chosen server.
 */
public class ServerOkListener implements DialogInterface.OnClickListener
{
	private final Xa_slc activity;

	public ServerOkListener(Xa_slc activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.startLogin();
	}
}
