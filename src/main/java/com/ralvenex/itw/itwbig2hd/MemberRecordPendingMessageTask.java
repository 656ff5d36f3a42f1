/*
 * Passes the activity, its handler and itself to ITWApp.showPendingMessage, the same pairing as
 * MenuScreen's messageTask.
 */
package com.ralvenex.itw.itwbig2hd;

import com.ralvenex.itw.ITWApp;

/**
 * Xa_mrc: shows the waiting messages one by one.
 */
public class MemberRecordPendingMessageTask implements Runnable
{
	private final Xa_mrc activity;

	public MemberRecordPendingMessageTask(Xa_mrc activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		ITWApp.showPendingMessage(activity, activity.handler, this);
	}
}
