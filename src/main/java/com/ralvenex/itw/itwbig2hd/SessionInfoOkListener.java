/*
 * Only dismisses the table-info dialog. The activity and the dialog's view are stored, but onClick
 * reads neither, so no table setting is applied.
 */
package com.ralvenex.itw.itwbig2hd;

import android.content.DialogInterface;
import android.view.View;

/**
 * OK of GameActivity's table info; a single-play table has nothing to change.
 */
public class SessionInfoOkListener implements DialogInterface.OnClickListener {
	final GameActivity activity;
	final View view;

	public SessionInfoOkListener(GameActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
