package gameserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Stand-in for the game's server (not rebuilt): AndroidServerList.php, the game servers it runs
 * with their load, and how the app lets the member choose one ("serverSelectMode").
 */
public class ServerListEndpoint implements Endpoint {
	@Override
	public JSONObject handle(GameServer server, Map<String, String> params) throws JSONException {
		return new JSONObject().put("result", 100).put("serverSelectMode", server.serverSelectMode).put("servers", servers(server));
	}

	/** The game servers by the names of ServerInfo's fields (the login's reply may carry them too). */
	public static JSONArray servers(GameServer server) throws JSONException {
		JSONArray list = new JSONArray();
		for (TcpGameServer g : server.gameServers) {
			list.put(new JSONObject().put("id", g.id).put("name", g.name).put("host", "127.0.0.1").put("port", g.port())
					.put("playerCount", g.online.size()).put("maxPlayers", g.maxPlayers).put("priority", g.priority)
					.put("iconIndex", g.iconIndex).put("status", g.message == null ? 1 : 0).put("description", g.message == null ? "" : g.message));
		}
		return list;
	}
}
