/*
 * Shared progress state between the splash's loading thread and its drawing. Both fields are
 * volatile, so the UI thread sees the worker's writes without locking.
 */
package com.ralvenex.itw.itwbig2hd;

/**
 * The splash's loading run: how far it is (0..100, the splash draws it) and whether back stopped
 * it.
 */
public class GameRunner {
	public static GameRunner instance = new GameRunner();

	public volatile int progress = 0;
	public volatile boolean stopped = false;

	public void stop() {
		stopped = true;
	}
}
