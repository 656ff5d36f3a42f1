package com.ralvenex.itw.itwbig2hd;

import com.ralvenex.itw.ITWApp;

/**
 * Xa_mrc: shows the waiting messages one by one.
 */
public class PollTask implements Runnable
{
	private final Xa_mrc activity;

	public PollTask(Xa_mrc activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		ITWApp.showPendingMessage(activity, activity.handler, this);
	}
}
