/*
 * Only dismisses the dialog it is attached to; the activity passed in is not kept.
 */
package com.ralvenex.itw.itwbig2hd;

import android.content.DialogInterface;

/**
 * ApplyFullActivity's leave question: stay on the form.
 */
public class ApplyFullExitCancelListener implements DialogInterface.OnClickListener {
	public ApplyFullExitCancelListener(ApplyFullActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
