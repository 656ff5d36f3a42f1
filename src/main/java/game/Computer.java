/*
 * Chooses a play for a seat by brute force over the seat's own hand. Every combination of the
 * needed size is tried through GameRound.check, and the lowest legal Hand by compareTo is kept.
 * Leading tries sizes from 5 down and stops at the first size that yields a hand.
 */
package game;

/**
 * 電腦玩家: the play of a computer seat, and of the player's seat on auto play.
 */
public final class Computer {
	private Computer() {
	}

	/**
	 * Leading: the biggest hand (five cards, three, two, one) that sheds the lowest card held, the
	 * lowest of its size. Following: the lowest hand that beats the play, or null to pass.
	 */
	public static int[] choose(GameRound round, int seat) {
		int[] hand = round.hands[seat];
		if (round.lastPlay != null) {
			// Following must match the size of the play to beat; a null result means the seat
			// passes.
			Hand best = lowest(round, seat, hand, round.lastPlay.cards.length, false);
			return best == null ? null : best.cards;
		}
		for (int size = 5; size > 0; size--) {
			Hand best = lowest(round, seat, hand, size, true);
			if (best != null) {
				return best.cards;
			}
		}
		return null;
	}

	private static Hand lowest(GameRound round, int seat, int[] hand, int size, boolean withLowest) {
		if (size > hand.length) {
			return null;
		}
		int[] idx = new int[size];
		for (int i = 0; i < size; i++) {
			idx[i] = i;
		}
		Hand best = null;
		int[] cards = new int[size];
		while (true) {
			// On a lead, only combinations whose first index is 0 are tried, so every candidate
			// holds hand[0], the lowest card of the ascending hand.
			if (!withLowest || idx[0] == 0) {
				for (int i = 0; i < size; i++) {
					cards[i] = hand[idx[i]];
				}
				Hand h = round.check(seat, cards);
				if (h != null && (best == null || h.compareTo(best) < 0)) {
					best = h;
				}
			}
			// the next combination of indexes in order
			int i = size - 1;
			// With 5 cards and size 3, the indexes run 012, 013, 014, 023 and so on up to 234.
			// Once no index can rise, every combination has been tried.
			while (i >= 0 && idx[i] == hand.length - size + i) {
				i--;
			}
			if (i < 0) {
				return best;
			}
			idx[i]++;
			for (int j = i + 1; j < size; j++) {
				idx[j] = idx[j - 1] + 1;
			}
		}
	}
}
