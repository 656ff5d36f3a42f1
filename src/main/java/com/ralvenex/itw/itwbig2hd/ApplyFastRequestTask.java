/*
 * Posts the device id, MAC address and device info to urlApplyFast on the calling thread. Only
 * results 100 and 1001 overwrite ITWApp.account, password and applyDate, and any missing key gives
 * an empty string. It always sends message 0 afterwards, even after a failed post, so the dialog
 * closes.
 */
package com.ralvenex.itw.itwbig2hd;

import android.os.Handler;

import com.ralvenex.itw.ITWApp;

import org.json.JSONObject;

/**
 * ApplyFastActivity's application, run on a thread at each tap of apply: asks URL_ApplyFast for
 * an account for this device and keeps what the server answers (100: the account and its
 * password; 1001: the device's account and the date it applied).
 */
public class ApplyFastRequestTask implements Runnable {
	/**
	 * Built in the constructor, so it belongs to the looper of the thread that creates this task.
	 */
	private final Handler handler;

	public ApplyFastRequestTask(ApplyFastActivity activity) {
		handler = new ApplyFastMessageHandler(activity);
	}

	@Override
	public void run() {
		JSONObject reply = ITWApp.httpPost(ITWApp.urlApplyFast, "device", ITWApp.deviceId, "mac", ITWApp.macAddress, "info", ITWApp.deviceInfo);
		if(reply != null && (ITWApp.httpResult == 100 || ITWApp.httpResult == 1001)) {
			ITWApp.account = reply.optString("account");
			ITWApp.password = reply.optString("password");
			ITWApp.applyDate = reply.optString("date");
		}
		handler.sendEmptyMessage(0);
	}
}
