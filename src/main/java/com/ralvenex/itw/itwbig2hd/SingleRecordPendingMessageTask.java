/*
 * Runnable that hands Xa_sglrc, its handler and this task itself to ITWApp.showPendingMessage each
 * time it runs.
 */
package com.ralvenex.itw.itwbig2hd;

import com.ralvenex.itw.ITWApp;

/**
 * Xa_sglrc's waiting messages, shown one after the other.
 */
public class SingleRecordPendingMessageTask implements Runnable {
	private Xa_sglrc activity;

	public SingleRecordPendingMessageTask(Xa_sglrc activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ITWApp.showPendingMessage(activity, activity.handler, this);
	}
}
