package gameserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the game's server (not rebuilt): AndroidApplyFast.php, a new account for a device
 * ("device"); a device that has applied already gets 1001 with its account and the date.
 */
public class ApplyFastEndpoint implements Endpoint {
	private final Random random = new Random();

	@Override
	public JSONObject handle(GameServer server, Map<String, String> params) throws JSONException {
		String device = params.getOrDefault("device", "");
		for (JSONObject a : server.accounts.values()) {
			if (device.equals(a.optString("device", null))) {
				return new JSONObject().put("result", 1001).put("account", a.getString("account")).put("date", a.getString("applyDate"));
			}
		}
		String account;
		do {
			account = "itw" + (100000 + random.nextInt(900000));
		} while (server.accounts.containsKey(account));
		JSONObject a = ApplyFullEndpoint.create(server, account, String.format("%06d", random.nextInt(1000000))).put("device", device);
		return new JSONObject().put("result", 100).put("account", account).put("password", a.getString("password"))
				.put("date", a.getString("applyDate")).put("memberId", a.getLong("memberId"));
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
