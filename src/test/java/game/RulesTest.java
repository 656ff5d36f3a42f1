/*
 * Plain JUnit tests of the card rules in package game: Hand builds and compares plays, GameRound
 * holds four seats' hands and turn state and settles points, Player accumulates a seat's
 * statistics, and Computer picks a move. Cards are ints built by c(rank, suit), so every expected
 * value reads as a rank and suit. A GameRound is either dealt from a seeded Random, which makes
 * the deal repeatable, or built by table() with hands set directly, so a test can choose each
 * seat's cards. The point changes from settle feed Player.addRound in the records test, so scoring
 * and statistics are checked together.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

public class RulesTest {
	/** rank 0 is the 3 ... 11 the ace, 12 the 2; suit 0 clubs ... 3 spades */
	static int c(int rank, int suit) {
		// E.g. c(5,2) = 22; c(0,0) = 0 is the lowest card and c(12,3) = 51 the highest.
		return rank * 4 + suit;
	}

	static Hand h(int... cards) {
		// Hand.of yields null for cards that form no hand, which the invalid cases assert.
		return Hand.of(cards, true);
	}

	@Test
	public void handKindsAndInvalidSets() {
		assertEquals(Hand.SINGLE, h(c(5, 2)).kind);
		assertEquals(Hand.PAIR, h(c(5, 2), c(5, 0)).kind);
		assertEquals(Hand.TRIPLE, h(c(5, 2), c(5, 0), c(5, 3)).kind);
		// The same three cards with false as the second argument give null.
		assertNull(Hand.of(new int[] {c(5, 2), c(5, 0), c(5, 3)}, false));
		assertEquals(Hand.STRAIGHT, h(c(0, 0), c(1, 1), c(2, 2), c(3, 3), c(4, 0)).kind);
		// Ranks 8 to 12 (J, Q, K, A, 2) count as a straight.
		assertEquals(Hand.STRAIGHT, h(c(8, 0), c(9, 1), c(10, 2), c(11, 3), c(12, 0)).kind);
		assertEquals(Hand.FLUSH, h(c(0, 1), c(2, 1), c(4, 1), c(6, 1), c(9, 1)).kind);
		assertEquals(Hand.FULL_HOUSE, h(c(3, 0), c(3, 1), c(7, 0), c(7, 1), c(7, 2)).kind);
		assertEquals(Hand.FULL_HOUSE, h(c(3, 0), c(3, 1), c(3, 2), c(7, 1), c(7, 2)).kind);
		assertEquals(Hand.FOUR_OF_A_KIND, h(c(3, 0), c(3, 1), c(3, 2), c(3, 3), c(9, 2)).kind);
		assertEquals(Hand.FOUR_OF_A_KIND, h(c(1, 0), c(9, 0), c(9, 1), c(9, 2), c(9, 3)).kind);
		assertEquals(Hand.STRAIGHT_FLUSH, h(c(4, 3), c(5, 3), c(6, 3), c(7, 3), c(8, 3)).kind);
		// Refused: two ranks as a pair, one card twice, four cards, 3-4-5-6-8 with a gap, and two
		// pairs with a single.
		assertNull(h(c(5, 2), c(6, 2)));
		assertNull(h(c(5, 2), c(5, 2)));
		assertNull(h(c(1, 0), c(1, 1), c(1, 2), c(1, 3)));
		assertNull(h(c(0, 0), c(1, 1), c(2, 2), c(3, 3), c(5, 0)));
		assertNull(h(c(3, 0), c(3, 1), c(7, 0), c(7, 1), c(9, 2)));
	}

	@Test
	public void comparisons() {
		// singles: rank first, then suit; the 2 is highest
		assertTrue(h(c(0, 3)).beats(h(c(0, 0))));
		// The 2 (rank 12) beats even the ace of spades.
		assertTrue(h(c(12, 0)).beats(h(c(11, 3))));
		// pairs of one rank: the higher suit decides
		assertTrue(h(c(4, 3), c(4, 0)).beats(h(c(4, 2), c(4, 1))));
		assertTrue(h(c(6, 0), c(6, 1)).beats(h(c(5, 2), c(5, 3))));
		// Hands of different sizes never beat each other, even with the top single.
		assertFalse(h(c(12, 3)).beats(h(c(0, 0), c(0, 1))));
		// A tie does not beat.
		assertFalse(h(c(5, 0), c(5, 1)).beats(h(c(5, 0), c(5, 1))));
		// five cards: straight < flush < full house < four of a kind < straight flush
		Hand straight = h(c(7, 0), c(8, 1), c(9, 2), c(10, 3), c(11, 0));
		Hand flush = h(c(0, 1), c(2, 1), c(4, 1), c(6, 1), c(9, 1));
		Hand full = h(c(0, 0), c(0, 1), c(0, 2), c(1, 1), c(1, 2));
		Hand four = h(c(0, 0), c(0, 1), c(0, 2), c(0, 3), c(1, 2));
		Hand sf = h(c(0, 0), c(1, 0), c(2, 0), c(3, 0), c(4, 0));
		assertTrue(flush.beats(straight) && full.beats(flush) && four.beats(full) && sf.beats(four));
		assertFalse(straight.beats(flush));
		// within a kind: the top card of straights, the three of a full house
		assertTrue(h(c(0, 3), c(1, 1), c(2, 2), c(3, 3), c(4, 1)).beats(h(c(0, 0), c(1, 1), c(2, 2), c(3, 3), c(4, 0))));
		// Fives over fours decides it, even though the fours carry a pair of 2s.
		assertTrue(h(c(2, 0), c(2, 1), c(2, 2), c(0, 1), c(0, 2)).beats(h(c(1, 0), c(1, 1), c(1, 2), c(12, 1), c(12, 2))));
	}

	/** seat 0 holds 3 of clubs; the others a few cards each */
	static GameRound table(int[]... hands) {
		// Hands are set directly, skipping deal(); seat 0 is given the first lead.
		GameRound r = new GameRound();
		r.hands = hands;
		r.firstLead = true;
		r.turn = 0;
		return r;
	}

	@Test
	public void firstLeadPassesAndNewLead() {
		GameRound d = new GameRound();
		// Random(7) makes the deal repeatable; the leader's first card is 0, the 3 of clubs, and
		// the round number starts at 1.
		d.deal(new Random(7));
		assertEquals(0, d.hands[d.turn][0]);
		assertEquals(1, d.roundNumber);

		GameRound r = table(new int[] {c(0, 0), c(1, 0), c(9, 0)}, new int[] {c(2, 1), c(10, 1)}, new int[] {c(3, 1), c(4, 1)}, new int[] {c(5, 1), c(6, 1)});
		// The first lead must include the 3 of clubs, so another card, a pass and a play out of
		// turn are all refused.
		assertFalse(r.play(0, new int[] {c(1, 0)}));
		assertFalse(r.pass(0));
		assertFalse(r.play(1, new int[] {c(2, 1)}));
		assertTrue(r.play(0, new int[] {c(0, 0)}));
		// Two unmatched cards form no hand and are refused.
		assertFalse(r.play(1, new int[] {c(2, 1), c(10, 1)}));
		assertTrue(r.play(1, new int[] {c(2, 1)}));
		// Seat 2 does not hold that card, so the play is refused.
		assertFalse(r.play(2, new int[] {c(0, 0)}));
		assertTrue(r.pass(2));
		assertTrue(r.pass(3));
		assertTrue(r.pass(0));
		// the other three passed: seat 1 leads anew with anything
		assertNull(r.lastPlay);
		assertEquals(1, r.turn);
		// A new leader may not pass.
		assertFalse(r.pass(1));
		// playing the last card wins; the round is over
		assertTrue(r.play(1, new int[] {c(10, 1)}));
		assertEquals(1, r.winner);
		// Once a seat wins, further moves are refused.
		assertFalse(r.pass(2));
	}

	@Test
	public void scoringAndMultipliers() {
		int[] none = {};
		int[] five = {c(0, 1), c(1, 2), c(3, 1), c(5, 2), c(7, 3)};
		// ten cards and one 2: x2 x2
		int[] ten = {c(0, 1), c(1, 2), c(2, 1), c(3, 1), c(4, 2), c(5, 1), c(6, 1), c(7, 2), c(9, 1), c(12, 3)};
		// a four of a kind and a straight flush held, two 2s: x2 x2 x4
		int[] held = {c(0, 0), c(0, 1), c(0, 2), c(0, 3), c(3, 2), c(4, 2), c(5, 2), c(6, 2), c(7, 2), c(12, 0), c(12, 1)};
		// Worked example with bet 10: seat 1 pays 5 × 10 = 50, seat 2 pays 10 × 10 × 2 × 2 = 400,
		// seat 3 pays 11 × 10 × 32 = 3520, and the winner receives 3970.
		GameRound r = table(none, five, ten, held);
		r.winner = 0;
		r.bet = 10;
		// Each seat's holding caps what it pays; these amounts are large enough not to bite.
		long[] d = r.settle(new long[] {0, 1000, 1000, 100000});
		assertEquals(-50, d[1]);
		assertEquals(-400, d[2]);
		assertEquals(-11 * 10 * 32, d[3]);
		assertEquals(50 + 400 + 3520, d[0]);
		assertEquals(2, r.twos[3]);
		assertTrue(r.heldFourOfAKind[3] && r.heldStraightFlush[3] && !r.heldStraightFlush[2]);
		assertFalse(r.homeRun[1] || r.manganHomeRun);
		// no seat pays more than it holds
		d = r.settle(new long[] {0, 30, 1000, 0});
		assertEquals(-30, d[1]);
		assertEquals(0, d[3]);
		assertEquals(430, d[0]);

		// home runs: 13 cards never played x2 (and x2 for ten cards); all three: mangan x2 more
		GameRound deal = new GameRound();
		deal.deal(new Random(3));
		int w = deal.turn;
		// Emptying the winner's hand leaves the other three with all 13 dealt cards.
		deal.hands[w] = none;
		deal.winner = w;
		// 2^40 points each, so no cap limits the payments.
		long[] pts = {1L << 40, 1L << 40, 1L << 40, 1L << 40};
		d = deal.settle(pts);
		assertTrue(deal.manganHomeRun);
		for (int s = 0; s < 4; s++) {
			if (s != w) {
				assertTrue(deal.homeRun[s]);
				// 8 is the three ×2 factors (home run, ten cards, mangan), then ×2 per 2 held;
				// e.g. one 2 and nothing else gives 16, so 13 × 10 × 16 = 2080.
				long m = 8L << deal.twos[s];
				m *= deal.heldFourOfAKind[s] ? 2 : 1;
				m *= deal.heldStraightFlush[s] ? 2 : 1;
				assertEquals(-13 * 10 * m, d[s]);
			}
		}
		// Down to five cards, that seat loses its home run, and mangan needs all three.
		deal.hands[(w + 1) % 4] = five;
		deal.settle(pts);
		assertFalse(deal.manganHomeRun || deal.homeRun[(w + 1) % 4]);
		assertTrue(deal.homeRun[(w + 2) % 4]);
	}

	@Test
	public void records() {
		// Seat 1 gets the 13 clubs from 3 up to 2 in the loop, seat 2 three 2s and seat 3 one
		// card.
		GameRound r = table(new int[] {}, new int[13], new int[] {c(12, 0), c(12, 1), c(12, 2)}, new int[] {c(1, 1)});
		for (int i = 0; i < 13; i++) {
			r.hands[1][i] = c(i, 0);
		}
		r.winner = 0;
		long[] d = r.settle(new long[] {0, 100000, 100000, 100000});
		Player won = new Player();
		won.addRound(r, 0, d[0], 30);
		assertEquals(1, won.winRounds);
		assertEquals(d[0], won.totalWinPoint);
		// 13 + 3 + 1 = 17 cards left in the losers' hands.
		assertEquals(17, won.totalWinCardNum);
		assertEquals(1, won.homeRunTimes);
		assertEquals(0, won.manganHomeRunTimes + won.loseRounds + won.exHomeRun);
		Player lost = new Player();
		lost.addRound(r, 1, d[1], 40);
		lost.addRound(r, 2, d[2], 20);
		assertEquals(2, lost.loseRounds);
		assertEquals(-d[1] - d[2], lost.totalLosePoint);
		// 13 + 3 = 16 cards, and play time adds 40 + 20 = 60.
		assertEquals(16, lost.totalLoseCardNum);
		assertEquals(60, lost.playTime);
		// Seat 1 has over ten cards, a home run, one 2 and the 3-7 clubs straight flush; seat 2
		// has three 2s.
		assertEquals(1, lost.exHandOverTen);
		assertEquals(1, lost.exHomeRun);
		assertEquals(1, lost.exHaveOneTwo);
		assertEquals(1, lost.exHaveThreeTwo);
		assertEquals(1, lost.exHaveStraightFlush);
		assertEquals(0, lost.exHaveFourOfAKind + lost.exManganHomeRun + lost.winRounds);
		// A straight, a flush and a straight flush each count once.
		lost.addPlay(h(c(0, 0), c(1, 1), c(2, 2), c(3, 3), c(4, 0)));
		lost.addPlay(h(c(0, 1), c(2, 1), c(4, 1), c(6, 1), c(9, 1)));
		lost.addPlay(h(c(4, 3), c(5, 3), c(6, 3), c(7, 3), c(8, 3)));
		assertEquals(1, lost.straightTimes);
		assertEquals(1, lost.straightFlushTimes);
		assertEquals(0, lost.fullHouseTimes + lost.fourOfAKindTimes);
	}

	@Test
	public void computerLeadsFollowsAndPasses() {
		// The hand holds a pair of 3s and the straight 3-7 that includes the 3 of clubs.
		int[] lead = {c(0, 0), c(0, 2), c(1, 1), c(2, 2), c(3, 3), c(4, 0), c(9, 1)};
		GameRound r = table(lead, new int[] {c(5, 0), c(8, 1), c(8, 2), c(11, 2)}, new int[] {c(2, 0)}, new int[] {c(0, 1)});
		// first lead: the biggest hand with the 3 of clubs, the lowest of its size
		assertArrayEquals(new int[] {c(0, 0), c(1, 1), c(2, 2), c(3, 3), c(4, 0)}, Computer.choose(r, 0));
		// The pair is played instead of the chosen straight, so seat 1 must answer a pair.
		r.play(0, new int[] {c(0, 0), c(0, 2)});
		// Seat 1's only pair is the 8s.
		assertArrayEquals(new int[] {c(8, 1), c(8, 2)}, Computer.choose(r, 1));
		r.play(1, new int[] {c(8, 1), c(8, 2)});
		// A lone single cannot answer a pair, so null means pass.
		assertNull(Computer.choose(r, 2));
	}
}
