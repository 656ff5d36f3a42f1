/*
 * Runnable that hands Xa_slc, its handler and this task itself to ITWApp.showPendingMessage each
 * time it runs.
 */
package com.ralvenex.itw.itwbig2hd;

import com.ralvenex.itw.ITWApp;

/**
 * Xa_slc: shows the waiting messages one by one.
 */
public class ServerChoicePendingMessageTask implements Runnable
{
	private final Xa_slc activity;

	public ServerChoicePendingMessageTask(Xa_slc activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		ITWApp.showPendingMessage(activity, activity.handler, this);
	}
}
