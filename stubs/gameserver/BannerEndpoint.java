package gameserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Stand-in for the game's server (not rebuilt): Banner.php, the page of the web banner the game
 * shows, "w" pixels wide: the broadcast's entries as links.
 */
public class BannerEndpoint implements Endpoint {
	@Override
	public JSONObject handle(GameServer server, Map<String, String> params) throws JSONException {
		JSONArray entries = BroadcastEndpoint.entries(server);
		StringBuilder html = new StringBuilder("<html><body style=\"margin:0;background:#2a4a8a;color:#fff;width:")
				.append(Integer.parseInt(params.getOrDefault("w", "320"))).append("px\">");
		for (int i = 0; i < entries.length(); i++) {
			JSONObject e = entries.getJSONObject(i);
			html.append("<p><a style=\"color:#fff\" href=\"").append(e.getString("url")).append("\">")
					.append(e.getString("text").replace("&", "&amp;").replace("<", "&lt;")).append("</a></p>");
		}
		return new JSONObject().put("result", 100).put("html", html.append("</body></html>").toString());
	}
}
