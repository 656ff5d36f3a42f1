/*
 * Copies the tapped row's name, host and port from Xa_slc.serverItems into ITWApp's static server
 * fields. The index which is used directly into serverItems, so the dialog's rows must be listed
 * in that array's order.
 */
package com.ralvenex.itw.itwbig2hd;

import android.content.DialogInterface;

import com.ralvenex.itw.ITWApp;

/**
 * Xa_slc's server dialog: the tapped server becomes the one to log in to.
 */
public class ServerSelectListener implements DialogInterface.OnClickListener
{
	private final Xa_slc activity;

	public ServerSelectListener(Xa_slc activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		ServerItem item = activity.serverItems[which];
		ITWApp.serverName = item.name;
		ITWApp.serverHost = item.host;
		ITWApp.serverPort = item.port;
	}
}
