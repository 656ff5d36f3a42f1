/*
 * Forwards the error dialog's button to onLoginAborted, ignoring which dialog and which button it
 * was.
 */
package com.ralvenex.itw.itwbig2hd;

import android.content.DialogInterface;

/**
 * Xa_slc: the login code's text was seen; the login ends.
 */
public class LoginErrorOkListener implements DialogInterface.OnClickListener
{
	private final Xa_slc activity;

	public LoginErrorOkListener(Xa_slc activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.onLoginAborted();
	}
}
