/*
 * OK of the dialog that shows the login code's text on Xa_slcs. Like ServerListErrorOkListener, it
 * only calls onLoginAborted and leaves the connection alone.
 */
package com.ralvenex.itw.itwbig2hd;

import android.content.DialogInterface;

/**
 * Xa_slcs: the login code's text was seen; the login ends, and another server may be tapped.
 */
public class ServerListLoginErrorOkListener implements DialogInterface.OnClickListener
{
	private final Xa_slcs activity;

	public ServerListLoginErrorOkListener(Xa_slcs activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.onLoginAborted();
	}
}
