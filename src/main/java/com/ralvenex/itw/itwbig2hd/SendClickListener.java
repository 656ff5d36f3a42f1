/*
 * Reads the title, contact and message from the activity's views and saves the contact at once. It
 * then posts all three, with the account, on a daemon thread under a progress dialog that cannot
 * be cancelled. The reply's message text, or null when no reply came, is sent to a
 * ServiceMessageHandler created on the UI thread.
 */
package com.ralvenex.itw.itwbig2hd;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.ralvenex.itw.ITWApp;

import org.json.JSONObject;

/**
 * Xa_slcsv's send button: keeps the contact (ServiceContact) and sends the title, the contact
 * and the message to URL_Service; ServiceMessageHandler shows the answer.
 */
public class SendClickListener implements View.OnClickListener
{
	private final Xa_slcsv activity;

	public SendClickListener(Xa_slcsv activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		// String.valueOf turns a missing selection into the text null instead of throwing.
		final String title = String.valueOf(((Spinner) activity.findViewById(R.id.title)).getSelectedItem());
		final String contact = ((EditText) activity.findViewById(R.id.contact)).getText().toString();
		final String message = ((EditText) activity.findViewById(R.id.message)).getText().toString();
		// Saved before sending, so the contact is kept even when the send fails.
		activity.getSharedPreferences(ITWApp.prefsName, Context.MODE_PRIVATE).edit().putString("ServiceContact", contact).commit();
		activity.progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.service_txt_sending), true, false);
		final Handler handler = new ServiceMessageHandler(activity);
		Thread thread = new Thread("HttpService")
		{
			@Override
			public void run()
			{
				JSONObject reply = ITWApp.httpPost(ITWApp.urlService, "account", ITWApp.account, "title", title, "contact", contact, "message", message);
				handler.sendMessage(handler.obtainMessage(0, reply != null ? reply.optString("message") : null));
			}
		};
		thread.setDaemon(true);
		thread.start();
	}
}
