/*
 * Any message makes Xa_mrc call refreshUserInfo(false). The message's fields are never read, and
 * UserInfoThread sends an empty one.
 */
package com.ralvenex.itw.itwbig2hd;

import android.os.Handler;
import android.os.Message;

/**
 * Xa_mrc: the member's record arrived (ITWApp.httpResult tells how); it is shown.
 */
public class UserInfoMessageHandler extends Handler
{
	private final Xa_mrc activity;

	public UserInfoMessageHandler(Xa_mrc activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		activity.refreshUserInfo(false);
	}
}
