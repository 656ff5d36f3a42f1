/*
 * Holds one table's four seats and the round in play, and enforces the turn order. deal shuffles
 * and hands out the cards, check validates a proposed play, play and pass advance the turn, and
 * settle scores the round once winner is set. Cards are ints 0..51 with rank c / 4, so card 0
 * opens the first lead and rank 12 counts as the twos. deal must come before any play, and settle
 * only after a seat has won, since it indexes by winner.
 */
package game;

import java.util.Arrays;
import java.util.Random;

/**
 * 一局: the four seats of a table and the round in play, with the Big Two rules of play and of
 * scoring.
 */
public class GameRound {
	public long[] playerIds = new long[4];
	public long[] avatarIds = new long[4];
	public long[] joinTimes = new long[4];
	public int playerCount = 0;
	/** The last id given to a computer seat; the first is 0xffffff00. */
	public long lastComputerId = 0xfffffeffL;
	public int ownSeat = 0;
	public long ownerId = 0;
	/** Points a card left in the hand costs. */
	public int bet = 10;
	public int betBase = 0;
	public int roundNumber = 0;
	public boolean threeOfAKindEnabled = false;
	public boolean secondRuleEnabled = false;
	public boolean thirdRuleEnabled = false;

	// ----- the round in play
	/** The cards of each seat, ascending. */
	public int[][] hands = new int[4][0];
	/** The seat to act. */
	public int turn = 0;
	/** The play to beat, null when the seat to act leads. */
	public Hand lastPlay = null;
	/** The seat that made lastPlay. */
	public int lastSeat = -1;
	/** The first lead of a round must hold the 3 of clubs. */
	public boolean firstLead = false;
	/** The seat that emptied its hand, -1 while the round goes on. */
	public int winner = -1;

	// ----- the settlement of the round, per seat
	public int[] cardsLeft = new int[4];
	public int[] twos = new int[4];
	public boolean[] heldFourOfAKind = new boolean[4];
	public boolean[] heldStraightFlush = new boolean[4];
	/** A loser who never played: all 13 cards left. */
	public boolean[] homeRun = new boolean[4];
	/** All three losers never played. */
	public boolean manganHomeRun = false;
	/**
	 * Each loser's multiplier from the last settle; the winner's is 0.
	 */
	public long[] multipliers = new long[4];

	public boolean isComputerSeat(int seat) {
		// Ids from 0xfffffff0 up, and all below 0xffffff00, are not computers.
		return playerIds[seat] >= 0xffffff00L && playerIds[seat] <= 0xffffffefL;
	}

	/** Gives a seat to a new computer; computer ids count up and wrap inside 0xffffff00..0xffffffef. */
	public long nextComputerId() {
		// After 0xffffffef the next id wraps to 0xffffff00, so 240 ids are handed out before any
		// repeats.
		lastComputerId++;
		if (lastComputerId > 0xffffffefL) {
			lastComputerId = 0xffffff00L;
		}
		return lastComputerId;
	}

	/** Deals 13 cards to each seat; the holder of the 3 of clubs leads. */
	public void deal(Random random) {
		int[] deck = new int[52];
		for (int i = 0; i < 52; i++) {
			deck[i] = i;
		}
		// A Fisher-Yates shuffle: each position i swaps with a j drawn from 0..i, so given a
		// uniform Random every order of the deck is equally likely.
		for (int i = 51; i > 0; i--) {
			int j = random.nextInt(i + 1);
			int t = deck[i];
			deck[i] = deck[j];
			deck[j] = t;
		}
		for (int s = 0; s < 4; s++) {
			hands[s] = Arrays.copyOfRange(deck, s * 13, s * 13 + 13);
			Arrays.sort(hands[s]);
			// Hands are sorted, so a seat holds card 0 exactly when it is that seat's first card.
			if (hands[s][0] == 0) {
				turn = s;
			}
		}
		// Only the round state is reset here. Seats, bet and the settlement arrays keep their
		// values.
		roundNumber++;
		lastPlay = null;
		lastSeat = -1;
		firstLead = true;
		winner = -1;
	}

	/** The hand the seat may play with these cards now, or null. */
	public Hand check(int seat, int[] cards) {
		if (seat != turn || winner >= 0) {
			return null;
		}
		for (int c : cards) {
			// binarySearch relies on the hands being kept ascending; any card the seat doesn't
			// hold rejects the whole play.
			if (Arrays.binarySearch(hands[seat], c) < 0) {
				return null;
			}
		}
		Hand h = Hand.of(cards, threeOfAKindEnabled);
		// On the first lead the hand must start with card 0, so a single 0 is accepted while a
		// pair without card 0 fails. When following, Hand.beats decides against lastPlay.
		if (h == null || (firstLead && h.cards[0] != 0) || (lastPlay != null && !h.beats(lastPlay))) {
			return null;
		}
		return h;
	}

	/** Plays the cards if the rules allow; the seat that empties its hand wins the round. */
	public boolean play(int seat, int[] cards) {
		Hand h = check(seat, cards);
		if (h == null) {
			return false;
		}
		// rest is sized from cards.length because check has already required every card to be
		// held. Filtering against h.cards with binarySearch needs that array in ascending order.
		int[] rest = new int[hands[seat].length - cards.length];
		int n = 0;
		for (int c : hands[seat]) {
			if (Arrays.binarySearch(h.cards, c) < 0) {
				rest[n++] = c;
			}
		}
		hands[seat] = rest;
		lastPlay = h;
		lastSeat = seat;
		firstLead = false;
		// The turn stays with the winner when the hand empties. From then on check and pass refuse
		// every seat, because winner is 0 or more.
		if (rest.length == 0) {
			winner = seat;
		} else {
			turn = (seat + 1) % 4;
		}
		return true;
	}

	/** Passes; a lead can't be passed. When the other three have passed, the last player leads anew. */
	public boolean pass(int seat) {
		if (seat != turn || winner >= 0 || lastPlay == null) {
			return false;
		}
		turn = (seat + 1) % 4;
		// For example, seat 1 plays and seats 2, 3 and 0 pass. The turn reaches seat 1 again,
		// lastPlay clears, and seat 1 may lead any hand.
		if (turn == lastSeat) {
			lastPlay = null;
		}
		return true;
	}

	/**
	 * Settles an ended round: each loser pays the winner its cards left times the bet, doubled for
	 * ten cards or more, for each two held, for a four of a kind held, for a straight flush held,
	 * for a home run, and again for a mangan home run; no seat pays more than its points.
	 *
	 * @return the points each seat wins (the winner) or loses (negative)
	 */
	public long[] settle(long[] points) {
		long[] delta = new long[4];
		int homeRuns = 0;
		for (int s = 0; s < 4; s++) {
			int[] h = hands[s];
			cardsLeft[s] = h.length;
			twos[s] = 0;
			int[] ranks = new int[13];
			for (int c : h) {
				// The rank is c / 4, and rank 12 counts as a two.
				ranks[c / 4]++;
				if (c / 4 == 12) {
					twos[s]++;
				}
			}
			heldFourOfAKind[s] = false;
			for (int r : ranks) {
				heldFourOfAKind[s] |= r == 4;
			}
			heldStraightFlush[s] = false;
			for (int c : h) {
				boolean run = true;
				for (int k = 1; k < 5 && run; k++) {
					// A straight flush is five cards of one suit with consecutive ranks: c + 4k
					// keeps the suit and raises the rank by k, and the bound stops runs past rank
					// 12. Holding 4, 8, 12, 16 and 20, the run that starts at 4 is found.
					run = c / 4 + k < 13 && Arrays.binarySearch(h, c + 4 * k) >= 0;
				}
				heldStraightFlush[s] |= run;
			}
			homeRun[s] = s != winner && h.length == 13;
			if (homeRun[s]) {
				homeRuns++;
			}
		}
		manganHomeRun = homeRuns == 3;
		for (int s = 0; s < 4; s++) {
			if (s == winner) {
				multipliers[s] = 0;
				continue;
			}
			// The multiplier starts at 2 raised to the number of twos held, then doubles once for
			// each condition that applies.
			long m = 1L << twos[s];
			if (cardsLeft[s] >= 10) {
				m *= 2;
			}
			if (heldFourOfAKind[s]) {
				m *= 2;
			}
			if (heldStraightFlush[s]) {
				m *= 2;
			}
			if (homeRun[s]) {
				m *= 2;
			}
			if (manganHomeRun) {
				m *= 2;
			}
			multipliers[s] = m;
			// With bet 10, 8 cards left, one two and a four of a kind, m is 4 and the debt is 320
			// points. A seat with 200 points pays 200, and a seat at 0 or below pays nothing.
			delta[s] = -Math.min(cardsLeft[s] * (long) bet * m, Math.max(points[s], 0));
			// The winner gains exactly what the losers paid, so the deltas always sum to zero.
			delta[winner] -= delta[s];
		}
		return delta;
	}
}
