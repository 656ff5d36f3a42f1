/*
 * Test harness that boots the whole app and walks through its screens as they open. startHost is
 * public and static so other tests can reuse the prepared device and server. start builds the
 * launcher activity, screenshots it, then polls its started activities and builds the next one
 * from that intent. It repeats until a screen starts nothing within about five seconds, and then
 * stops the server.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.ralvenex.itw.ITWApp;
import com.ralvenex.itw.itwbig2hd.Xa_spl;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.time.Instant;

/**
 * Starts the app in Robolectric, its host: the game server's stand-in on loopback, the URL_*
 * settings pointed at it, the manifest's permissions granted, media the device can play, the
 * clock at the real time; then the launcher Xa_spl. Each screen that opens is reported with a PNG
 * of it under target/screens/.
 * Run: mvn -B -q test -Dtest=AppStart -Dsurefire.redirect=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class AppStart {
	/**
	 * Each name becomes the setting URL_NAME, pointing at the page AndroidNAME.php on the server.
	 * For example, Login becomes URL_Login = base + "AndroidLogin.php".
	 */
	static final String[] URLS = {"Login", "UserInfo", "Broadcast", "Notice", "ApplyFast", "ApplyFull", "Rank", "Service",
			"ChangeRole", "ChangePassword", "ChangeAccount", "ExchangeCoin", "MyRank", "ServerList", "TestNetwork", "GetCoin"};

	/** The stand-in server started and the device set up as a user's would be. */
	public static GameServer startHost() throws Exception {
		GameServer server = new GameServer();
		// start() returns the server's base address, to which each page name is appended as given.
		String base = server.start();
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferences.Editor settings = app.getSharedPreferences(ITWApp.prefsName, 0).edit();
		for (String name : URLS) {
			settings.putString("URL_" + name, base + "Android" + name + ".php");
		}
		// RankSingle shares the Rank page, and Banner has no Android prefix, so neither can go
		// through the loop. commit() writes the settings synchronously, before any screen reads
		// them.
		settings.putString("URL_RankSingle", base + "AndroidRank.php").putString("URL_Banner", base + "Banner.php").commit();
		// Every permission the manifest requests is granted up front, so no screen stops at a
		// permission prompt.
		shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		// a tune longer than any run: each screen's start() of a playing one adds a completion
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(24 * 3600 * 1000, 0));
		// Robolectric's clock does not follow wall time, so the real time is set here for any date
		// shown or sent.
		SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
		return server;
	}

	/** Writes what the activity shows to target/screens/NAME.png. */
	public static File screenshot(Activity activity, String name) throws Exception {
		View view = activity.getWindow().getDecorView();
		// The size is at least 1 by 1 because a bitmap cannot be created with a zero dimension,
		// which a view not yet laid out would have.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		// mkdirs creates target/screens on the first call. Later calls leave it as it is.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	@Test
	public void start() throws Exception {
		GameServer server = startHost();
		Activity screen = Robolectric.buildActivity(Xa_spl.class).setup().get();
		for (int n = 1; screen != null; n++) {
			System.out.println("screen " + n + ": " + screen.getClass().getName() + " -> " + screenshot(screen, n + "-" + screen.getClass().getSimpleName()));
			Intent next = null;
			// The polling lasts at most 50 rounds of 100 ms of looper time plus 100 ms of real
			// time. The real sleep gives work on other threads, such as network replies, time to
			// arrive.
			for (int wait = 0; wait < 50 && next == null; wait++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(100);
				next = shadowOf(screen).getNextStartedActivity();
			}
			// The next screen is built from the started intent's component class and gets that
			// intent, so the extras it was given reach it. A null next ends the loop.
			screen = next == null ? null : Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
		server.stop();
	}
}
