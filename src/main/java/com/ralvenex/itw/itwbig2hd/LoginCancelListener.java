/*
 * Forwards a cancel of the progress dialog to the activity's onLoginAborted, whatever dialog
 * reports it.
 */
package com.ralvenex.itw.itwbig2hd;

import android.content.DialogInterface;

/**
 * Xa_slc: the login's progress dialog was cancelled; the login ends.
 */
public class LoginCancelListener implements DialogInterface.OnCancelListener
{
	private final Xa_slc activity;

	public LoginCancelListener(Xa_slc activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		activity.onLoginAborted();
	}
}
