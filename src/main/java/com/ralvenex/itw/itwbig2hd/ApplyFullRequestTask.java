/*
 * Posts the full-account application from a worker thread and hands the reply's message text, or
 * null when no reply came, to ApplyFullMessageHandler as message 0. The caller sets email and
 * gender before the thread runs.
 */
package com.ralvenex.itw.itwbig2hd;

import android.os.Handler;

import com.ralvenex.itw.ITWApp;

import org.json.JSONObject;

/**
 * ApplyFullActivity's application, run on a thread at each tap of apply: sends the account and
 * password (ITWApp.account, password), the e-mail and the gender to URL_ApplyFull.
 */
public class ApplyFullRequestTask implements Runnable {
	private final Handler handler;
	/**
	 * Filled in by the activity before run; both are posted exactly as they stand.
	 */
	String email = "";
	String gender = "";

	public ApplyFullRequestTask(ApplyFullActivity activity) {
		handler = new ApplyFullMessageHandler(activity);
	}

	@Override
	public void run() {
		JSONObject reply = ITWApp.httpPost(ITWApp.urlApplyFull, "account", ITWApp.account, "password", ITWApp.password, "email", email, "gender", gender,
				"device", ITWApp.deviceId);
		handler.sendMessage(handler.obtainMessage(0, reply != null ? reply.optString("message") : null));
	}
}
