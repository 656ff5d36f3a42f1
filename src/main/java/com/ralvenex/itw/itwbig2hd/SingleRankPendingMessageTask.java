/*
 * Runnable that hands SingleRankActivity, its handler and this task itself to
 * ITWApp.showPendingMessage each time it runs.
 */
package com.ralvenex.itw.itwbig2hd;

import com.ralvenex.itw.ITWApp;

/**
 * SingleRankActivity's waiting messages, shown one after the other.
 */
public class SingleRankPendingMessageTask implements Runnable
{
	private SingleRankActivity activity;

	public SingleRankPendingMessageTask(SingleRankActivity activity)
	{
		this.activity=activity;
	}

	@Override
	public void run()
	{
		ITWApp.showPendingMessage(activity,activity.handler,this);
	}
}
