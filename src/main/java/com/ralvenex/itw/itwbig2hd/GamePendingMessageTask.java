/*
 * Runnable that passes GameActivity, its uiHandler and the task itself to
 * ITWApp.showPendingMessage.
 */
package com.ralvenex.itw.itwbig2hd;

import com.ralvenex.itw.ITWApp;

/**
 * After the service dialog: shows GameActivity's waiting messages one by one.
 */
public class GamePendingMessageTask implements Runnable {
	private final GameActivity activity;

	public GamePendingMessageTask(GameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ITWApp.showPendingMessage(activity, activity.uiHandler, this);
	}
}
