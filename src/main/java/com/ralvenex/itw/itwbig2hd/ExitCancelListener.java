/*
 * Dialog button handler that closes the dialog and does nothing else, so the activity carries on
 * where it was.
 */
package com.ralvenex.itw.itwbig2hd;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Cancel of an exit question (GameActivity, Xa_slc): the screen stays.
 */
public class ExitCancelListener implements DialogInterface.OnClickListener {
	final Activity activity;

	public ExitCancelListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Dismiss, not cancel, so a cancel listener on the dialog does not run.
		dialog.dismiss();
	}
}
