/*
 * Runs one HTTP check off the UI thread and posts the result to GameActivity's uiHandler. The
 * banner is then updated there, unless the activity is finishing or its game view has left state
 * 0.
 */
package com.ralvenex.itw.itwbig2hd;

import com.ralvenex.itw.ITWApp;

/**
 * Tests the network (URL_TestNetwork) when GameActivity comes back: the top banner is asked for
 * when the server answers, and hidden when it doesn't.
 */
public class NetworkTestThread extends Thread {
	private final GameActivity activity;

	public NetworkTestThread(GameActivity activity, String name) {
		super(name);
		this.activity = activity;
	}

	@Override
	public void run() {
		// The device counts as online only when a reply came back and the last result code is 100.
		final boolean online = ITWApp.httpPost(ITWApp.urlTestNetwork, "id", ITWApp.deviceId, "ver", ITWApp.fullVersion) != null
				&& ITWApp.httpResult == 100;
		activity.uiHandler.post(new Runnable() {
			public void run() {
				if (!activity.isFinishing() && activity.gameView.state == 0) {
					GameActivity.updateTopBanner(activity, online);
				}
			}
		});
	}
}
