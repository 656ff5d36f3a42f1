/*
 * Runs on the UI thread that created it: it closes the progress dialog, reads success from
 * ITWApp.httpResult rather than from the message, and reports the outcome in a short toast.
 */
package com.ralvenex.itw.itwbig2hd;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralvenex.itw.ITWApp;

/**
 * Xa_mrl: the server's answer to the role change; on 100 its role (arg1) is the member's and
 * the big icon shows it.
 */
public class RoleMessageHandler extends Handler
{
	private final Xa_mrl activity;

	public RoleMessageHandler(Xa_mrl activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		if (activity.progressDialog != null)
		{
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}
		boolean changed = ITWApp.httpResult == 100;
		if (changed)
		{
			// arg1 carries the reply's roleId, so the stored role and the avatar follow the
			// server's answer.
			GameData.instance.player.roleId = msg.arg1;
			((ImageView) activity.findViewById(R.id.icon)).setImageBitmap(ITWApp.loadAvatar(msg.arg1));
		}
		Toast.makeText(activity, changed ? R.string.role_txt_changed : R.string.role_txt_failed, Toast.LENGTH_SHORT).show();
	}
}
