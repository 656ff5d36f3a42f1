package gameserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game's server (not rebuilt): AndroidService.php, a message to customer service
 * ("account", "title", "contact", "message"), kept in {@link #received}; the answer names its number.
 */
public class ServiceEndpoint implements Endpoint {
	public final List<Map<String, String>> received = new ArrayList<>();

	@Override
	public JSONObject handle(GameServer server, Map<String, String> params) throws JSONException {
		if (params.getOrDefault("message", "").trim().isEmpty()) {
			return new JSONObject().put("result", 1001).put("message", "Please write a message.");
		}
		received.add(params);
		return new JSONObject().put("result", 100).put("message", "Message " + received.size() + " (" + params.get("title")
				+ ") received. We will answer at " + params.getOrDefault("contact", "") + ".");
	}
}
