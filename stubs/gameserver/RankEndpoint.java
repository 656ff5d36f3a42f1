package gameserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game's server (not rebuilt): AndroidRank.php, a single-play rank list computed
 * from the records AndroidMyRank.php received ({@link GameServer#singleRecords}). "kind" is the
 * rank (0 win points, 1 win rate, 2 rounds, as R.array.singlerank), "roundMin".."roundMax" the
 * rounds a player must have played; the answer holds the first 50 ("ranks": "account", "data")
 * and the place of "nickname" ("myRank", 0 when not listed, and "myData").
 */
public class RankEndpoint implements Endpoint {
	static final int KINDS = 3;

	@Override
	public JSONObject handle(GameServer server, Map<String, String> params) throws JSONException {
		int kind = Integer.parseInt(params.getOrDefault("kind", "-1"));
		if (kind < 0 || kind >= KINDS) {
			return new JSONObject().put("result", 101);
		}
		List<Map<String, String>> list = sorted(server, kind, Long.parseLong(params.getOrDefault("roundMin", "0")),
				Long.parseLong(params.getOrDefault("roundMax", String.valueOf(Long.MAX_VALUE))));
		JSONArray ranks = new JSONArray();
		JSONObject reply = new JSONObject().put("result", 100).put("myRank", 0).put("myData", "");
		for (int i = 0; i < list.size(); i++) {
			Map<String, String> record = list.get(i);
			if (i < 50) {
				ranks.put(new JSONObject().put("account", record.get("nickname")).put("data", data(kind, record)));
			}
			if (record.get("nickname").equals(params.get("nickname"))) {
				reply.put("myRank", i + 1).put("myData", data(kind, record));
			}
		}
		return reply.put("ranks", ranks);
	}

	/** The records with roundMin..roundMax rounds, best first (ties by nickname). */
	static List<Map<String, String>> sorted(GameServer server, int kind, long roundMin, long roundMax) {
		List<Map<String, String>> list = new ArrayList<>();
		for (Map<String, String> record : server.singleRecords.values()) {
			long rounds = rounds(record);
			if (rounds >= roundMin && rounds <= roundMax) {
				list.add(record);
			}
		}
		list.sort(Comparator.comparingDouble((Map<String, String> r) -> -value(kind, r)).thenComparing(r -> r.get("nickname")));
		return list;
	}

	private static long get(Map<String, String> record, String name) {
		return Long.parseLong(record.getOrDefault(name, "0"));
	}

	private static long rounds(Map<String, String> record) {
		return get(record, "winRounds") + get(record, "loseRounds");
	}

	private static double value(int kind, Map<String, String> record) {
		switch (kind) {
			case 0: return get(record, "totalWinPoint");
			case 1: return rounds(record) == 0 ? 0 : (double) get(record, "winRounds") / rounds(record);
			default: return rounds(record);
		}
	}

	private static String data(int kind, Map<String, String> record) {
		return kind == 1 ? String.format("%.1f%%", value(kind, record) * 100) : String.valueOf((long) value(kind, record));
	}
}
