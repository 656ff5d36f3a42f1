package gameserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for the game's server (not rebuilt): AndroidUserInfo.php, the member's account and
 * record for "account" and "password"; -1 when they name no member.
 */
public class UserInfoEndpoint implements Endpoint {
	@Override
	public JSONObject handle(GameServer server, Map<String, String> params) throws JSONException {
		JSONObject a = member(server, params);
		if (a == null) {
			return new JSONObject().put("result", -1);
		}
		JSONObject reply = new JSONObject().put("result", 100);
		for (Iterator<String> keys = a.keys(); keys.hasNext();) {
			String key = keys.next();
			if (!key.equals("password") && !key.equals("device")) {
				reply.put(key, a.get(key));
			}
		}
		return reply;
	}

	/** The account that "account" and "password" name, or null. */
	static JSONObject member(GameServer server, Map<String, String> params) {
		JSONObject a = server.accounts.get(params.getOrDefault("account", ""));
		return a != null && a.optString("password").equals(params.get("password")) ? a : null;
	}
}
