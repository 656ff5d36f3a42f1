/*
 * Passes itself as the task, so each OK re-posts this same runnable through activity.handler until
 * the queue is empty.
 */
package com.ralvenex.itw.itwbig2hd;

import com.ralvenex.itw.ITWApp;

/**
 * ApplyFastActivity: shows the waiting messages one by one.
 */
public class ApplyFastPendingMessageTask implements Runnable {
	private final ApplyFastActivity activity;

	public ApplyFastPendingMessageTask(ApplyFastActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ITWApp.showPendingMessage(activity, activity.handler, this);
	}
}
