package gameserver;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the game's server (not rebuilt): one TCP game server on loopback that members log
 * in to, with a line protocol of its own. The app sends "LOGIN\taccount\tpassword\tmemberId"; the
 * server answers "OK", "ERR code" (a login code the app shows) or "MSG text" (the server's
 * message, while it has one), and counts the member online until the connection closes.
 */
public class TcpGameServer {
	public final int id;
	public final String name;
	public int maxPlayers;
	public int priority = 0;
	public int iconIndex;
	/** The message every login gets instead of entering, such as a maintenance notice; null while open. */
	public String message = null;
	/** The accounts logged in now. */
	public final Set<String> online = new HashSet<>();
	private GameServer owner;
	private ServerSocket socket;

	public TcpGameServer(int id, String name, int maxPlayers) {
		this.id = id;
		this.name = name;
		this.maxPlayers = maxPlayers;
		this.iconIndex = id;
	}

	public int port() {
		return socket.getLocalPort();
	}

	void start(GameServer owner) throws IOException {
		this.owner = owner;
		socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread accept = new Thread(() -> {
			while (true) {
				try {
					Socket client = socket.accept();
					Thread serve = new Thread(() -> serve(client));
					serve.setDaemon(true);
					serve.start();
				} catch (IOException e) {
					return;
				}
			}
		}, "TcpGameServer-" + id);
		accept.setDaemon(true);
		accept.start();
	}

	void stop() {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			// closed already
		}
	}

	private void serve(Socket client) {
		String[] login = null;
		long since = System.currentTimeMillis();
		try (Socket s = client) {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			OutputStream out = s.getOutputStream();
			String line = in.readLine();
			String reply;
			synchronized (owner) {
				reply = login(line == null ? new String[0] : line.split("\t", -1));
				if (reply.equals("OK")) {
					login = line.split("\t", -1);
				}
			}
			out.write((reply + "\n").getBytes(StandardCharsets.UTF_8));
			out.flush();
			// a member stays in until the app disconnects
			while (login != null && in.readLine() != null) {
			}
		} catch (IOException e) {
			// the connection ended
		} finally {
			if (login != null) {
				synchronized (owner) {
					online.remove(login[1]);
					JSONObject a = owner.accounts.get(login[1]);
					add(a, "onlineSeconds", (System.currentTimeMillis() - since) / 1000);
				}
			}
		}
	}

	/** The answer to one login line, from the accounts and who is online. */
	private String login(String[] f) {
		if (f.length != 4 || !f[0].equals("LOGIN")) {
			return "ERR 11023";
		}
		if (message != null) {
			return "MSG " + message;
		}
		JSONObject a = owner.accounts.get(f[1]);
		if (a == null) {
			return "ERR 11003";
		}
		if (!a.optString("password").equals(f[2])) {
			return "ERR 11004";
		}
		// the member id of the HTTP login is the login key
		if (!String.valueOf(a.optLong("memberId")).equals(f[3])) {
			return "ERR 11022";
		}
		if (online.contains(f[1])) {
			return "ERR 11010";
		}
		if (online.size() >= maxPlayers) {
			return "ERR 11011";
		}
		online.add(f[1]);
		return "OK";
	}

	private static void add(JSONObject account, String key, long n) {
		try {
			account.put(key, account.optLong(key) + n);
		} catch (org.json.JSONException e) {
			// a number always goes in
		}
	}
}
