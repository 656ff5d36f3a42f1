/*
 * Dialog button handler that passes any button press to Xa_slc.onLoginAborted, whichever button it
 * was.
 */
package com.ralvenex.itw.itwbig2hd;

import android.content.DialogInterface;

/**
 * Xa_slc: the server's message was seen; the login ends.
 */
public class ErrorOkListener implements DialogInterface.OnClickListener
{
	private final Xa_slc activity;

	public ErrorOkListener(Xa_slc activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.onLoginAborted();
	}
}
