package com.ralvenex.itw;

/**
 * The login callbacks of the game client (ITWApp.loginCallback): its outcome.
 */
public interface GameStateListener extends LoadingListener {
	/** The login failed: its reason (ITWApp.loginStatus, loginMessage) shows a moment later. */
	void postLoginError();

	/** The login succeeded: on to the lobby. */
	void openLobby();
}
