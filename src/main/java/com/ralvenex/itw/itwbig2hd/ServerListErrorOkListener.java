/*
 * OK of an Xa_slcs message dialog. It calls onLoginAborted, the same ending the other login
 * listeners use, and does not disconnect here.
 */
package com.ralvenex.itw.itwbig2hd;

import android.content.DialogInterface;

/**
 * Xa_slcs: the server's message was seen; the login ends, and another server may be tapped.
 */
public class ServerListErrorOkListener implements DialogInterface.OnClickListener
{
	private final Xa_slcs activity;

	public ServerListErrorOkListener(Xa_slcs activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.onLoginAborted();
	}
}
