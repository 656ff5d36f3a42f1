/*
 * One object serves twice: as the buttons' listener it only asks for confirmation, and as the
 * dialog's OK listener it clears the saved records and reloads them into the screen. Cancel does
 * nothing.
 */
package com.ralvenex.itw.itwbig2hd;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.ralvenex.itw.ITWApp;

/**
 * Xa_sglrc's reset buttons: after asking, every Record_* preference is cleared and the records are
 * shown again.
 */
public class ResetClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
	private Xa_sglrc activity;

	public ResetClickListener(Xa_sglrc activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		new AlertDialog.Builder(activity).setTitle(R.string.record_btn_reset).setMessage(R.string.record_txt_resetmsg)
				.setPositiveButton(R.string.alert_dlg_ok, this).setNegativeButton(R.string.alert_dlg_cancel, null).show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SharedPreferences settings = activity.getSharedPreferences(ITWApp.prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Removals are only staged in the editor until commit, so the key set from getAll does not
		// change during the loop.
		for (String key : settings.getAll().keySet()) {
			if (key.startsWith("Record_")) {
				editor.remove(key);
			}
		}
		editor.commit();
		// loadRecord leaves the time as it is when none is stored.
		((TextView) activity.findViewById(R.id.time)).setText("");
		activity.loadRecord();
	}
}
