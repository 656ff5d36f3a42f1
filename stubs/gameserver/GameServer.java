package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game's server (not rebuilt), on loopback only: an HTTP server for the URL_*
 * endpoints that the app's threads call. Each answer is computed from the request and the state
 * kept here.
 */
public class GameServer {
	/**
	 * The members' accounts by account name, as the apply endpoints create them and login reads
	 * them: "account", "password", "memberId", "roleId", "point", "applyDate" and the member's
	 * record fields.
	 */
	public final Map<String, JSONObject> accounts = new LinkedHashMap<>();
	/** The member id the next account gets. */
	public long nextMemberId = 1001;
	/** The app settings the broadcast hands out (ITWApp's adFlipInterval, adViewFlags, adUnitId...). */
	public final JSONObject settings = new JSONObject(Map.of("adFlipInterval", 5000, "webBannerOdds", 0,
			"adViewFlags", 0xffff00L, "adUnitId", "itw-banner", "bannerShow", 167772159L, "bannerClickHide", 0L, "bannerClickOnce", 0L));
	/** The single-play records AndroidMyRank.php received, by nickname; AndroidRank.php ranks them. */
	public final Map<String, Map<String, String>> singleRecords = new LinkedHashMap<>();
	/** The TCP game servers it runs, and how the app lets the member choose one (1 to 4, see Xa_slc). */
	public final List<TcpGameServer> gameServers = new ArrayList<>();
	public int serverSelectMode = 1;
	private final Map<String, Endpoint> endpoints = new HashMap<>();
	private HttpServer http;

	public GameServer() {
		// one line per endpoint: register("AndroidXxx.php", new XxxEndpoint());
		register("AndroidBroadcast.php", new BroadcastEndpoint());
		register("AndroidLogin.php", new LoginEndpoint());
		register("Banner.php", new BannerEndpoint());
		register("AndroidMyRank.php", new MyRankEndpoint());
		register("AndroidRank.php", new RankEndpoint());
		register("AndroidApplyFast.php", new ApplyFastEndpoint());
		register("AndroidApplyFull.php", new ApplyFullEndpoint());
		register("AndroidUserInfo.php", new UserInfoEndpoint());
		register("AndroidChangeRole.php", new ChangeRoleEndpoint());
		register("AndroidService.php", new ServiceEndpoint());
		register("AndroidServerList.php", new ServerListEndpoint());
		register("AndroidTestNetwork.php", new TestNetworkEndpoint());
		gameServers.add(new TcpGameServer(1, "Server 1", 100));
		gameServers.add(new TcpGameServer(2, "Server 2", 100));
	}

	/** Registers the endpoint that answers URLs ending in the given file name. */
	public void register(String fileName, Endpoint endpoint) {
		endpoints.put(fileName, endpoint);
	}

	/** Starts on a free loopback port; returns the base URL, such as http://127.0.0.1:PORT/. */
	public String start() throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", this::serve);
		http.start();
		for (TcpGameServer g : gameServers) {
			g.start(this);
		}
		return baseUrl();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public void stop() {
		if (http != null) {
			http.stop(0);
		}
		for (TcpGameServer g : gameServers) {
			g.stop();
		}
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		Map<String, String> params = new HashMap<>();
		parse(exchange.getRequestURI().getRawQuery(), params);
		parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
		Endpoint endpoint = endpoints.get(name);
		int status = 200;
		String body;
		String type = "application/json; charset=utf-8";
		try {
			if (endpoint == null) {
				status = 404;
				body = new JSONObject().put("result", -1).toString();
			} else {
				JSONObject reply;
				synchronized (this) {
					reply = endpoint.handle(this, params);
				}
				body = reply.toString();
				// an endpoint that answers a page (such as Banner.php) puts it under "html"
				if (reply.has("html")) {
					body = reply.getString("html");
					type = "text/html; charset=utf-8";
				}
			}
		} catch (Exception e) {
			status = 500;
			body = "{\"result\":-1}";
		}
		byte[] out = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, out.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(out);
		}
	}

	private static void parse(String form, Map<String, String> params) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int n;
		while ((n = in.read(chunk)) > 0) {
			buffer.write(chunk, 0, n);
		}
		return buffer.toByteArray();
	}
}
