package gameserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Stand-in for the game's server (not rebuilt): AndroidTestNetwork.php, the game screen's network
 * test; it answers 100 with the server's time and the device id ("id") it was sent.
 */
public class TestNetworkEndpoint implements Endpoint {
	@Override
	public JSONObject handle(GameServer server, Map<String, String> params) throws JSONException {
		return new JSONObject().put("result", 100).put("id", params.getOrDefault("id", "")).put("time", System.currentTimeMillis());
	}
}
