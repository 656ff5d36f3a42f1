/*
 * On each tap, shows a progress dialog and stores it in the activity's progressDialog, then starts
 * the activity's requestTask on a new daemon thread. Whoever handles the answer must dismiss that
 * dialog.
 */
package com.ralvenex.itw.itwbig2hd;

import android.app.ProgressDialog;
import android.view.View;

/**
 * ApplyFastActivity's apply button: runs the application (requestTask) on a thread.
 */
public class ApplyFastApplyListener implements View.OnClickListener {
	private final ApplyFastActivity activity;

	public ApplyFastApplyListener(ApplyFastActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The dialog is indeterminate and not cancelable, so back cannot close it before the
		// answer arrives.
		activity.progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.apply_txt_applying), true, false);
		Thread thread = new Thread(activity.requestTask, "HttpApplyFast");
		thread.setDaemon(true);
		thread.start();
	}
}
