/*
 * Runnable that passes Xa_sgl, its handler and the task itself to ITWApp.showPendingMessage.
 */
package com.ralvenex.itw.itwbig2hd;

import com.ralvenex.itw.ITWApp;

/**
 * Xa_sgl's waiting messages, shown one after the other.
 */
public class LobbyPendingMessageTask implements Runnable
{
	private Xa_sgl activity;

	public LobbyPendingMessageTask(Xa_sgl activity)
	{
		this.activity=activity;
	}

	@Override
	public void run()
	{
		ITWApp.showPendingMessage(activity,activity.handler,this);
	}
}
