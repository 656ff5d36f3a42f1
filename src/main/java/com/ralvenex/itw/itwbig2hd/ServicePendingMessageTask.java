/*
 * Runnable that hands Xa_slcsv, its m_Handler and this task itself to ITWApp.showPendingMessage
 * each time it runs.
 */
package com.ralvenex.itw.itwbig2hd;

import com.ralvenex.itw.ITWApp;

/**
 * Xa_slcsv: shows the waiting messages one by one.
 */
public class ServicePendingMessageTask implements Runnable
{
	private final Xa_slcsv activity;

	public ServicePendingMessageTask(Xa_slcsv activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		ITWApp.showPendingMessage(activity, activity.m_Handler, this);
	}
}
