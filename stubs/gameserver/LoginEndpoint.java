package gameserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for the game's server (not rebuilt): AndroidLogin.php, the member's login with
 * "account" and "password": 100 with the member's data (and one more login counted), 1001 no
 * such account, 1002 a wrong password. The reply carries the game servers as AndroidServerList.php does.
 */
public class LoginEndpoint implements Endpoint {
	@Override
	public JSONObject handle(GameServer server, Map<String, String> params) throws JSONException {
		String account = params.getOrDefault("account", "");
		JSONObject a = server.accounts.get(account);
		if (a == null) {
			return new JSONObject().put("result", 1001).put("message", "There is no account " + account + ".");
		}
		if (!a.getString("password").equals(params.get("password"))) {
			return new JSONObject().put("result", 1002).put("message", "The password of " + account + " is wrong.");
		}
		a.put("loginTimes", a.optLong("loginTimes") + 1);
		JSONObject reply = new JSONObject().put("result", 100).put("serverSelectMode", server.serverSelectMode)
				.put("servers", ServerListEndpoint.servers(server));
		for (Iterator<String> keys = a.keys(); keys.hasNext();) {
			String key = keys.next();
			if (!key.equals("password") && !key.equals("device")) {
				reply.put(key, a.get(key));
			}
		}
		return reply;
	}
}
