package com.ralvenex.itw;

/**
 * The login callbacks of the game client: the login's progress dialog and its end.
 */
public interface LoadingListener {
	/** Closes the login's progress dialog. */
	void dismissLoginDialog();

	/** The login ended without entering the lobby (cancelled, or its error seen): every login flag is reset. */
	void onLoginAborted();
}
