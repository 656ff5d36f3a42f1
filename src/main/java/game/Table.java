/*
 * Holds the four seats' ids, points and avatars plus the table's rules and bet, as fields the game
 * screen reads and writes directly.
 */
package game;

/**
 * 牌桌: the table as the game screen shows it, its seats and their points.
 */
public class Table {
	public int tableId = 0;
	public long[] playerIds = new long[4];
	public long[] points = new long[4];
	public long[] avatarIds = new long[4];
	public int playerCount = 0;
	public long ownerId = 0;
	public boolean threeOfAKindEnabled = false;
	public boolean secondRuleEnabled = false;
	public boolean thirdRuleEnabled = false;
	public int bet = 0;
	public int betBase = 0;

	/** Empties the seats for a new session. */
	public void reset() {
		// Fresh arrays, so an array fetched earlier keeps its old values; the rules, bet and
		// tableId are left as they were.
		playerIds = new long[4];
		points = new long[4];
		avatarIds = new long[4];
		playerCount = 0;
		ownerId = 0;
	}

	public void setThreeOfAKindEnabled(boolean enabled) {
		threeOfAKindEnabled = enabled;
	}
}
