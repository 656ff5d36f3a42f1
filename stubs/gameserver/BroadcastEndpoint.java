package gameserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the game's server (not rebuilt): AndroidBroadcast.php, what the app shows at each
 * start: the flippers' entries ("entries": text and url) from the server's state, a welcome for a
 * device it has not seen ("messages"), and the app settings (GameServer.settings).
 */
public class BroadcastEndpoint implements Endpoint {
	private final Set<String> devices = new HashSet<>();

	@Override
	public JSONObject handle(GameServer server, Map<String, String> params) throws JSONException {
		JSONObject reply = new JSONObject().put("result", 100).put("entries", entries(server));
		JSONArray messages = new JSONArray();
		if (devices.add(params.getOrDefault("device", "") + "/" + params.getOrDefault("mac", ""))) {
			messages.put("Welcome to Big Two, " + params.getOrDefault("nickname", "") + "! " + devices.size() + " devices have played here.");
		}
		reply.put("messages", messages);
		for (Iterator<String> keys = server.settings.keys(); keys.hasNext();) {
			String key = keys.next();
			reply.put(key, server.settings.get(key));
		}
		return reply;
	}

	/** One entry for the members, one per game server with its players; each links to its banner page. */
	static JSONArray entries(GameServer server) throws JSONException {
		JSONArray entries = new JSONArray();
		entries.put(new JSONObject().put("text", server.accounts.size() + " members play Big Two online").put("url", server.baseUrl() + "Banner.php?g=0"));
		for (TcpGameServer g : server.gameServers) {
			entries.put(new JSONObject().put("text", g.name + ": " + g.online.size() + " of " + g.maxPlayers + " players")
					.put("url", server.baseUrl() + "Banner.php?g=" + g.id));
		}
		return entries;
	}
}
