/*
 * Custom view with two modes chosen by the constructor. Without a messenger it draws the splash
 * progress bar and redraws itself every 100 ms until released; with one it runs a four-seat card
 * table against computers. Game state lives in the shared GameState, and every change is made
 * under lock, whether it comes from a touch, from the delayed moveTask or roundTask, or is read by
 * onDraw. Control cycles through start, nextRound, schedule, move (from a touch or moveTask), then
 * schedule or endRound, then roundTask and nextRound again; results reach GameActivity as
 * Messenger messages.
 */
package com.ralvenex.itw.itwbig2hd;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.MotionEvent;
import android.view.View;

import com.ralvenex.itw.ITWApp;

import game.Computer;
import game.GameRound;
import game.GameState;
import game.Hand;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 遊戲畫面: the splash screen's view (Xa_spl) and the table of a game against three computers
 * (GameActivity). The table draws in onDraw; computer turns run on the main looper after a short
 * delay.
 */
public class GameView extends View {
	/** Messages to GameActivity's GameHandler: the center banner, arg1 1 shows it, 0 hides it. */
	static final int MSG_CENTER_BANNER = 2;
	/** obj is the text. */
	static final int MSG_TOAST = 3;
	/** The player has no points left. */
	static final int MSG_SESSION_END = 4;

	/** Milliseconds a computer (or auto play) takes for a turn. */
	static final long MOVE_DELAY = 1000;
	/** Milliseconds the result of a round shows before the next deal. */
	static final long ROUND_DELAY = 4000;
	/**
	 * Indexed by card / 4, so the 52 cards run from 0 (lowest rank) to 51 (highest).
	 */
	static final String[] RANKS = {"3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K", "A", "2"};
	/**
	 * Indexed by card % 4.
	 */
	static final String[] SUITS = {"\u2663", "\u2666", "\u2665", "\u2660"};

	/** Lock held while the game state changes. */
	public final Object lock = new Object();
	/** 0 playing, 2 paused. */
	public int state = 0;
	/** Auto play on. */
	public boolean autoPlay = false;
	/** Auto play may be switched. */
	public boolean autoAvailable = true;
	/** Battery level in percent, -1 unknown (BatteryReceiver). */
	public int battery = -1;

	private final Activity activity;
	private final Messenger messenger;
	/**
	 * Main-looper handler for moveTask and roundTask; release clears everything posted on it.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Set by release; it ends the splash's self-redraw loop.
	 */
	private boolean released = false;

	// ----- the game
	/** The cards of the own hand picked to play. */
	private boolean[] picked = new boolean[13];
	/**
	 * Seats that passed since the last play, drawn as a pass label; reset whenever a play is made
	 * or the table clears.
	 */
	private boolean[] passed = new boolean[4];
	/**
	 * Points each seat gained or lost in the last round; null while a round is in progress.
	 */
	long[] lastDelta = null;
	/**
	 * While true, onDraw lays a dark panel over the middle of the table.
	 */
	boolean adPanel = false;
	private long roundStart = 0;
	/**
	 * Start of the current turn in ms, used for the player's countdown.
	 */
	private long turnStart = 0;
	// layout of the own hand and the buttons
	int cardW, cardH, handX, handY, step;
	/**
	 * layoutHand recomputes both rects before every hit test and draw, so they follow the view
	 * size and the hand length.
	 */
	final Rect playButton = new Rect();
	final Rect passButton = new Rect();

	/** Splash mode. */
	public GameView(Context context, Activity activity) {
		super(context);
		this.activity = activity;
		// A null messenger marks splash mode; onDraw, onTouchEvent and send all test for it.
		this.messenger = null;
	}

	/** Game mode. */
	public GameView(Activity activity, Messenger messenger, boolean single) {
		super(activity);
		this.activity = activity;
		this.messenger = messenger;
		setFocusable(true);
	}

	/**
	 * Runs one turn on the main looper with the computer's choice for the seat to act. This also
	 * covers the player on auto play or after their turn time runs out. It does nothing once the
	 * game is inactive or the round has a winner.
	 */
	private final Runnable moveTask = new Runnable() {
		public void run() {
			synchronized (lock) {
				GameRound r = GameState.round;
				if (GameState.gameActive && r.winner < 0) {
					move(Computer.choose(r, r.turn));
				}
			}
		}
	};

	/**
	 * Deals the next round after ROUND_DELAY, unless the game has stopped in the meantime.
	 */
	private final Runnable roundTask = new Runnable() {
		public void run() {
			synchronized (lock) {
				if (GameState.gameActive) {
					nextRound();
				}
			}
		}
	};

	/** Deals the first round. */
	public void start() {
		synchronized (lock) {
			// Clears newGame and takes the player's points from the table's own seat before the
			// first deal.
			GameState.newGame = false;
			GameState.player.point = GameState.table.points[GameState.round.ownSeat];
			nextRound();
		}
	}

	/**
	 * Deals with the app's random source and resets picks, passes and the last result; callers
	 * hold lock.
	 */
	private void nextRound() {
		GameRound r = GameState.round;
		r.deal(ITWApp.random);
		picked = new boolean[13];
		passed = new boolean[4];
		lastDelta = null;
		roundStart = System.currentTimeMillis();
		schedule();
	}

	/** Plans the turn: a computer, or the player on auto play, after a short delay; else the player within gameTime. */
	private void schedule() {
		// Cancels any pending turn, so at most one moveTask is queued after this call.
		handler.removeCallbacks(moveTask);
		GameRound r = GameState.round;
		turnStart = System.currentTimeMillis();
		// Once the round has a winner nothing is queued, because endRound takes over.
		if (r.winner < 0) {
			// The player's own turn waits gameTime seconds times 1000: with gameTime 15 the timer
			// fires after 15000 ms and moveTask plays for them. Every other turn, and the player's
			// own on auto play, waits MOVE_DELAY.
			boolean own = r.turn == r.ownSeat && !autoPlay;
			handler.postDelayed(moveTask, own ? GameState.gameTime * 1000L : MOVE_DELAY);
		}
		invalidate();
	}

	/** Plays the cards, or passes with null, for the seat to act. */
	private boolean move(int[] cards) {
		GameRound r = GameState.round;
		int seat = r.turn;
		// A null cards array is a pass; GameRound's pass or play decides whether it is allowed.
		if (cards == null ? !r.pass(seat) : !r.play(seat, cards)) {
			return false;
		}
		if (cards == null) {
			passed[seat] = true;
		} else {
			// A play clears every pass mark, since passes only count against the latest play.
			passed = new boolean[4];
			if (seat == r.ownSeat) {
				GameState.player.addPlay(r.lastPlay);
				// The new picks array is sized to the smaller hand, so its indices still line up
				// with r.hands[seat] after the played cards are removed.
				picked = new boolean[r.hands[seat].length];
			}
		}
		// If lastPlay is null after a move, there is no play left to beat, so the pass marks are
		// cleared too.
		if (r.lastPlay == null) {
			passed = new boolean[4];
		}
		if (r.winner >= 0) {
			endRound();
		} else {
			schedule();
		}
		return true;
	}

	/** Moves the points, keeps the records, seats new computers for broke ones, then deals again. */
	private void endRound() {
		handler.removeCallbacks(moveTask);
		GameRound r = GameState.round;
		long[] points = GameState.table.points;
		// onDraw shows these deltas until the next deal resets them.
		lastDelta = r.settle(points);
		int own = r.ownSeat;
		for (int s = 0; s < 4; s++) {
			// Example: 500 points with a delta of -120 become 380.
			points[s] += lastDelta[s];
		}
		GameState.player.point = points[own];
		// Round length in whole seconds since roundStart: 95400 ms gives 95.
		GameState.player.addRound(r, own, lastDelta[own], (System.currentTimeMillis() - roundStart) / 1000);
		saveRecords();
		// The lose text shows the winner's seat name and the player's loss as a positive number: a
		// delta of -120 shows 120.
		String text = r.winner == own ? activity.getString(R.string.game_txt_win, lastDelta[own])
				: activity.getString(R.string.game_txt_lose, seatName(r.winner), -lastDelta[own]);
		send(MSG_TOAST, 0, text);
		for (int s = 0; s < 4; s++) {
			// A computer below minPoint is replaced in both the round and the table with a new id,
			// a random avatar, a fresh join time and initialPoint points.
			if (r.isComputerSeat(s) && points[s] < GameState.minPoint) {
				r.playerIds[s] = GameState.table.playerIds[s] = r.nextComputerId();
				r.avatarIds[s] = GameState.table.avatarIds[s] = ITWApp.randomAvatarId();
				r.joinTimes[s] = System.currentTimeMillis();
				points[s] = GameState.initialPoint;
			}
		}
		// At zero or below no roundTask is queued and GameActivity ends the session; otherwise the
		// next deal follows after ROUND_DELAY.
		if (points[own] <= 0) {
			send(MSG_SESSION_END, 0, null);
		} else {
			handler.postDelayed(roundTask, ROUND_DELAY);
		}
		invalidate();
	}

	/** Keeps SinglePoint and every Record_* figure. */
	private void saveRecords() {
		game.Player p = GameState.player;
		SharedPreferences.Editor e = activity.getSharedPreferences(ITWApp.prefsName, Context.MODE_PRIVATE).edit();
		e.putLong("SinglePoint", p.point);
		e.putLong("Record_TotalWinPoint", p.totalWinPoint);
		e.putLong("Record_TotalLosePoint", p.totalLosePoint);
		e.putLong("Record_CWinRounds", p.winRounds);
		e.putLong("Record_CLoseRounds", p.loseRounds);
		e.putLong("Record_CTotalWinCardNum", p.totalWinCardNum);
		e.putLong("Record_CTotalLoseCardNum", p.totalLoseCardNum);
		e.putLong("Record_StraightTimes", p.straightTimes);
		e.putLong("Record_FullHouseTimes", p.fullHouseTimes);
		e.putLong("Record_FourOfAKindTimes", p.fourOfAKindTimes);
		e.putLong("Record_StraightFlushTimes", p.straightFlushTimes);
		e.putLong("Record_HomeRunTimes", p.homeRunTimes);
		e.putLong("Record_ManganHomeRunTimes", p.manganHomeRunTimes);
		e.putLong("Record_PlayTime", p.playTime);
		e.putLong("Record_ExHandOverTen", p.exHandOverTen);
		e.putLong("Record_ExHaveOneTwo", p.exHaveOneTwo);
		e.putLong("Record_ExHaveTwoTwo", p.exHaveTwoTwo);
		e.putLong("Record_ExHaveThreeTwo", p.exHaveThreeTwo);
		e.putLong("Record_ExHaveFourTwo", p.exHaveFourTwo);
		e.putLong("Record_ExHaveFourOfAKind", p.exHaveFourOfAKind);
		e.putLong("Record_ExHaveStraightFlush", p.exHaveStraightFlush);
		e.putLong("Record_ExHomeRun", p.exHomeRun);
		e.putLong("Record_ExManganHomeRun", p.exManganHomeRun);
		// SimpleDateFormat built from a pattern alone uses the device's default locale and time
		// zone.
		e.putString("Record_Time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		// commit writes synchronously before returning, unlike apply.
		e.commit();
	}

	/**
	 * In splash mode there is no messenger, so nothing is sent; a failed send is only logged.
	 */
	private void send(int what, int arg1, Object obj) {
		if (messenger != null) {
			try {
				messenger.send(Message.obtain(null, what, arg1, 0, obj));
			} catch (RemoteException e) {
				ITWApp.logException(e);
			}
		}
	}

	/** 0 playing, 2 paused: the center banner shows while paused (the top one follows the network test). */
	public void setState(int s) {
		state = s;
		send(MSG_CENTER_BANNER, s == 2 ? 1 : 0, null);
		invalidate();
	}

	/** Follows a change of autoPlay: the menu's title, and the player's turn. */
	public void updateAutoPlay() {
		activity.invalidateOptionsMenu();
		if (GameState.round.winner < 0 && GameState.round.turn == GameState.round.ownSeat) {
			schedule();
		}
		invalidate();
	}

	public void openAdPanel() {
		adPanel = true;
		invalidate();
	}

	public void closeAdPanel() {
		adPanel = false;
		invalidate();
	}

	/**
	 * Clears every task on handler, so no turn or deal runs afterwards; released also ends the
	 * splash's redraw loop.
	 */
	public void release() {
		released = true;
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Computers are numbered by the low byte of their player id plus one: id 0x105 gives 6.
	 */
	private String seatName(int seat) {
		GameRound r = GameState.round;
		if (seat == r.ownSeat) {
			return GameState.player.nickname;
		}
		return activity.getString(R.string.game_txt_computer, (int) (r.playerIds[seat] & 0xff) + 1);
	}

	/** Picks cards, plays or passes for the player. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (messenger == null || event.getAction() != MotionEvent.ACTION_DOWN) {
			return true;
		}
		int x = (int) event.getX(), y = (int) event.getY();
		synchronized (lock) {
			GameRound r = GameState.round;
			boolean mine = r.winner < 0 && r.turn == r.ownSeat && !autoPlay;
			// Lays out for the current hand size, so the hit rects match what onDraw drew.
			layoutHand(r.hands[r.ownSeat].length);
			if (playButton.contains(x, y)) {
				if (mine) {
					move(pickedCards());
				}
			} else if (passButton.contains(x, y)) {
				if (mine) {
					move(null);
				}
			} else {
				int[] hand = r.hands[r.ownSeat];
				// Searches from the rightmost card, because overlapping cards are drawn left to
				// right and the one on top should win.
				for (int i = hand.length - 1; i >= 0; i--) {
					int left = handX + i * step;
					// A picked card is drawn a quarter of its height higher, so its hit box moves
					// up with it.
					int top = handY - (picked[i] ? cardH / 4 : 0);
					if (x >= left && x < left + cardW && y >= top && y < top + cardH) {
						picked[i] = !picked[i];
						break;
					}
				}
			}
		}
		invalidate();
		return true;
	}

	/**
	 * Makes two passes: it counts the picks, then copies those cards in hand order. With nothing
	 * picked it returns an empty array, not null, so move treats it as a play rather than a pass.
	 */
	private int[] pickedCards() {
		int[] hand = GameState.round.hands[GameState.round.ownSeat];
		int n = 0;
		for (int i = 0; i < hand.length; i++) {
			if (picked[i]) {
				n++;
			}
		}
		int[] cards = new int[n];
		n = 0;
		for (int i = 0; i < hand.length; i++) {
			if (picked[i]) {
				cards[n++] = hand[i];
			}
		}
		return cards;
	}

	/**
	 * Sizes the cards from the view width, fans the hand across the bottom, and places both
	 * buttons above it on the right.
	 */
	private void layoutHand(int count) {
		int w = getWidth(), h = getHeight();
		// Cards are a twelfth of the width, at least 8 px, and their height is four thirds of
		// that.
		cardW = Math.max(w / 12, 8);
		cardH = cardW * 4 / 3;
		handY = h - cardH - h / 40;
		// Overlap step example: at width 1200 cards are 100 wide, and 13 cards sit min(100,
		// (1200-100-120)/12) = 81 px apart; a single card gets 0.
		step = count > 1 ? Math.min(cardW, (w - cardW - w / 10) / (count - 1)) : 0;
		// Centres the fan: with those numbers handX = (1200-100-972)/2 = 64.
		handX = (w - cardW - step * (count - 1)) / 2;
		int bw = cardW * 2, bh = cardH / 2;
		// The button row ends above a raised card's top edge, so picked cards never cover the
		// buttons.
		int by = handY - cardH / 4 - bh - h / 40;
		playButton.set(w - 2 * bw - w / 20, by, w - bw - w / 15, by + bh);
		passButton.set(w - bw - w / 30, by, w - w / 30, by + bh);
	}

	/**
	 * Draws a white rounded card with a grey border, the rank at the top left and the suit below
	 * it; the text scales with the card width.
	 */
	private void drawCard(Canvas canvas, int card, float x, float y, float w, float h) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		RectF rf = new RectF(x, y, x + w, y + h);
		canvas.drawRoundRect(rf, w / 10, w / 10, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.DKGRAY);
		canvas.drawRoundRect(rf, w / 10, w / 10, paint);
		paint.setStyle(Paint.Style.FILL);
		// Suits 1 and 2 are red, 0 and 3 black.
		paint.setColor(card % 4 == 1 || card % 4 == 2 ? Color.RED : Color.BLACK);
		paint.setTextSize(w / 3);
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(RANKS[card / 4], x + w / 12, y + w / 3, paint);
		canvas.drawText(SUITS[card % 4], x + w / 12, y + w * 2 / 3, paint);
	}

	private void drawButton(Canvas canvas, Rect rect, int text, boolean enabled) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(enabled ? Color.rgb(255, 193, 7) : Color.GRAY);
		canvas.drawRect(rect, paint);
		paint.setColor(enabled ? Color.BLACK : Color.LTGRAY);
		paint.setTextSize(rect.height() / 2);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(activity.getString(text), rect.centerX(), rect.centerY() + rect.height() / 6, paint);
	}

	/**
	 * In game mode draws everything under lock: the seats, the play to beat, the optional ad
	 * panel, the own hand, the buttons and a status line.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		if (messenger == null) {
			drawSplash(canvas, w, h);
			return;
		}
		synchronized (lock) {
			GameRound r = GameState.round;
			int own = r.ownSeat;
			canvas.drawColor(Color.rgb(27, 94, 32));
			int[] hand = r.hands[own];
			layoutHand(hand.length);
			float text = Math.max(h / 24, 10);
			paint.setTextSize(text);
			// the seats: own at the bottom, then right, top, left
			for (int s = 0; s < 4; s++) {
				// Rotates the seats so the own seat is position 0 at the bottom: with own seat 2,
				// seat 3 is position 1 on the right and seat 0 is position 2 at the top.
				int p = (s - own + 4) % 4;
				float x = p == 1 ? w - w / 5 : p == 3 ? w / 40 : p == 2 ? w * 3 / 5 : w / 40;
				float y = p == 2 ? h / 12 : p == 0 ? handY - cardH / 2 : h * 2 / 5;
				paint.setTextSize(text);
				paint.setTextAlign(Paint.Align.LEFT);
				paint.setColor(r.winner < 0 && r.turn == s ? Color.YELLOW : Color.WHITE);
				canvas.drawText(seatName(s), x, y, paint);
				// Each seat shows its points and, in brackets, how many cards it holds.
				canvas.drawText(GameState.table.points[s] + "  [" + r.hands[s].length + "]", x, y + text * 1.2f, paint);
				if (passed[s]) {
					canvas.drawText(activity.getString(R.string.game_txt_pass), x, y + text * 2.4f, paint);
				}
				if (lastDelta != null) {
					paint.setColor(lastDelta[s] >= 0 ? Color.CYAN : Color.rgb(255, 138, 128));
					canvas.drawText((lastDelta[s] >= 0 ? "+" : "") + lastDelta[s], x, y + text * 3.6f, paint);
				}
			}
			// the play to beat in the middle
			if (r.lastPlay != null) {
				int[] c = r.lastPlay.cards;
				float cw = cardW * 0.8f;
				// The cards overlap by half their width, so n cards span cw*(n+1)/2; the extra
				// cw/2 before halving puts the group cw/4 left of centre.
				float x0 = (w - cw * (c.length + 1) / 2 - cw / 2) / 2;
				for (int i = 0; i < c.length; i++) {
					drawCard(canvas, c[i], x0 + i * cw / 2, h / 2 - cw, cw, cw * 4 / 3);
				}
			}
			if (adPanel) {
				paint.setColor(Color.argb(160, 0, 0, 0));
				canvas.drawRect(w / 8, h / 6, w * 7 / 8, h * 5 / 6, paint);
			}
			for (int i = 0; i < hand.length; i++) {
				drawCard(canvas, hand[i], handX + i * step, handY - (picked[i] ? cardH / 4 : 0), cardW, cardH);
			}
			boolean mine = r.winner < 0 && r.turn == own && !autoPlay;
			// Play is lit only when GameRound.check accepts the current picks, and pass only when
			// there is a play to beat.
			drawButton(canvas, playButton, R.string.game_btn_play, mine && r.check(own, pickedCards()) != null);
			drawButton(canvas, passButton, R.string.game_btn_pass, mine && r.lastPlay != null);
			// round, time left, auto play, battery
			paint.setTextSize(text);
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setColor(Color.WHITE);
			String info = activity.getString(R.string.sessioninfo_txt_round, r.roundNumber);
			if (mine) {
				// Seconds left: with gameTime 15 and 6.4 s elapsed this is 15 - 6 = 9; a negative
				// value shows as 0.
				long left = GameState.gameTime - (System.currentTimeMillis() - turnStart) / 1000;
				info += "  " + Math.max(left, 0);
				// While the countdown runs, the view redraws every 500 ms to refresh the number.
				postInvalidateDelayed(500);
			}
			if (autoPlay) {
				info += "  " + activity.getString(R.string.game_txt_auto);
			}
			if (battery >= 0) {
				info += "  " + battery + "%";
			}
			canvas.drawText(info, w / 40, text * 1.2f, paint);
		}
	}

	/**
	 * Splash frame with the title, a percentage text and a bar that fills three fifths of the
	 * width at 100: progress 50 at width 1000 draws the bar from 200 to 500.
	 */
	private void drawSplash(Canvas canvas, int w, int h) {
		canvas.drawColor(Color.rgb(13, 71, 161));
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(h / 8);
		canvas.drawText(activity.getString(R.string.app_name), w / 2, h * 2 / 5, paint);
		int progress = GameRunner.instance.progress;
		paint.setTextSize(h / 20);
		canvas.drawText(activity.getString(R.string.game_txt_loading, progress), w / 2, h * 3 / 5, paint);
		paint.setColor(Color.rgb(255, 193, 7));
		canvas.drawRect(w / 5, h * 2 / 3, w / 5 + w * 3 / 5 * progress / 100, h * 2 / 3 + h / 30, paint);
		// Reschedules itself every 100 ms, so the bar follows GameRunner's progress until release.
		if (!released) {
			postInvalidateDelayed(100);
		}
	}
}
