/*
 * Passes the activity, its handler and itself to ITWApp.showPendingMessage, as MenuScreen's
 * messageTask does.
 */
package com.ralvenex.itw.itwbig2hd;

import com.ralvenex.itw.ITWApp;

/**
 * Xa_mrl: shows the waiting messages one by one.
 */
public class RolePendingMessageTask implements Runnable
{
	private final Xa_mrl activity;

	public RolePendingMessageTask(Xa_mrl activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		ITWApp.showPendingMessage(activity, activity.handler, this);
	}
}
