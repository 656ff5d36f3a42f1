/*
 * Cancel handler for SingleRankActivity's progress dialog; it only drops the activity's reference
 * to the dialog.
 */
package com.ralvenex.itw.itwbig2hd;

import android.content.DialogInterface;

/**
 * SingleRankActivity's wait being cancelled: the list that comes later is kept but not shown.
 */
public class CancelListener implements DialogInterface.OnCancelListener
{
	private SingleRankActivity activity;

	public CancelListener(SingleRankActivity activity)
	{
		this.activity=activity;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		// Only the reference is cleared; the dialog itself is already going away with the cancel
		// that triggered this call.
		activity.progressDialog=null;
	}
}
