/*
 * Splash worker that polls HttpBroadcastThread.finished every 100 ms, up to 100 polls, publishing
 * the poll count as progress, then posts the splash's update task unless the run was stopped.
 */
package com.ralvenex.itw.itwbig2hd;

/**
 * The splash's loading: waits for the broadcast's data (up to 10 s), moving
 * GameRunner.instance.progress, then hands over to the splash's SplashEndTask.
 */
public class GameDataLoaderThread extends Thread {
	private final Xa_spl activity;
	private final GameRunner runner = new GameRunner();

	public GameDataLoaderThread(Xa_spl activity, String name) {
		super(name);
		this.activity = activity;
		// Installs its own runner as the shared instance, so the splash's drawing and its stop
		// call reach this thread's runner.
		GameRunner.instance = runner;
	}

	@Override
	public void run() {
		try {
			// Ends when the broadcast has finished, when back stops the runner, or after 100 polls
			// (about 10 s).
			for(int i = 0; i < 100 && !HttpBroadcastThread.finished && !runner.stopped; i++) {
				runner.progress = i;
				Thread.sleep(100);
			}
		} catch(InterruptedException e) {
			// An interrupt returns without setting progress to 100 or posting the task.
			return;
		}
		runner.progress = 100;
		if(!runner.stopped)
			activity.handler.post(activity.updateTask);
	}
}
