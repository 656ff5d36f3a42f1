/*
 * Closes GameActivity's table-info dialog and changes nothing else; the stored activity is not
 * read here.
 */
package com.ralvenex.itw.itwbig2hd;

import android.content.DialogInterface;

/**
 * Cancel of GameActivity's table info.
 */
public class SessionInfoCancelListener implements DialogInterface.OnClickListener {
	final GameActivity activity;

	public SessionInfoCancelListener(GameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
