/*
 * A single callback, which ITWApp.confirmExit calls first once exit is confirmed.
 */
package com.ralvenex.itw;

/**
 * Told when a game session ends.
 */
public interface SessionListener {
	void onSessionEnd();
}
