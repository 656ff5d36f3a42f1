/*
 * Keeps the local player's identity and running single-play counts. addPlay takes each hand the
 * player plays and counts only straights, full houses, fours of a kind and straight flushes;
 * addRound takes one settled round and splits into a winner branch and a loser branch, each
 * filling its own counters.
 */
package game;

/**
 * 玩家: the local player and the single-play records (preferences Record_*).
 */
public class Player {
	public String account = "";
	public String nickname = "";
	public long point = 0;
	public long avatarId = 0;

	public long totalWinPoint = 0;
	public long totalLosePoint = 0;
	public long winRounds = 0;
	public long loseRounds = 0;
	public long totalWinCardNum = 0;
	public long totalLoseCardNum = 0;
	public long straightTimes = 0;
	public long fullHouseTimes = 0;
	public long fourOfAKindTimes = 0;
	public long straightFlushTimes = 0;
	public long homeRunTimes = 0;
	public long manganHomeRunTimes = 0;
	/** Seconds played. */
	public long playTime = 0;
	public long exHandOverTen = 0;
	public long exHaveOneTwo = 0;
	public long exHaveTwoTwo = 0;
	public long exHaveThreeTwo = 0;
	public long exHaveFourTwo = 0;
	public long exHaveFourOfAKind = 0;
	public long exHaveStraightFlush = 0;
	public long exHomeRun = 0;
	public long exManganHomeRun = 0;
	public long playCount = 0;

	/** Counts the five-card hands the player plays. */
	public void addPlay(Hand hand) {
		switch (hand.kind) {
			case Hand.STRAIGHT:
				straightTimes++;
				break;
			case Hand.FULL_HOUSE:
				fullHouseTimes++;
				break;
			case Hand.FOUR_OF_A_KIND:
				fourOfAKindTimes++;
				break;
			case Hand.STRAIGHT_FLUSH:
				straightFlushTimes++;
				break;
		}
	}

	/**
	 * Records a settled round from the player's seat: the points won or lost, the cards, the
	 * home runs made, the conditions paid for (ex*), and the seconds played.
	 */
	public void addRound(GameRound round, int seat, long delta, long seconds) {
		// Time counts in both branches, before the winner's early return.
		playTime += seconds;
		if (round.winner == seat) {
			winRounds++;
			totalWinPoint += delta;
			boolean homeRun = false;
			// Seats are 0..3; every other seat's leftover cards add to the winner's count, and one
			// home run among them counts once.
			for (int s = 0; s < 4; s++) {
				if (s != seat) {
					totalWinCardNum += round.cardsLeft[s];
					homeRun |= round.homeRun[s];
				}
			}
			if (homeRun) {
				homeRunTimes++;
			}
			if (round.manganHomeRun) {
				manganHomeRunTimes++;
			}
			return;
		}
		loseRounds++;
		// Subtracted, so a loss given as delta -30 raises the total by 30.
		totalLosePoint -= delta;
		totalLoseCardNum += round.cardsLeft[seat];
		if (round.cardsLeft[seat] >= 10) {
			exHandOverTen++;
		}
		// Only one to four twos count; zero leaves all four counters unchanged.
		switch (round.twos[seat]) {
			case 1:
				exHaveOneTwo++;
				break;
			case 2:
				exHaveTwoTwo++;
				break;
			case 3:
				exHaveThreeTwo++;
				break;
			case 4:
				exHaveFourTwo++;
				break;
		}
		if (round.heldFourOfAKind[seat]) {
			exHaveFourOfAKind++;
		}
		if (round.heldStraightFlush[seat]) {
			exHaveStraightFlush++;
		}
		if (round.homeRun[seat]) {
			exHomeRun++;
		}
		// Read from the round-wide flag, not the player's seat.
		if (round.manganHomeRun) {
			exManganHomeRun++;
		}
	}
}
