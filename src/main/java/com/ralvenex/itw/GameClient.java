package com.ralvenex.itw;

import android.os.Handler;

/**
 * The connection to a game server.
 */
public class GameClient {
	public boolean connect(String host, int port, Handler handler) {
		return false;
	}

	public void disconnect() {
	}
}
