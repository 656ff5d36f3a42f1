/*
 * Runs on the thread that created it. It dismisses the progress dialog first, then shows either
 * the nickname, place and player count in the myrank text, or an error through showError, which is
 * static and takes any reply code.
 */
package com.ralvenex.itw.itwbig2hd;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.ralvenex.itw.ITWApp;

/**
 * Xa_sglrc's handler for RankUploadThread's result: what is the reply code, arg1 the place and
 * arg2 the number of players.
 */
public class ResultHandler extends Handler {
	private Xa_sglrc activity;

	public ResultHandler(Xa_sglrc activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}
		if (msg.what == 100) {
			new AlertDialog.Builder(activity).setTitle(R.string.record_btn_myrank)
					.setMessage(activity.getString(R.string.myrank_txt_result, ITWApp.singleNickname, msg.arg1, msg.arg2))
					.setPositiveButton(R.string.alert_dlg_ok, null).show();
		} else {
			showError(activity, msg.what);
		}
	}

	/** Tells that the server cannot be reached (ITWApp.httpPost's -1) or what it answered. */
	static void showError(Activity activity, int code) {
		// A code of 0 or above counts as a server answer and is formatted into the server-error
		// text; for example, code 200 appears in that text as 200.
		String text = code < 0 ? activity.getString(R.string.single_txt_neterror) : activity.getString(R.string.single_txt_servererror, code);
		new AlertDialog.Builder(activity).setMessage(text).setPositiveButton(R.string.alert_dlg_ok, null).show();
	}
}
