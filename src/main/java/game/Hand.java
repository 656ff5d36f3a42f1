/*
 * Turns a set of card numbers into a typed hand and orders hands for play. Hand.of sorts a private
 * copy, rejects duplicates and any size but 1, 2, 3 or 5, then picks the kind; beats and compareTo
 * then rank a play against the last one by kind first and key second.
 */
package game;

import java.util.Arrays;

/**
 * 一手牌: a legal play of Big Two. Cards are 0..51: rank = card/4 (0 is the 3, 12 the 2), suit =
 * card%4 (clubs, diamonds, hearts, spades), so a higher number is a higher single.
 */
public final class Hand implements Comparable<Hand> {
	public static final int SINGLE = 1;
	public static final int PAIR = 2;
	public static final int TRIPLE = 3;
	public static final int STRAIGHT = 4;
	public static final int FLUSH = 5;
	public static final int FULL_HOUSE = 6;
	public static final int FOUR_OF_A_KIND = 7;
	public static final int STRAIGHT_FLUSH = 8;

	public final int[] cards;
	public final int kind;
	/** Orders hands of one kind: the highest card, or the rank of the three or four of a kind. */
	public final int key;

	private Hand(int[] cards, int kind, int key) {
		this.cards = cards;
		this.kind = kind;
		this.key = key;
	}

	/**
	 * The hand these cards make, or null when they make none. Three of a kind alone counts only
	 * when the table allows it.
	 */
	public static Hand of(int[] cards, boolean threeOfAKindEnabled) {
		// Cloned so the caller's array keeps its order; the hand keeps the sorted copy.
		int[] c = cards.clone();
		Arrays.sort(c);
		int n = c.length;
		for (int i = 1; i < n; i++) {
			// Sorted, so a repeated card sits next to its twin.
			if (c[i] == c[i - 1]) {
				return null;
			}
		}
		int top = n > 0 ? c[n - 1] : 0;
		switch (n) {
			case 1:
				return new Hand(c, SINGLE, top);
			case 2:
				return c[0] / 4 == c[1] / 4 ? new Hand(c, PAIR, top) : null;
			case 3:
				// The key is the rank, which all three share: {4,5,6} gives 1.
				return threeOfAKindEnabled && c[0] / 4 == c[2] / 4 ? new Hand(c, TRIPLE, c[0] / 4) : null;
			case 5:
				break;
			default:
				return null;
		}
		boolean flush = true, straight = true;
		for (int i = 1; i < 5; i++) {
			flush &= c[i] % 4 == c[0] % 4;
			// No wrap-around: A-2-3-4-5 sorts to ranks 0,1,2,11,12 and fails.
			straight &= c[i] / 4 == c[i - 1] / 4 + 1;
		}
		// a straight is five ranks in a row in the game's order, 3-4-5-6-7 up to J-Q-K-A-2
		if (straight) {
			return new Hand(c, flush ? STRAIGHT_FLUSH : STRAIGHT, top);
		}
		if (flush) {
			return new Hand(c, FLUSH, top);
		}
		// sorted: four of a kind is AAAAx or xAAAA, a full house AAABB or AABBB; c[2] is in the bigger group
		int mid = c[2] / 4;
		// Example {4,20,21,22,23}: ranks 1,5,5,5,5, so c[1]/4 == c[4]/4 and the key is 5.
		if (c[0] / 4 == c[3] / 4 || c[1] / 4 == c[4] / 4) {
			return new Hand(c, FOUR_OF_A_KIND, mid);
		}
		if ((c[0] / 4 == c[2] / 4 && c[3] / 4 == c[4] / 4) || (c[0] / 4 == c[1] / 4 && c[2] / 4 == c[4] / 4)) {
			return new Hand(c, FULL_HOUSE, mid);
		}
		return null;
	}

	/** True when this hand may follow the other: as many cards, and higher. */
	public boolean beats(Hand other) {
		return cards.length == other.cards.length && compareTo(other) > 0;
	}

	@Override
	public int compareTo(Hand other) {
		// Kinds compare before keys, so any flush beats any straight; a single and a pair also
		// compare here, which is why beats checks the length.
		return kind != other.kind ? kind - other.kind : key - other.key;
	}
}
