package com.ralvenex.itw.itwbig2hd;

import android.content.DialogInterface;

/**
 * ApplyFullActivity's leave question: stay on the form.
 */
public class ExitCancelListener2 implements DialogInterface.OnClickListener {
	public ExitCancelListener2(ApplyFullActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
