/*
 * A Handler built with no looper argument runs on the looper of the thread that built it. Any
 * message, whatever its what, closes and clears the progress dialog, then calls handleApplyResult.
 */
package com.ralvenex.itw.itwbig2hd;

import android.os.Handler;
import android.os.Message;

/**
 * ApplyFastActivity: the server answered the application (ITWApp.httpResult); it is shown.
 */
public class ApplyFastMessageHandler extends Handler {
	private final ApplyFastActivity activity;

	public ApplyFastMessageHandler(ApplyFastActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if(activity.progressDialog != null) {
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}
		activity.handleApplyResult();
	}
}
