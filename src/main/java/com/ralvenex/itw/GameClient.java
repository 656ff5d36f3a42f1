/*
 * Logs in to a game server over a socket on a background thread and hands the result back through
 * a Handler. connect closes any earlier socket, installs the new one under this object's lock and
 * starts login on a daemon thread. login sends one tab-separated LOGIN line, reads one reply line
 * and turns it into a status. It drops the answer if the socket was replaced meanwhile. Otherwise
 * it posts a LOGIN message, which handleMessage stores in ITWApp before telling loginCallback. The
 * handler must have this client as its callback, as ITWApp.prepareConnection builds it.
 */
package com.ralvenex.itw;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * The connection to a game server. It logs in with the member's account (ITWApp.account,
 * password, and memberId as the login key) and reports the login code (ITWApp.loginStatus, 0 on
 * success, and a server message in ITWApp.loginMessage) through the handler to ITWApp.loginCallback.
 */
public class GameClient implements Handler.Callback {
	/**
	 * When a message has any other what, handleMessage returns false, so the Handler handles that
	 * message itself.
	 */
	private static final int LOGIN = 1;
	/**
	 * The newest attempt's socket, guarded by this; a login thread whose socket no longer equals
	 * it was cancelled.
	 */
	private Socket socket = null;

	/** Starts connecting; false when the connect cannot even start. */
	public boolean connect(final String host, final int port, final Handler handler) {
		if(host == null || host.length() == 0 || port <= 0 || port > 65535 || handler == null)
			return false;
		final Socket s = new Socket();
		synchronized(this) {
			disconnect();
			socket = s;
		}
		Thread thread = new Thread("GameClient") {
			@Override
			public void run() {
				login(s, host, port, handler);
			}
		};
		thread.setDaemon(true);
		thread.start();
		return true;
	}

	private void login(Socket s, String host, int port, Handler handler) {
		int status;
		String message = "";
		try {
			s.connect(new InetSocketAddress(host, port), 10000);
			s.setSoTimeout(15000);
			OutputStream out = s.getOutputStream();
			out.write(("LOGIN\t" + ITWApp.account + "\t" + ITWApp.password + "\t" + ITWApp.memberId + "\n").getBytes("UTF-8"));
			out.flush();
			String reply = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8")).readLine();
			s.setSoTimeout(0);
			// Examples: null (stream closed) gives 11024; "MSG Full" gives 11012 with message
			// "Full"; "ERR 11005" gives 11005; "ERR" alone has no space, so indexOf is -1,
			// substring(0) is "ERR" and the failed parse gives 11023.
			if(reply == null) {
				status = 11024;
			} else if(reply.equals("OK")) {
				status = 0;
			} else if(reply.startsWith("MSG ")) {
				status = 11012;
				message = reply.substring(4);
			} else {
				try {
					status = Integer.parseInt(reply.substring(reply.indexOf(' ') + 1));
				} catch(NumberFormatException e) {
					status = 11023;
				}
			}
		} catch(SocketTimeoutException e) {
			status = 11017;
		} catch(IOException e) {
			status = 11001;
		}
		synchronized(this) {
			// a disconnect meanwhile (the member cancelled) drops the answer
			if(socket != s)
				return;
			if(status != 0)
				disconnect();
		}
		handler.sendMessage(handler.obtainMessage(LOGIN, status, 0, message));
	}

	/** On the main thread: the login's end, told to ITWApp.loginCallback. */
	@Override
	public boolean handleMessage(Message msg) {
		if(msg.what != LOGIN)
			return false;
		ITWApp.loginStatus = msg.arg1;
		ITWApp.loginMessage = (String)msg.obj;
		GameStateListener listener = ITWApp.loginCallback;
		if(listener != null) {
			listener.dismissLoginDialog();
			if(msg.arg1 == 0)
				listener.openLobby();
			else
				listener.postLoginError();
		}
		return true;
	}

	public synchronized void disconnect() {
		if(socket != null) {
			try {
				socket.close();
			} catch(IOException e) {
				ITWApp.logException(e);
			}
			socket = null;
		}
	}
}
