package gameserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game's server (not rebuilt): AndroidMyRank.php, a player's single-play records
 * ("nickname" and the fields of GameData.Record, such as "winRounds"), kept in
 * {@link GameServer#singleRecords} in place of the player's older ones; the answer gives the
 * player's place by win points ("rank") among all "players".
 */
public class MyRankEndpoint implements Endpoint {
	@Override
	public JSONObject handle(GameServer server, Map<String, String> params) throws JSONException {
		String nickname = params.getOrDefault("nickname", "").trim();
		if (nickname.isEmpty()) {
			return new JSONObject().put("result", 101);
		}
		Map<String, String> record = new HashMap<>(params);
		record.put("nickname", nickname);
		server.singleRecords.put(nickname, record);
		List<Map<String, String>> list = RankEndpoint.sorted(server, 0, 0, Long.MAX_VALUE);
		return new JSONObject().put("result", 100).put("rank", list.indexOf(record) + 1).put("players", list.size());
	}
}
