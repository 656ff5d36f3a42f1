/*
 * Runs Robolectric tests of the single-play lobby Xa_sgl, the records screen Xa_sglrc and
 * SingleRankActivity against a GameServer started fresh for each test. setUp points ITWApp's rank
 * URLs at that server, empties the static rank cache and sets the nickname, so every test starts
 * from the same shared state. Each test builds a new activity and drives it by taps, clicks, menu
 * items or dialog buttons. It then reads the next started activity, the latest dialog, TextViews,
 * SharedPreferences and the server's singleRecords map. Network steps are awaited with
 * OnlineTest.until until the screen's progressDialog returns to null.
 */
package com.ralvenex.itw.itwbig2hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.ralvenex.itw.itwbig2hd.OnlineTest.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralvenex.itw.ITWApp;
import com.ralvenex.itw.RankInfo;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

/** Single play's lobby, records and ranks against the game server's stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class SinglePlayTest {
	/**
	 * Started in setUp and stopped in tearDown; tests also seed its singleRecords rows, and one
	 * test stops it early to make requests fail.
	 */
	GameServer server;
	/**
	 * The app's own preference file under ITWApp.prefsName, the same one the screens read and
	 * write.
	 */
	SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		server = new GameServer();
		// start() returns the base URL that each endpoint name is appended to, e.g. base +
		// "AndroidRank.php".
		String base = server.start();
		ITWApp.urlMyRank = base + "AndroidMyRank.php";
		ITWApp.urlRankSingle = base + "AndroidRank.php";
		// Three empty cache slots, one per rank kind (loadRank's second argument), so no list from
		// an earlier test is reused.
		ITWApp.singleRankList = new RankInfo[3];
		// Tests that need an empty nickname overwrite this after setUp; the rank reply and the
		// upload are keyed by it.
		ITWApp.singleNickname = "Ann";
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences(ITWApp.prefsName, 0);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	static AlertDialog dialog() {
		// Always the newest AlertDialog shown by any screen, so the helpers act on whichever
		// dialog appeared last.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses a button of the latest dialog. */
	static void press(int which) {
		dialog().getButton(which).performClick();
		// Runs the work the click posted, such as dismissing the dialog or showing the next one,
		// before the test looks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	/**
	 * Builds one player's row the way the server keeps it, with every value as a string; the same
	 * nickname replaces its earlier row.
	 */
	void record(String nickname, long winRounds, long loseRounds, long winPoint) {
		Map<String, String> r = new HashMap<>();
		r.put("nickname", nickname);
		r.put("winRounds", "" + winRounds);
		r.put("loseRounds", "" + loseRounds);
		r.put("totalWinPoint", "" + winPoint);
		server.singleRecords.put(nickname, r);
	}

	void touch(Activity a, float x, float y) {
		// A DOWN followed by an UP at the same point makes one tap; both events carry time 0 and
		// no meta state.
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			a.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		}
	}

	@Test
	public void lobbyButtonsOpenPlayRecordsAndRankAndBackGoesToTheMainMenu() {
		// Ordered to match the button index i, from left to right.
		Class<?>[] next = {GameActivity.class, Xa_sglrc.class, SingleRankActivity.class};
		// x steps by 230 from 170 on an 800-wide layout, so i = 0, 1, 2 tap at 170, 400 and 630,
		// scaled to ITWApp.screenWidth; y is 270 of 480.
		for (int i = 0; i < 3; i++) {
			// A new lobby on each pass, because the tapped one finishes, as asserted below.
			Xa_sgl lobby = Robolectric.buildActivity(Xa_sgl.class).setup().get();
			// the buttons lie side by side at mid height, as LobbyView draws them
			touch(lobby, ITWApp.screenWidth * (170 + i * 230) / 800f, ITWApp.screenHeight * 270 / 480f);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(next[i].getName(), shadowOf(lobby).getNextStartedActivity().getComponent().getClassName());
			assertTrue(lobby.isFinishing());
		}
		Xa_sgl lobby = Robolectric.buildActivity(Xa_sgl.class).setup().get();
		// The event is null; only the key code reaches the lobby here.
		lobby.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		assertEquals(Xa_w.class.getName(), shadowOf(lobby).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void nicknameMustBeConfirmedWithoutOneAndMayBeSkippedFromTheMenu() {
		// With no nickname the lobby asks for one as soon as it is created.
		ITWApp.singleNickname = "";
		Xa_sgl lobby = Robolectric.buildActivity(Xa_sgl.class).setup().get();
		AlertDialog first = dialog();
		// The first ask cannot be cancelled, so a name must be confirmed before play.
		assertFalse(shadowOf(first).isCancelable());
		EditText name = first.findViewById(R.id.nickname);
		assertTrue(name.getText().length() > 0); // a default name is offered
		// A name of only a space is refused: a new dialog appears and the nickname stays empty.
		name.setText(" ");
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue("asked again", dialog() != first && dialog().isShowing());
		assertEquals("", ITWApp.singleNickname);
		((EditText) dialog().findViewById(R.id.nickname)).setText("Ann");
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Ann", ITWApp.singleNickname);
		// An accepted name is also saved under SingleNickname for later launches.
		assertEquals("Ann", prefs.getString("SingleNickname", ""));

		shadowOf(lobby).clickMenuItem(R.id.menu_changenick);
		// Opened from the menu, the same dialog can be cancelled, unlike the first ask.
		assertTrue(shadowOf(dialog()).isCancelable());
		((EditText) dialog().findViewById(R.id.nickname)).setText("");
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("skipped: the old name stays", "Ann", ITWApp.singleNickname);
		shadowOf(lobby).clickMenuItem(R.id.menu_changenick);
		((EditText) dialog().findViewById(R.id.nickname)).setText("Bob");
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Bob", prefs.getString("SingleNickname", ""));
	}

	@Test
	public void recordsShowRatesAndMyRankUploadsThemForThePlace() throws Exception {
		// Worked example: 3 wins + 1 loss = 4 rounds, 3/4 = 75.0%; 500 s / 4 = 125 s = 2 min 5 s
		// per round; 4 rounds / 2 plays = 2.0.
		prefs.edit().putLong("Record_CWinRounds", 3).putLong("Record_CLoseRounds", 1).putLong("Record_TotalWinPoint", 500)
				.putLong("Record_PlayTime", 500).putLong("Record_PlayCount", 2).commit();
		// Zed's 10 wins and 900 points exceed Ann's 3 and 500 on both counts, so Ann's expected
		// place is 2 of 2.
		record("Zed", 10, 0, 900);
		Xa_sglrc screen = Robolectric.buildActivity(Xa_sglrc.class).setup().get();
		assertEquals("3 (75.0%)", ((TextView) screen.findViewById(R.id.winrounds)).getText().toString());
		assertEquals("4 (2 min 5 s per round)", ((TextView) screen.findViewById(R.id.round)).getText().toString());
		assertEquals("2 (2.0 rounds per play)", ((TextView) screen.findViewById(R.id.count)).getText().toString());

		// The upload stores Ann's local record on the server, which the last two asserts read back
		// from singleRecords.
		screen.findViewById(R.id.myrank2).performClick();
		until(() -> screen.progressDialog == null);
		assertEquals("Ann, you are number 2 of 2 players.", message(dialog()));
		assertEquals("3", server.singleRecords.get("Ann").get("winRounds"));
		assertEquals("500", server.singleRecords.get("Ann").get("totalWinPoint"));
	}

	@Test
	public void myRankTellsTheServersCodeOrThatItCannotBeReached() throws Exception {
		Xa_sglrc screen = Robolectric.buildActivity(Xa_sglrc.class).setup().get();
		// Cleared after the screen is built, so the request goes out with an empty nickname and
		// the server's code 101 is shown as text.
		ITWApp.singleNickname = "";
		screen.findViewById(R.id.myrank1).performClick();
		until(() -> screen.progressDialog == null);
		assertEquals("The server answered 101.", message(dialog()));

		// With the server stopped the same button reports that it cannot be reached.
		server.stop();
		screen.findViewById(R.id.myrank1).performClick();
		until(() -> screen.progressDialog == null);
		assertEquals("The server cannot be reached.", message(dialog()));
	}

	@Test
	public void resetAsksThenClearsEveryRecord() {
		// SinglePoint has no Record_ prefix and must survive the reset; every Record_ key must go.
		prefs.edit().putLong("Record_CWinRounds", 3).putLong("Record_ExHomeRun", 1).putString("Record_Time", "2026-01-01")
				.putLong("SinglePoint", 700).commit();
		Xa_sglrc screen = Robolectric.buildActivity(Xa_sglrc.class).setup().get();
		screen.findViewById(R.id.reset1).performClick();
		// Declining leaves the records untouched.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(3, prefs.getLong("Record_CWinRounds", 0));

		screen.findViewById(R.id.reset2).performClick();
		// Confirming removes the keys and refreshes the screen: counts read "0" and the text field
		// reads empty.
		press(DialogInterface.BUTTON_POSITIVE);
		assertFalse(prefs.contains("Record_CWinRounds") || prefs.contains("Record_ExHomeRun") || prefs.contains("Record_Time"));
		assertEquals(700, prefs.getLong("SinglePoint", 0));
		assertEquals("0", ((TextView) screen.findViewById(R.id.winrounds)).getText().toString());
		assertEquals("0", ((TextView) screen.findViewById(R.id.exhomerun)).getText().toString());
		assertEquals("", ((TextView) screen.findViewById(R.id.time)).getText().toString());
	}

	/** The rows of the shown list: place and nickname. */
	static String rows(SingleRankActivity screen) {
		// The rows sit in the first child of the ScrollView found under that id.
		ViewGroup list = (ViewGroup) ((ScrollView) screen.findViewById(10000)).getChildAt(0);
		StringBuilder s = new StringBuilder();
		// Stops one short of getChildCount(), so the list's last child is never read; each row
		// adds "place nickname;", e.g. "2 Bea;".
		for (int i = 0; i < list.getChildCount() - 1; i++) {
			View row = list.getChildAt(i);
			s.append(((TextView) row.findViewById(R.id.count)).getText()).append(' ').append(((TextView) row.findViewById(R.id.account)).getText()).append(';');
		}
		return s.toString();
	}

	@Test
	public void rankShowsTheKindAndRoundClassChosenWithMyPlace() throws Exception {
		// 40 + 20 = 60 local rounds pick the round class; the assert below names it 51..100 at
		// index 2.
		prefs.edit().putLong("Record_CWinRounds", 40).putLong("Record_CLoseRounds", 20).commit();
		record("Ann", 40, 20, 300);
		record("Bea", 70, 10, 200);
		// Cid's 2 rounds fall outside that class, so Cid never appears in the rows.
		record("Cid", 2, 0, 900); // another round class
		SingleRankActivity screen = Robolectric.buildActivity(SingleRankActivity.class).setup().get();
		// Waits for the fetch to end and for the list to exist with at least one row.
		until(() -> screen.progressDialog == null && screen.findViewById(10000) != null && ((ViewGroup) screen.findViewById(10000)).getChildCount() > 0);
		assertEquals("the class of 51..100 rounds", 2, screen.selectedRound);
		// The first row is the player's own place, then the list by win points: Ann 300 over Bea
		// 200.
		assertEquals("own place first, then by win points", "1 Ann;1 Ann;2 Bea;", rows(screen));

		// By win rate Bea's 70/80 = 87.5% beats Ann's 40/60 ≈ 66.7%, so Ann's own row becomes 2.
		screen.rankSpinner.setSelection(1); // win rate
		// The old rows stay on screen until the new fetch lands, hence waiting for "2 Ann".
		until(() -> screen.progressDialog == null && rows(screen).startsWith("2 Ann"));
		assertEquals("2 Ann;1 Bea;2 Ann;", rows(screen));
	}

	@Test
	public void ranksAreKeptFiveMinutesAndDroppedForAnotherRoundClass() throws Exception {
		record("Ann", 1, 0, 100);
		SingleRankActivity screen = Robolectric.buildActivity(SingleRankActivity.class).setup().get();
		// Waits until slot 0 holds exactly Ann's entry.
		until(() -> screen.progressDialog == null && ITWApp.singleRankList[0] != null && ITWApp.singleRankList[0].entries.size() == 1);
		// Bea is added on the server only, after the cache was filled.
		record("Bea", 2, 0, 50);
		// Within five minutes loadRank serves slot 0 without a request, so no progress dialog
		// appears and Bea is missing.
		screen.loadRank(screen.selectedRound, 0);
		assertNull("kept: no new fetch", screen.progressDialog);
		assertEquals("1 Ann;1 Ann;", rows(screen));

		// updateTime is moved back 301000 ms = 301 s, one second past five minutes, so the next
		// load fetches again and Bea appears.
		ITWApp.singleRankList[0].updateTime.set(ITWApp.singleRankList[0].updateTime.toMillis(true) - 301000);
		screen.loadRank(screen.selectedRound, 0);
		until(() -> screen.progressDialog == null);
		assertEquals("1 Ann;1 Ann;2 Bea;", rows(screen));

		// Slot 1 is the second kind's list (win rate) and is marked fresh, so only the class
		// change can explain it being cleared.
		ITWApp.singleRankList[1] = new RankInfo();
		ITWApp.singleRankList[1].updateTime.setToNow();
		((android.widget.Spinner) ((ViewGroup) screen.rankSpinner.getParent()).getChildAt(0)).setSelection(0);
		// The round-class spinner is the first child of rankSpinner's parent.
		until(() -> screen.progressDialog == null && screen.selectedRound == 0);
		assertNull("lists of the old class dropped", ITWApp.singleRankList[1]);
		assertEquals("", rows(screen));
	}
}
