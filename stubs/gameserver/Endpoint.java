package gameserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Stand-in for the game's server (not rebuilt): one HTTP endpoint, picked by the file name of the
 * URL (such as AndroidLogin.php).
 */
public interface Endpoint {
	/**
	 * Answers one request from its form parameters and the server's own state.
	 *
	 * @return the reply, with an int "result" (100 = success)
	 */
	JSONObject handle(GameServer server, Map<String, String> params) throws JSONException;
}
