package gameserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Stand-in for the game's server (not rebuilt): AndroidApplyFull.php, an account of the member's
 * choice ("account", "password", "email", "gender"): 1001 the account is taken, 1002 it is not 4
 * to 16 letters or digits, 1003 the e-mail address is not one.
 */
public class ApplyFullEndpoint implements Endpoint {
	@Override
	public JSONObject handle(GameServer server, Map<String, String> params) throws JSONException {
		String account = params.getOrDefault("account", "");
		int result = 100;
		String message = "Account " + account + " created.";
		if (!account.matches("[A-Za-z0-9]{4,16}")) {
			result = 1002;
			message = "An account has 4 to 16 letters or digits.";
		} else if (server.accounts.containsKey(account)) {
			result = 1001;
			message = "The account " + account + " is taken.";
		} else if (!params.getOrDefault("email", "").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			result = 1003;
			message = "The e-mail address is not valid.";
		} else {
			create(server, account, params.getOrDefault("password", "")).put("email", params.get("email"))
					.put("gender", params.getOrDefault("gender", ""));
		}
		return new JSONObject().put("result", result).put("message", message);
	}

	/** A new account with its member id, role and apply date. */
	static JSONObject create(GameServer server, String account, String password) throws JSONException {
		JSONObject a = new JSONObject().put("account", account).put("password", password).put("memberId", server.nextMemberId++)
				.put("roleId", 1).put("point", 0).put("applyDate", ApplyFastEndpoint.now());
		server.accounts.put(account, a);
		return a;
	}
}
