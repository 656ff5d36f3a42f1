/*
 * Process-wide holder, reached through the static instance, for the logged-in member's server
 * record (Member) and the single-play statistics (Record). Both are plain mutable bags of fields
 * with zero or empty defaults. Nothing here loads or saves them, so the code that fills them also
 * keeps them consistent.
 */
package com.ralvenex.itw.itwbig2hd;

import android.text.format.Time;

/**
 * The logged-in member's data as the server sent it, and the single-play records to upload.
 */
public class GameData {
	/**
	 * Mutable and static: assigning a new GameData replaces both parts at once for every reader.
	 */
	public static GameData instance = new GameData();

	public Member player = new Member();
	public Record record = new Record();

	/** The member's account and online record (login, user info). */
	public static class Member {
		public long memberId = 0;
		public String account = "";
		public long roleId = 0;
		public long point = 0;
		public long score = 0;
		/**
		 * Starts as a new Time in the default time zone until the server's value is stored.
		 */
		public Time lastUpdate = new Time();
		public long winRounds = 0;
		public long loseRounds = 0;
		public long winCards = 0;
		public long loseCards = 0;
		public long winPlayers = 0;
		/**
		 * A second set of round, card and player counters under a c prefix, kept apart from the
		 * five above.
		 */
		public long cWinRounds = 0;
		public long cLoseRounds = 0;
		public long cWinCards = 0;
		public long cLoseCards = 0;
		public long cWinPlayers = 0;
		public long straightTimes = 0;
		public long fullHouseTimes = 0;
		public long fourOfAKindTimes = 0;
		public long straightFlushTimes = 0;
		public long homeRunTimes = 0;
		public long manganHomeRunTimes = 0;
		public long onlineSeconds = 0;
		public long loginTimes = 0;
		public long winPoint = 0;
		public long losePoint = 0;
		public long offlineTimes = 0;
	}

	/** The single-play records (preferences Record_*) that Xa_sglrc uploads. */
	public static class Record {
		/**
		 * Ties the records to a member; it stays 0 until set.
		 */
		public long memberId = 0;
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
		public long playTime = 0;
		/**
		 * The ex* counters match the Record_Ex* preference keys GameView writes, one field per
		 * key.
		 */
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
	}
}
