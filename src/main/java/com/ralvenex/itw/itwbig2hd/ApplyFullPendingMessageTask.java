/*
 * Passes itself as the task, so each OK re-posts this same runnable through activity.handler until
 * the queue is empty.
 */
package com.ralvenex.itw.itwbig2hd;

import com.ralvenex.itw.ITWApp;

/**
 * ApplyFullActivity: shows the waiting messages one by one.
 */
public class ApplyFullPendingMessageTask implements Runnable {
	private final ApplyFullActivity activity;

	public ApplyFullPendingMessageTask(ApplyFullActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ITWApp.showPendingMessage(activity, activity.handler, this);
	}
}
