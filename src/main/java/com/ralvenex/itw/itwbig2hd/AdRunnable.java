package com.ralvenex.itw.itwbig2hd;

import com.ralvenex.itw.ITWApp;

/**
 * Xa_slcsv: shows the waiting messages one by one.
 */
public class AdRunnable implements Runnable
{
	private final Xa_slcsv activity;

	public AdRunnable(Xa_slcsv activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		ITWApp.showPendingMessage(activity, activity.m_Handler, this);
	}
}
