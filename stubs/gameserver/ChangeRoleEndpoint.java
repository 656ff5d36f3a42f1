package gameserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Stand-in for the game's server (not rebuilt): AndroidChangeRole.php, the member's new role
 * ("role"); -1 when "account" and "password" name no member, 1001 for a role that no member may take.
 */
public class ChangeRoleEndpoint implements Endpoint {
	/** The roles a member may choose. */
	static final int[] ROLES = {100, 1, 2, 4, 5, 6, 7, 8, 9, 10, 101};

	@Override
	public JSONObject handle(GameServer server, Map<String, String> params) throws JSONException {
		JSONObject a = UserInfoEndpoint.member(server, params);
		if (a == null) {
			return new JSONObject().put("result", -1);
		}
		int role;
		try {
			role = Integer.parseInt(params.getOrDefault("role", ""));
		} catch (NumberFormatException e) {
			role = -1;
		}
		for (int r : ROLES) {
			if (r == role) {
				a.put("roleId", role);
				return new JSONObject().put("result", 100).put("roleId", role);
			}
		}
		return new JSONObject().put("result", 1001).put("roleId", a.getInt("roleId"));
	}
}
