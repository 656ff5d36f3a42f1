/*
 * Reads the role picked in the gallery, shows a progress dialog that cannot be cancelled, and
 * posts the change on a daemon thread. The reply's roleId, or -1 when no reply came, goes as arg1
 * to a RoleMessageHandler, which dismisses the dialog.
 */
package com.ralvenex.itw.itwbig2hd;

import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;

import com.ralvenex.itw.ITWApp;

import org.json.JSONObject;

/**
 * Xa_mrl's OK: sends the chosen role to URL_ChangeRole; RoleMessageHandler keeps the answer.
 */
public class OkListener implements View.OnClickListener
{
	private final Xa_mrl activity;

	public OkListener(Xa_mrl activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		// Read on the UI thread before the thread starts, so a later tap does not change what is
		// sent.
		final int role = activity.selectedRole;
		activity.progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.reading_message), true, false);
		// Made here on the UI thread, so handleMessage runs there.
		final Handler handler = new RoleMessageHandler(activity);
		Thread thread = new Thread("HttpChangeRole")
		{
			@Override
			public void run()
			{
				JSONObject reply = ITWApp.httpPost(ITWApp.urlChangeRole, "account", ITWApp.account, "password", ITWApp.password, "role", String.valueOf(role));
				handler.sendMessage(handler.obtainMessage(0, reply != null ? reply.optInt("roleId", -1) : -1, 0));
			}
		};
		thread.setDaemon(true);
		thread.start();
	}
}
