/*
 * Robolectric tests that drive the game screen through a local GameServer. The first plays a whole
 * round by touch against three computer seats, checks the zero-sum settlement and the saved
 * records, runs a second round on auto play, then checks pause, resume, leaving by back and that a
 * destroyed screen stops driving the round. The second checks the top banner view and the center
 * banner request on pause. Time passes on the main looper's clock through idle, while network
 * answers come on other threads and need real sleeps.
 */
package com.ralvenex.itw.itwbig2hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.ralvenex.itw.ITWApp;

import game.Computer;
import game.GameRound;
import game.GameState;
import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GameActivityTest {
	/**
	 * Moves the paused main looper's clock by ms and runs every task that falls due, which is how
	 * the screen's delays and timers fire.
	 */
	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static void touch(GameView view, int x, int y) {
		long t = SystemClock.uptimeMillis();
		// Only ACTION_DOWN is sent; the view acts on it without an up.
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	@Test
	public void gameAgainstThreeComputers() throws Exception {
		GameServer server = new GameServer();
		ITWApp.urlTestNetwork = server.start() + "AndroidTestNetwork.php";
		ITWApp.singleNickname = "Tester";
		ITWApp.bannerShow = 167772159L;
		// setup runs create, start, resume and the first layout, so a round is already dealt for
		// the asserts below.
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
		GameActivity activity = controller.get();
		GameView view = activity.gameView;
		GameRound r = GameState.round;
		int own = r.ownSeat;
		assertEquals(1, r.roundNumber);
		for (int s = 0; s < 4; s++) {
			assertEquals(s == own, !r.isComputerSeat(s));
			assertEquals(13, r.hands[s].length);
		}
		// the network answers: the top banner's web view is asked for
		for (int i = 0; i < 50 && activity.webView == null; i++) {
			Thread.sleep(50);
			idle(10);
		}
		assertTrue(activity.webView != null);

		// the round: computers play after a short delay, the player picks cards and plays or passes by touch
		SharedPreferences prefs = activity.getSharedPreferences(ITWApp.prefsName, 0);
		while (r.winner < 0) {
			if (r.turn != own) {
				int turn = r.turn;
				// 100 ms is too early for a computer's move, so the turn must still be the same;
				// the next second lets it play.
				idle(100);
				assertEquals(turn, r.turn);
				idle(1000);
				continue;
			}
			// Copied before the play, as the index search below needs the hand as it was drawn.
			int[] hand = r.hands[own].clone();
			// The player's cards are chosen by the computer's rule; null means no legal play, so
			// the player passes.
			int[] play = Computer.choose(r, own);
			view.draw(new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888)));
			int y = view.handY + view.cardH / 2;
			if (play == null) {
				// an illegal single is refused; then pass
				touch(view, view.handX + 1, y);
				touch(view, view.playButton.centerX(), view.playButton.centerY());
				assertEquals(own, r.turn);
				touch(view, view.handX + 1, y);
				touch(view, view.passButton.centerX(), view.passButton.centerY());
			} else {
				for (int c : play) {
					int i = Arrays.binarySearch(hand, c);
					// Cards overlap by step pixels, so each is touched 1 pixel past its left edge
					// and the last in its middle: with step 30, card 2 is at handX+61.
					touch(view, view.handX + i * view.step + (i == hand.length - 1 ? view.cardW / 2 : 1), y);
				}
				touch(view, view.playButton.centerX(), view.playButton.centerY());
				assertEquals(hand.length - play.length, r.hands[own].length);
			}
			assertTrue(r.winner >= 0 || r.turn != own);
		}
		// round end: the points moved and were kept with the records
		long[] points = GameState.table.points, delta = view.lastDelta;
		// Points are zero-sum, and the player's seat always gains or loses.
		assertEquals(0, delta[0] + delta[1] + delta[2] + delta[3]);
		assertNotEquals(0, delta[own]);
		// The player started at initialPoint, and the saved SinglePoint matches the table.
		assertEquals(GameState.initialPoint + delta[own], points[own]);
		assertEquals(points[own], prefs.getLong("SinglePoint", -1));
		assertEquals(1, prefs.getLong("Record_CWinRounds", 0) + prefs.getLong("Record_CLoseRounds", 0));
		assertEquals(r.winner == own ? 1 : 0, prefs.getLong("Record_CWinRounds", 0));
		assertFalse(prefs.getString("Record_Time", "").isEmpty());
		assertEquals(1, prefs.getLong("Record_PlayCount", 0));
		idle(GameView.ROUND_DELAY);
		assertEquals(2, r.roundNumber);

		// auto play from the menu plays the player's turns
		shadowOf(activity).clickMenuItem(R.id.menu_auto);
		assertTrue(view.autoPlay);
		// At most 300 simulated seconds for the second round to end under auto play.
		for (int i = 0; i < 300 && r.roundNumber == 2; i++) {
			idle(1000);
		}
		assertEquals(2, prefs.getLong("Record_CWinRounds", 0) + prefs.getLong("Record_CLoseRounds", 0));
		shadowOf(activity).clickMenuItem(R.id.menu_auto);
		assertFalse(view.autoPlay);

		// leaving the screen turns auto play on and asks for the center banner; coming back turns it off
		controller.pause();
		idle(10);
		assertTrue(view.autoPlay);
		assertEquals(2, view.state);
		assertTrue(view.adPanel);
		controller.resume();
		idle(10);
		assertFalse(view.autoPlay || view.adPanel);

		// back asks; OK goes back to the lobby
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertFalse(activity.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);
		assertTrue(activity.isFinishing());
		assertEquals(Xa_sgl.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// nothing of the ended screen plays on in the next game
		controller.pause().stop().destroy();
		// gameActive is set again after destroy and a full turn's time plus the round delay
		// passes; an unchanged turn and round number show that no timer of the destroyed view
		// still fires.
		GameState.gameActive = true;
		int turn = r.turn, round = r.roundNumber;
		idle(GameState.gameTime * 1000L + GameView.ROUND_DELAY);
		assertEquals(turn, r.turn);
		assertEquals(round, r.roundNumber);
		server.stop();
	}

	@Test
	public void theTopAdMobAdShowsWhenItArrivesAndALateCallbackFindsNoCenterAdMobAd() throws Exception {
		GameServer server = new GameServer();
		ITWApp.urlTestNetwork = server.start() + "AndroidTestNetwork.php";
		ITWApp.bannerShow = 167772159L;
		ITWApp.adViewFlags = 1L << 23; // AdMob for the top banner only
		ITWApp.adUnitId = "unit-1";
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
		GameActivity activity = controller.get();
		for (int i = 0; i < 50 && activity.topAdView == null; i++) {
			Thread.sleep(50);
			idle(10);
		}
		idle(10);
		assertEquals(View.VISIBLE, activity.topAdView.getVisibility());

		// leaving asks for the center banner, a web banner here; the top ad's tap then changes nothing
		controller.pause();
		idle(10);
		assertTrue(activity.secondaryMode && activity.centerAdView == null);
		activity.topAdView.performClick();
		assertTrue(activity.gameView.adPanel);
		// These fields are static, so they are put back for the tests that follow.
		ITWApp.adViewFlags = 0;
		ITWApp.adUnitId = "";
		controller.destroy();
		server.stop();
	}
}
