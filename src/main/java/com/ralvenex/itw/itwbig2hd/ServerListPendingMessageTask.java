/*
 * Runnable that hands Xa_slcs, its m_Handler and this task itself to ITWApp.showPendingMessage
 * each time it runs.
 */
package com.ralvenex.itw.itwbig2hd;

import com.ralvenex.itw.ITWApp;

/**
 * Xa_slcs: shows the waiting messages one by one.
 */
public class ServerListPendingMessageTask implements Runnable
{
	private final Xa_slcs activity;

	public ServerListPendingMessageTask(Xa_slcs activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		ITWApp.showPendingMessage(activity, activity.m_Handler, this);
	}
}
