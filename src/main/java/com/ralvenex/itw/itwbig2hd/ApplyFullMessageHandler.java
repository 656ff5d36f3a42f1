/*
 * Closes and clears the progress dialog, shows a toast unless ITWApp.httpResult is 100, then
 * leaves the rest to handleApplyResult.
 */
package com.ralvenex.itw.itwbig2hd;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ralvenex.itw.ITWApp;

/**
 * ApplyFullActivity: the server answered the form (ITWApp.httpResult; its words in obj); a
 * refusal's words are shown, then the result is handled.
 */
public class ApplyFullMessageHandler extends Handler {
	private final ApplyFullActivity activity;

	public ApplyFullMessageHandler(ApplyFullActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if(activity.progressDialog != null) {
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}
		// The toast uses the text from obj when there is one, otherwise online_txt_noserver; for
		// example, a failed post with no obj shows the no-server text.
		if(ITWApp.httpResult != 100)
			Toast.makeText(activity, msg.obj != null ? (String)msg.obj : activity.getString(R.string.online_txt_noserver), Toast.LENGTH_LONG).show();
		activity.handleApplyResult();
	}
}
