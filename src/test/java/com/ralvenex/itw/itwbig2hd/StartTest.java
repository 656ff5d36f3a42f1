/*
 * Runs Robolectric tests of the splash Xa_spl, the main menu Xa_w, the member menu Xa_m,
 * LoginActivity and the member record Xa_mrc against a GameServer from AppStart.startHost(). setUp
 * points ITWApp's login, banner and user-info URLs at that server and resets the static ad list,
 * pending messages, music flag and banner masks. ITWApp keeps these in static fields shared by
 * every screen, so values left by another test would otherwise carry over. next() alternates
 * main-looper idling with real sleeps so that work on other threads and posted callbacks can both
 * progress, then reads the next started activity. Outcomes are checked through shadows: intents,
 * dialogs, menu titles, preferences and view visibility.
 */
package com.ralvenex.itw.itwbig2hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.ads.AdView;
import com.ralvenex.itw.ITWApp;

import gameserver.GameServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import start.AppStart;

/** The start, the menus, the ads, the login and the member menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class StartTest {
	GameServer server;

	@Before
	public void setUp() throws Exception {
		// Tests add accounts to this server and register handlers on it; tearDown stops it.
		server = AppStart.startHost();
		ITWApp.urlLogin = server.baseUrl() + "AndroidLogin.php";
		ITWApp.urlBanner = server.baseUrl() + "Banner.php";
		ITWApp.urlUserInfo = server.baseUrl() + "AndroidUserInfo.php";
		ITWApp.adEntries.clear();
		ITWApp.pendingMessages.clear();
		ITWApp.musicEnabled = true;
		// Reset each test because a banner tap clears bits of this mask; the ads test clears
		// 0x10000.
		ITWApp.bannerShow = 167772159L;
		// No click rules apply unless a test sets them.
		ITWApp.bannerClickOnce = 0;
		ITWApp.bannerClickHide = 0;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	static Intent next(Activity screen, BooleanSupplier until) throws InterruptedException {
		// At most 300 rounds, each advancing the looper clock 50 ms and sleeping 20 ms real: about
		// 15 s of virtual time and 6 s real before giving up.
		for (int i = 0; i < 300 && !until.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		// Returns whatever was started even if the condition never held, so callers can assert
		// null.
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void startFetchesTheBroadcastAndOpensTheMainMenu() throws Exception {
		// an address not saved takes its default, over HTTPS
		RuntimeEnvironment.getApplication().getSharedPreferences(ITWApp.prefsName, 0).edit().remove("URL_ChangePassword").commit();
		Xa_spl splash = Robolectric.buildActivity(Xa_spl.class).setup().get();
		assertEquals(server.baseUrl() + "AndroidLogin.php", ITWApp.urlLogin);
		assertTrue(ITWApp.urlChangePassword.startsWith("https://"));
		// The splash finishes only after the broadcast answer has been handled.
		Intent intent = next(splash, splash::isFinishing);
		assertEquals(Xa_w.class.getName(), intent.getComponent().getClassName());
		// the broadcast: one entry for the members, one per game server, a welcome, the settings
		assertEquals(3, ITWApp.adEntries.size());
		assertTrue(ITWApp.adEntries.get(1).text.startsWith("Server 1"));
		assertEquals(1, ITWApp.pendingMessages.size());
		// The flags come from the broadcast's settings; the ads test reuses the same value.
		assertEquals(0xffff00L, ITWApp.adViewFlags);
		assertNotNull(ITWApp.backgroundMusic);

		// back on the splash, while the broadcast is slow, stops it: no main menu
		server.register("AndroidBroadcast.php", (s, params) -> {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return new JSONObject().put("result", 100);
		});
		Xa_spl stopped = Robolectric.buildActivity(Xa_spl.class).setup().get();
		stopped.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(stopped.isFinishing());
		// The condition never holds, so next() runs its full loop; still null means the late
		// answer opened no main menu.
		assertNull(next(stopped, () -> false));
	}

	@Test
	public void menusToggleMusicAndExit() throws Exception {
		// Music is created and playing first, so the menu starts in the on state and offers "Music
		// off".
		ITWApp.createMusic();
		ITWApp.backgroundMusic.start();
		Xa_w main = Robolectric.buildActivity(Xa_w.class).setup().get();
		Menu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		MenuItem music = menu.findItem(R.id.menu_music);
		assertEquals("Music off", music.getTitle().toString());

		// Turning music off saves Music = false and releases the player, leaving backgroundMusic
		// null.
		main.onOptionsItemSelected(music);
		assertEquals("Music on", music.getTitle().toString());
		assertFalse(main.getSharedPreferences(ITWApp.prefsName, 0).getBoolean("Music", true));
		assertNull(ITWApp.backgroundMusic);
		// Turning it on again creates a new player and starts it.
		main.onOptionsItemSelected(music);
		assertTrue(ITWApp.backgroundMusic.isPlaying());
		assertEquals("Music off", music.getTitle().toString());

		main.onOptionsItemSelected(menu.findItem(R.id.menu_homepage));
		assertEquals(server.baseUrl(), shadowOf(main).getNextStartedActivity().getDataString());

		// exit asks first; back on the main menu asks too
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The newest dialog is the exit confirmation raised by the back key.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// Declining leaves the main menu open.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(main.isFinishing());
		main.onOptionsItemSelected(menu.findItem(R.id.menu_exit));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
		// Exiting also releases the music.
		assertNull(ITWApp.backgroundMusic);
	}

	@Test
	public void adsComeFromTheServiceOrTheHouse() throws Exception {
		// Xa_m's bit (0x10000) gets AdMob: an ad arrives, a tap clears the bit where it is "once"
		ITWApp.adViewFlags = 0xffff00L;
		// A non-empty unit id lets Xa_m create an AdView.
		ITWApp.adUnitId = "unit-1";
		// Both masks hold Xa_m's bit, so one tap clears it from bannerShow and hides the ad.
		ITWApp.bannerClickOnce = 0x10000L;
		ITWApp.bannerClickHide = 0x10000L;
		Xa_m member = Robolectric.buildActivity(Xa_m.class).setup().get();
		assertTrue(member.adView instanceof AdView);
		assertEquals(View.VISIBLE, member.adView.getVisibility());
		member.adView.performClick();
		assertEquals(0, ITWApp.bannerShow & 0x10000L);
		assertEquals(View.INVISIBLE, member.adView.getVisibility());

		// no ad for an empty unit: the house ad takes its place
		ITWApp.adUnitId = "";
		// Restored because the tap above cleared Xa_m's bit.
		ITWApp.bannerShow = 167772159L;
		member = Robolectric.buildActivity(Xa_m.class).setup().get();
		// With an empty unit the AdView is GONE and a house TextView is appended as rootLayout's
		// last child.
		assertEquals(View.GONE, member.adView.getVisibility());
		TextView house = (TextView) member.rootLayout.getChildAt(member.rootLayout.getChildCount() - 1);
		assertEquals("Big Two", house.getText().toString());

		// Xa_w's bit has no AdMob: the house ad runs the broadcast's entries; the flipper's entry opens its URL
		ITWApp.adEntries.add(entry("Server 1: 3 players", "http://127.0.0.1/a"));
		// Two entries give the flipper two children, one per entry.
		ITWApp.adEntries.add(entry("News", "http://127.0.0.1/b"));
		Xa_w main = Robolectric.buildActivity(Xa_w.class).setup().get();
		assertNull(main.adView);
		assertEquals(2, main.flipper.getChildCount());
		// The flipper shows entry 0 first, matched by its viewId.
		assertEquals(ITWApp.adEntries.get(0).viewId, main.flipper.getCurrentView().getId());
		TextView mainHouse = (TextView) main.rootLayout.getChildAt(main.rootLayout.getChildCount() - 1);
		assertTrue(mainHouse.getText().toString().contains("News"));
		// After moving to entry 1, a click opens that entry's URL.
		main.flipper.showNext();
		main.flipper.performClick();
		assertEquals("http://127.0.0.1/b", shadowOf(main).getNextStartedActivity().getDataString());
	}

	/**
	 * Each entry gets a fresh id from generateViewId so flipper children can be matched to entries
	 * by id.
	 */
	static com.ralvenex.itw.AdEntry entry(String text, String url) {
		com.ralvenex.itw.AdEntry e = new com.ralvenex.itw.AdEntry();
		e.viewId = View.generateViewId();
		e.text = text;
		e.url = url;
		return e;
	}

	@Test
	public void loginOpensTheMemberMenu() throws Exception {
		// Login reads memberId 1001 and roleId 5 into GameData and ITWApp; the 3 wins feed the
		// record screen later.
		server.accounts.put("ann1", new JSONObject().put("account", "ann1").put("password", "pw").put("memberId", 1001).put("roleId", 5).put("winRounds", 3));
		// The saved account fills the form; the saved wrong password makes the first login fail,
		// and SavePass lets a good login overwrite it.
		RuntimeEnvironment.getApplication().getSharedPreferences(ITWApp.prefsName, 0).edit()
				.putString("Login_Account", "ann1").putString("Login_Password", "bad").putBoolean("Login_SavePass", true).commit();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("ann1", login.accountText.getText().toString());

		// the server's refusal is shown
		login.findViewById(R.string.login_txt_login).performClick();
		// A refusal starts no activity, so next() returns null once the progress dialog is gone.
		assertNull(next(login, () -> login.progressDialog == null));
		assertEquals("The password of ann1 is wrong.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		login.passwordText.setText("pw");
		login.findViewById(R.string.login_txt_login).performClick();
		// Waits until the login screen finishes and Xa_m is started.
		Intent intent = next(login, login::isFinishing);
		assertEquals(Xa_m.class.getName(), intent.getComponent().getClassName());
		assertEquals(1001, GameData.instance.player.memberId);
		assertEquals(5, GameData.instance.player.roleId);
		assertEquals(1001, ITWApp.memberId);
		// The login leaves two game servers in ITWApp.serverList.
		assertEquals(2, ITWApp.serverList.size());
		assertEquals("pw", login.getSharedPreferences(ITWApp.prefsName, 0).getString("Login_Password", ""));

		// the member menu: online, record, role; back to the main menu
		Xa_m member = Robolectric.buildActivity(Xa_m.class, intent).setup().get();
		// The panel's first child carries the member's account label.
		ViewGroup panel = member.panel;
		assertEquals("Member: ann1", ((TextView) panel.getChildAt(0)).getText().toString());
		member.findViewById(R.string.member_txt_record).performClick();
		assertEquals(Xa_mrc.class.getName(), shadowOf(member).getNextStartedActivity().getComponent().getClassName());
		// the record asks the server at once: the member's data is from long ago on a real clock
		Xa_mrc record = Robolectric.buildActivity(Xa_mrc.class).setup().get();
		TextView won = record.findViewById(R.id.winrounds);
		// Waits for the server's answer to fill the text: 3 wins and 0 losses give 100.0%.
		next(record, () -> won.getText().toString().startsWith("3 "));
		assertEquals("3 (100.0%)", won.getText().toString());
		// A new Xa_m, since the earlier one already started the record screen.
		member = Robolectric.buildActivity(Xa_m.class, intent).setup().get();
		member.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Xa_w.class.getName(), shadowOf(member).getNextStartedActivity().getComponent().getClassName());
	}
}
