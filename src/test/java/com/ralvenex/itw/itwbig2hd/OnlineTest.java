/*
 * Robolectric tests of the online screens, each talking to a GameServer started fresh in setUp.
 * setUp points every ITWApp URL at that server, clears the static lists and caches and creates a
 * logged-in test member known to both sides. Each test then starts a screen with start, lets the
 * app's threads work through until, and reads the outcome from views, dialogs, toasts,
 * preferences, the next started activity, or the server's own accounts and online lists.
 */
package com.ralvenex.itw.itwbig2hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvenex.itw.AdEntry;
import com.ralvenex.itw.ITWApp;

import gameserver.GameServer;
import gameserver.ServerListEndpoint;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The online screens (accounts, member record and role, server choice, customer service) against the server's stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class OnlineTest {
	GameServer server;
	String base;
	SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		server = new GameServer();
		// start returns the base URL that every page name is appended to.
		base = server.start();
		ITWApp.urlApplyFast = base + "AndroidApplyFast.php";
		ITWApp.urlApplyFull = base + "AndroidApplyFull.php";
		ITWApp.urlUserInfo = base + "AndroidUserInfo.php";
		ITWApp.urlChangeRole = base + "AndroidChangeRole.php";
		ITWApp.urlService = base + "AndroidService.php";
		ITWApp.urlServerList = base + "AndroidServerList.php";
		// A fixed device id, so a second quick-account request comes from the same device.
		ITWApp.deviceId = "device-1";
		// A new GameData drops any player data an earlier test cached.
		GameData.instance = new GameData();
		// Static lists, cleared so servers from an earlier test do not show.
		ITWApp.serverList.clear();
		ITWApp.serverStatusList.clear();
		// a broadcast entry for the flippers (Robolectric's flipper cannot flip an empty one)
		AdEntry news = new AdEntry();
		news.viewId = 1;
		news.text = "News";
		ITWApp.adEntries.clear();
		ITWApp.adEntries.add(news);
		// The same preferences file the app writes, read back in the asserts.
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences(ITWApp.prefsName, 0);
		// a member logged in at URL_Login
		server.accounts.put("ann1", new JSONObject().put("account", "ann1").put("password", "pw").put("memberId", 1001).put("roleId", 5)
				.put("point", 500).put("winRounds", 3).put("loseRounds", 1).put("onlineSeconds", 90061));
		// The client side agrees with the server's entry: same account, password, member id 1001
		// and role 5.
		ITWApp.account = "ann1";
		ITWApp.password = "pw";
		ITWApp.memberId = 1001;
		GameData.instance.player.roleId = 5;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Runs the main looper until done, while the app's threads talk to the server. */
	static void until(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; !done.getAsBoolean(); i++) {
			// 500 rounds of 20 ms sleep and 20 ms of looper time, about ten seconds, before the
			// test fails with timed out.
			assertTrue("timed out", i < 500);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String next(Activity a) {
		// getNextStartedActivity takes the intent off Robolectric's queue, so each call sees the
		// next screen started.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	static String message() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Null when no dialog has been shown yet, so until can poll it.
		return d == null ? null : String.valueOf(shadowOf(d).getMessage());
	}

	/** A button of the latest dialog (its listener runs through the main looper). */
	static void click(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Six minutes on: data of now are then old. */
	static void later() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
	}

	static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** The servers the login handed out, server 2 with one more player since. */
	void servers(int mode) throws Exception {
		// The client list is read as the login would hand it out; a second login is then added on
		// the server only, so the server's count for server 2 runs one ahead of the client's.
		ITWApp.readServers(new JSONObject().put("servers", ServerListEndpoint.servers(server)).put("serverSelectMode", mode), ITWApp.serverList);
		server.gameServers.get(1).online.add("bob");
	}

	<T extends Activity> T start(Class<T> screen) {
		// as the member menu starts Xa_slc
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(ServerChoiceView.CHOOSE_AT_ONCE, true);
		// setup runs the screen through create, start and resume; the idle then runs what it
		// posted.
		T a = Robolectric.buildActivity(screen, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	@Test
	public void quickAccountIsMadeKeptAndLeadsToLogin_theDeviceAgainGetsItsAccount() throws Exception {
		// With no accounts, the one left after applying must be the new one.
		server.accounts.clear();
		ApplyFastActivity a = start(ApplyFastActivity.class);
		a.findViewById(R.id.apply).performClick();
		// progressDialog returns to null once the request's answer is handled.
		until(() -> a.progressDialog == null);
		JSONObject account = server.accounts.values().iterator().next();
		assertEquals(account.getString("account"), text(a, R.id.account));
		assertEquals(account.getString("password"), text(a, R.id.password));
		assertEquals(account.getString("account"), prefs.getString("Login_Account", ""));
		assertEquals(account.getString("password"), prefs.getString("Login_Password", ""));
		// The new login is saved with its password kept.
		assertTrue(prefs.getBoolean("Login_SavePass", false));
		// A second press, with the account made, opens the login screen.
		a.findViewById(R.id.apply).performClick();
		assertEquals(LoginActivity.class.getName(), next(a));

		ApplyFastActivity again = start(ApplyFastActivity.class);
		// The second visit shows when this device applied, read from ApplyFastTime.
		assertTrue(text(again, R.id.info).contains(prefs.getString("ApplyFastTime", "?")));
		again.findViewById(R.id.apply).performClick();
		until(() -> again.progressDialog == null);
		// Still one account: the device gets its earlier account back, and the password field
		// shows only the hint.
		assertEquals(1, server.accounts.size());
		assertEquals(account.getString("account"), text(again, R.id.account));
		assertEquals(string(R.string.apply_txt_passhint), text(again, R.id.password));
		assertTrue(text(again, R.id.info).contains(account.getString("applyDate")));
		// A null event is enough for the back key here.
		again.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals(Xa_w.class.getName(), next(again));
	}

	/**
	 * Fills the full form with a fixed password and presses apply, agreeing first only when asked.
	 */
	ApplyFullActivity form(String account, String email, boolean agree) {
		ApplyFullActivity a = start(ApplyFullActivity.class);
		((EditText) a.findViewById(R.id.account)).setText(account);
		((EditText) a.findViewById(R.id.password)).setText("secret");
		((EditText) a.findViewById(R.id.email)).setText(email);
		if (agree)
			a.findViewById(R.id.applyfull_agree).performClick();
		a.findViewById(R.id.applyfull_apply).performClick();
		return a;
	}

	@Test
	public void accountFormNeedsTheAgreementThenMakesTheAccountAndOpensLogin() throws Exception {
		ApplyFullActivity a = form("alice1", "alice@mail.test", false);
		// Without the agreement only a toast appears and no request starts.
		assertEquals(string(R.string.applyfull_txt_mustagree), ShadowToast.getTextOfLatestToast());
		assertNull(a.progressDialog);
		a.findViewById(R.id.applyfull_agree).performClick();
		a.findViewById(R.id.applyfull_apply).performClick();
		until(a::isFinishing);
		assertEquals(LoginActivity.class.getName(), next(a));
		assertEquals("secret", server.accounts.get("alice1").getString("password"));
		assertEquals("alice@mail.test", server.accounts.get("alice1").getString("email"));
		assertEquals("alice1", prefs.getString("Login_Account", ""));
		assertEquals("secret", prefs.getString("Login_Password", ""));
	}

	@Test
	public void accountFormRefusalsClearTheirFieldAndTheFormMaySendAgain_backAsks() throws Exception {
		// The cases are an account already taken and an unusable address; the third entry names
		// the field the server refuses, and only that field is cleared.
		String[][] cases = {{"ann1", "ann@mail.test", "account"}, {"ann2", "no-mail", "email"}};
		for (String[] c : cases) {
			ApplyFullActivity a = form(c[0], c[1], true);
			until(() -> a.progressDialog == null);
			assertFalse(a.isFinishing());
			assertEquals(c[2].equals("account") ? "" : c[0], text(a, R.id.account));
			assertEquals(c[2].equals("email") ? "" : c[1], text(a, R.id.email));
			assertTrue(a.findViewById(R.id.applyfull_apply).isEnabled());
		}
		// The second case was refused, so no account was made.
		assertFalse(server.accounts.containsKey("ann2"));
		ApplyFullActivity a = start(ApplyFullActivity.class);
		a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		// Back on a blank form asks before leaving; OK goes to Xa_w.
		assertEquals(string(R.string.applyfull_askexit), message());
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Xa_w.class.getName(), next(a));
	}

	@Test
	public void memberRecordIsFetchedWhenOlderThanFiveMinutes() throws Exception {
		// Moved six minutes on first, so the cached record counts as old and the screen asks the
		// server.
		later();
		Xa_mrc a = start(Xa_mrc.class);
		until(() -> text(a, R.id.account).equals("ann1"));
		assertEquals("500", text(a, R.id.point));
		// 3 wins and 1 loss give a rate of 3/4 = 75.0.
		assertEquals(String.format(string(R.string.userinfo_txt_winrate), 3L, 75.0f), text(a, R.id.winrounds));
		// 90061 seconds is 86400 + 3600 + 60 + 1: one day, hour, minute and second.
		assertEquals(String.format(string(R.string.userinfo_txt_time1), 1, 1, 1, 1), text(a, R.id.online));
		a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals(Xa_m.class.getName(), next(a));
	}

	@Test
	public void memberRecordUsesFreshDataWithoutAskingAndLeavesOnMinusOne() throws Exception {
		// A record stamped now shows the local 42 rather than the server's 600, so no request was
		// made.
		GameData.instance.player.lastUpdate.setToNow();
		GameData.instance.player.point = 42;
		server.accounts.get("ann1").put("point", 600);
		Xa_mrc fresh = start(Xa_mrc.class);
		assertEquals("42", text(fresh, R.id.point));
		later();
		// Once the record is old, the fetch is made with a wrong password and the screen leaves
		// for Xa_w.
		ITWApp.password = "wrong";
		Xa_mrc a = start(Xa_mrc.class);
		until(a::isFinishing);
		assertEquals(Xa_w.class.getName(), next(a));
	}

	@Test
	public void roleGalleryStartsOnTheMembersRoleAndOkKeepsTheServersAnswer() throws Exception {
		Xa_mrl a = start(Xa_mrl.class);
		Gallery gallery = a.findViewById(R.id.gallery);
		// Role 5 opens at position 4, and position 9 below carries role 10: positions count from
		// 0, roles from 1.
		assertEquals(4, gallery.getSelectedItemPosition());
		gallery.performItemClick(null, 9, 10);
		a.findViewById(R.id.ok).performClick();
		until(() -> a.progressDialog == null);
		// Both the cached player and the server's entry now hold role 10.
		assertEquals(10, GameData.instance.player.roleId);
		assertEquals(10, server.accounts.get("ann1").getInt("roleId"));
		assertEquals(string(R.string.role_txt_changed), ShadowToast.getTextOfLatestToast());
		// The icon shows the avatar loaded for role 10.
		assertTrue(((BitmapDrawable) ((ImageView) a.findViewById(R.id.icon)).getDrawable()).getBitmap().sameAs(ITWApp.loadAvatar(10)));
		a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals(Xa_m.class.getName(), next(a));
	}

	@Test
	public void serverDialogListsByLoadAndTheChosenServerLogsInToTheLobby() throws Exception {
		servers(1);
		// Only the client's list says 30 players for server 2; the dialog's text comes from it.
		ITWApp.serverList.get(1).playerCount = 30;
		Xa_slc a = start(Xa_slc.class);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(String.format(string(R.string.selectgs_txt), "Server 2", 30.0f), shadowOf(dialog).getItems()[0].toString());
		// Item 1 here is the first server, the one the member then shows up on.
		shadowOf(dialog).clickOnItem(1);
		click(AlertDialog.BUTTON_POSITIVE);
		until(a::isFinishing);
		assertEquals(Xa_lb.class.getName(), next(a));
		assertTrue(server.gameServers.get(0).online.contains("ann1"));
		// The connection lives in a static client, so it is closed before the next part.
		ITWApp.gameClient.disconnect();
	}

	@Test
	public void serverChoiceModes() throws Exception {
		servers(0);
		// Priority 5 is raised on both lists, so mode 0 picks server 2 without a dialog.
		server.gameServers.get(1).priority = 5;
		ITWApp.serverList.get(1).priority = 5;
		Xa_slc a = start(Xa_slc.class); // the highest priority, no question
		until(a::isFinishing);
		assertTrue(server.gameServers.get(1).online.contains("ann1"));
		ITWApp.gameClient.disconnect();

		ITWApp.serverSelectMode = 3;
		Xa_slc list = start(Xa_slc.class);
		// Mode 3 hands over to Xa_slcs.
		assertEquals(Xa_slcs.class.getName(), next(list));
		// back from the server list, the screen waits for a tap instead of choosing again
		assertFalse(Robolectric.buildActivity(Xa_slc.class).setup().get().isFinishing());

		ITWApp.serverSelectMode = 1;
		ITWApp.serverList.get(1).playerCount = 30;
		Xa_slc auto = start(Xa_slc.class);
		// The neutral button picks for the member: server 1, with fewer players than the 30 on
		// server 2.
		click(AlertDialog.BUTTON_NEUTRAL);
		until(auto::isFinishing);
		assertEquals("Server 1", ITWApp.serverName); // the least loaded
		ITWApp.gameClient.disconnect();

		Xa_slc cancelled = start(Xa_slc.class);
		click(AlertDialog.BUTTON_NEGATIVE);
		// Cancel leaves no login in progress.
		assertFalse(cancelled.loginInProgress);
		int w = ITWApp.screenWidth, h = ITWApp.screenHeight;
		// A down and an up just right of the screen's middle open Xa_slcsv.
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
			cancelled.onTouchEvent(MotionEvent.obtain(0, 0, action, w / 2 + 30, h / 2, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Xa_slcsv.class.getName(), next(cancelled));
		Xa_slc back = start(Xa_slc.class);
		back.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		// Back asks; OK goes to Xa_m.
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Xa_m.class.getName(), next(back));
	}

	/** Mode 0 logs in to the first server at once; the error's text shows. */
	Xa_slc loginFails(String text) throws Exception {
		Xa_slc a = start(Xa_slc.class);
		// Waits for the dialog whose message is exactly text.
		until(() -> text.equals(message()));
		return a;
	}

	@Test
	public void everyLoginFailureShowsItsText() throws Exception {
		servers(0);
		ITWApp.password = "wrong";
		Xa_slc a = loginFails(string(R.string.error_login_passworderror));
		// OK on the password error keeps the screen open with no login running.
		click(AlertDialog.BUTTON_POSITIVE);
		assertFalse(a.loginInProgress);
		assertFalse(a.isFinishing());

		ITWApp.password = "pw";
		// The server's own message is shown word for word.
		server.gameServers.get(0).message = "Closed until noon.";
		loginFails("Closed until noon.");
		server.gameServers.get(0).message = null;

		// A member id other than 1001 gets the wrong-key error, after which the screen goes to
		// Xa_w.
		ITWApp.memberId = 7; // another login's key
		Xa_slc key = loginFails(string(R.string.error_login_wrongloginkey));
		assertEquals(Xa_w.class.getName(), next(key));
		ITWApp.memberId = 1001;

		// Port 0 cannot be connected to, so the connect error shows.
		ITWApp.serverList.get(0).port = 0; // the connect cannot start
		loginFails(string(R.string.error_login_connectfailed));
	}

	@Test
	public void serverListShowsMostPlayersFirstAndATapLogsIn() throws Exception {
		servers(4);
		Xa_slcs a = start(Xa_slcs.class);
		// 10000 is the id the list's scroll view carries.
		ViewGroup scroll = a.findViewById(10000);
		// Waits until the list, fetched from the server, puts Server 2 first, the one given an
		// extra player.
		until(() -> ((TextView) ((ViewGroup) ((ViewGroup) ((ViewGroup) scroll.getChildAt(0)).getChildAt(0)).getChildAt(0)).findViewById(R.id.name)).getText().equals("Server 2"));
		ViewGroup row = (ViewGroup) ((ViewGroup) scroll.getChildAt(0)).getChildAt(0);
		// The info shows server 2's one player as 1.0.
		assertEquals(String.format(string(R.string.selectgs_txt_info), 1.0f), ((TextView) row.getChildAt(0).findViewById(R.id.info)).getText().toString());
		// The second cell of that row is server 1; tapping it logs in there.
		row.getChildAt(1).findViewById(R.id.server).performClick();
		until(a::isFinishing);
		assertEquals(Xa_lb.class.getName(), next(a));
		assertTrue(server.gameServers.get(0).online.contains("ann1"));
		ITWApp.gameClient.disconnect();

		Xa_slcs back = start(Xa_slcs.class);
		back.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals(Xa_slc.class.getName(), next(back));
		// A page the server does not have makes the list screen give up and go to Xa_w.
		ITWApp.urlServerList = base + "AndroidNoSuchPage.php";
		Xa_slcs broken = start(Xa_slcs.class);
		until(broken::isFinishing);
		assertEquals(Xa_w.class.getName(), next(broken));
	}

	@Test
	public void customerServiceSendsTheMessageKeepsTheContactAndShowsTheAnswer() throws Exception {
		Xa_slcsv a = start(Xa_slcsv.class);
		((EditText) a.findViewById(R.id.contact)).setText("ann@mail.test");
		((EditText) a.findViewById(R.id.message)).setText("My cards vanished.");
		a.findViewById(R.id.send).performClick();
		// The answer, with the message number, kind and contact, shows in a dialog.
		until(() -> a.progressDialog == null);
		assertEquals("Message 1 (Account) received. We will answer at ann@mail.test.", message());
		// The contact is kept in ServiceContact and fills the field the next time the screen
		// opens.
		assertEquals("ann@mail.test", prefs.getString("ServiceContact", ""));
		assertEquals("ann@mail.test", text(start(Xa_slcsv.class), R.id.contact));
		// Back returns to Xa_slc.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals(Xa_slc.class.getName(), next(a));
	}
}
