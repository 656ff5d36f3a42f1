/*
 * Closes Xa_slcsv's progress dialog if one is showing, then shows the service's answer in an alert
 * whose icon depends on ITWApp.httpResult.
 */
package com.ralvenex.itw.itwbig2hd;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.ralvenex.itw.ITWApp;

/**
 * Xa_slcsv: the service's answer (its text in obj) is shown.
 */
public class ServiceMessageHandler extends Handler
{
	private final Xa_slcsv activity;

	public ServiceMessageHandler(Xa_slcsv activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		if (activity.progressDialog != null)
		{
			activity.progressDialog.dismiss();
			// Set to null after dismissal, so a later message does not try to dismiss the same
			// dialog again.
			activity.progressDialog = null;
		}
		String answer = (String) msg.obj;
		// The happy icon appears only when httpResult is 100. A null or empty answer falls back to
		// the online_txt_noserver text.
		new AlertDialog.Builder(activity)
		.setIcon(ITWApp.httpResult == 100 ? R.drawable.icon_happy : R.drawable.icon_sad)
		.setTitle(R.string.service_txt_title)
		.setMessage(answer != null && answer.length() > 0 ? answer : activity.getString(R.string.online_txt_noserver))
		.setPositiveButton(R.string.alert_dlg_ok, null)
		.show();
	}
}
