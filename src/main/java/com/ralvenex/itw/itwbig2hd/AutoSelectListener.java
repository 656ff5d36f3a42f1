/*
 * Dialog button handler that copies the last server entry into ITWApp's connection fields and then
 * starts the login on Xa_slc.
 */
package com.ralvenex.itw.itwbig2hd;

import android.content.DialogInterface;

import com.ralvenex.itw.ITWApp;

/**
 * Xa_slc's server dialog: logs in to the least loaded server (the last of the list, which runs
 * from the busiest).
 */
public class AutoSelectListener implements DialogInterface.OnClickListener
{
	private final Xa_slc activity;

	public AutoSelectListener(Xa_slc activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Takes index serverCount - 1, so serverItems must hold at least one entry; with three
		// servers it uses serverItems[2].
		ServerItem item = activity.serverItems[activity.serverCount - 1];
		ITWApp.serverName = item.name;
		ITWApp.serverHost = item.host;
		ITWApp.serverPort = item.port;
		// Runs after all three fields are set, so the login sees the chosen server.
		activity.startLogin();
	}
}
