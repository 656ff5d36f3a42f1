/*
 * Runs when Xa_slcs's login progress dialog is cancelled. The game client is disconnected before
 * onLoginAborted, so the aborted login keeps no connection open.
 */
package com.ralvenex.itw.itwbig2hd;

import android.content.DialogInterface;

import com.ralvenex.itw.ITWApp;

/**
 * Xa_slcs: the login's progress dialog was cancelled; the connection closes and the login ends.
 */
public class ServerListLoginCancelListener implements DialogInterface.OnCancelListener
{
	private final Xa_slcs activity;

	public ServerListLoginCancelListener(Xa_slcs activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		ITWApp.gameClient.disconnect();
		activity.onLoginAborted();
	}
}
