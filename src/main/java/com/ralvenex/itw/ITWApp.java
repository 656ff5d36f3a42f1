/*
 * Keeps the process-wide state as static fields that every screen reads and writes. It also offers
 * the shared helpers: form posts with JSON replies, server lists, asset bitmaps, ad views, music,
 * common dialogs and opening URLs. onCreate stores the instance in app before initialize reads its
 * context, resources and screen size. Worker threads write httpResult, reply fields and
 * loadedImages, and main-thread handlers read them afterwards; only loadedImages is locked.
 * prepareConnection must run before GameClient.connect, so that connectCallback routes the login
 * result to GameClient.handleMessage.
 */
package com.ralvenex.itw;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.ads.AdView;
import com.ralvenex.itw.itwbig2hd.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * The application: the state and helpers that every screen shares.
 */
public class ITWApp extends Application {
	// ----- application and device
	public static ITWApp app = null;
	public static Context appContext = null;
	public static Resources appResources = null;
	public static AssetManager assets = null;
	public static DisplayMetrics displayMetrics = null;
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static int screenDensity = 0;
	public static int sdkVersion = 0;
	/**
	 * Every decode in loadBitmap uses this one object, so changing it affects all images loaded
	 * afterwards.
	 */
	public static BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
	public static String packageName = "";
	public static String versionName = "";
	public static String fullVersion = "";
	public static String macAddress = "";
	public static String deviceId = "";
	public static String deviceInfo = "";
	public static int networkType = 0;
	public static double latitude = 0;
	public static double longitude = 0;
	public static String locationName = "";
	public static String countryName = "";
	/**
	 * Name of the private SharedPreferences file; toggleMusic stores the "Music" flag in it.
	 */
	public static final String prefsName = "ITWConfig";
	public static Random random = new Random();
	public static Time now = new Time();
	public static Time baseTime = new Time();
	public static Time singleTime = new Time();
	public static String imageKey = "";

	// ----- screens
	public static Activity currentActivity = null;
	public static int gameMode = 0;
	public static boolean inGame = false;
	public static boolean gamePaused = false;

	// ----- sound and music
	public static MediaPlayer backgroundMusic = null;
	public static boolean musicEnabled = true;
	public static boolean skipTitleMusic = false;
	public static boolean soundOn = true;
	public static SoundPool soundPool = null;
	public static HashMap<Long, Integer> soundStreams = new HashMap<Long, Integer>();
	public static HashMap<String, Integer> loadedStreams = new HashMap<String, Integer>();
	/**
	 * Banner threads write to this map, so every access locks on the map itself.
	 */
	public static HashMap<String, Bitmap> loadedImages = new HashMap<String, Bitmap>();

	// ----- server addresses (preferences URL_*)
	public static String urlLogin = "";
	public static String urlUserInfo = "";
	public static String urlBroadcast = "";
	public static String urlNotice = "";
	public static String urlApplyFast = "";
	public static String urlApplyFull = "";
	public static String urlRank = "";
	public static String urlRankSingle = "";
	public static String urlService = "";
	public static String urlChangeRole = "";
	public static String urlChangePassword = "";
	public static String urlChangeAccount = "";
	public static String urlExchangeCoin = "";
	public static String urlMyRank = "";
	public static String urlServerList = "";
	public static String urlBanner = "";
	public static String urlTestNetwork = "";
	public static String urlGetCoin = "";
	/** The code of the last HTTP reply. */
	public static int httpResult = 0;

	// ----- ads: one bit per screen
	public static long bannerShow = 0;
	public static long bannerClickHide = 0;
	public static long bannerClickOnce = 0;
	public static int bannerTime = 0;
	public static int bannerOverWinner = 4;
	public static int bannerWallpaperVer = 0;
	public static String bannerWallpaper = "";
	public static long rejoinInterval = 60000;
	/**
	 * AdMob is used for a screen only when its bit is set both here and in bannerShow.
	 */
	public static long adViewFlags = 0;
	public static String adUnitId = "";
	public static int webBannerOdds = 0;
	public static boolean webBannerCreated = false;
	public static int bannerCount = 0;
	/**
	 * initialize creates it once on the main looper and keeps it across later calls.
	 */
	public static Handler bannerHandler = null;
	public static Object bannerUpdater = null;
	public static int adFlipInterval = 5000;
	/**
	 * The house ad's text and click and loadFlipperAds all read this list; each viewId must match
	 * the id of its flipper view.
	 */
	public static ArrayList<AdEntry> adEntries = new ArrayList<AdEntry>();
	/**
	 * A queue: showPendingMessage takes messages from the front, one per dialog.
	 */
	public static ArrayList<String> pendingMessages = new ArrayList<String>();

	// ----- account and member
	public static String account = "";
	public static String password = "";
	public static String applyDate = "";
	/**
	 * Sent as the last field of the game login line and as the id of the coin page.
	 */
	public static long memberId = 0;
	public static String singleNickname = "";
	public static RankInfo[] rankList = null;
	public static RankInfo[] singleRankList = null;
	public static String userAccount = "";
	public static long userRank = 0;
	public static String userRankData = "";

	// ----- single play
	public static long playerId = 0;
	public static int seatIndex = 0;
	public static Bitmap avatarBitmap = null;

	// ----- game servers and login
	public static int serverSelectMode = 0;
	public static ArrayList<ServerInfo> serverList = new ArrayList<ServerInfo>();
	public static ArrayList<ServerInfo> serverStatusList = new ArrayList<ServerInfo>();
	public static String serverHost = "";
	public static int serverPort = 0;
	public static String serverName = "";
	/**
	 * 0 after a successful login, otherwise the code GameClient.login chose; loginMessage holds
	 * the server's text only for a MSG reply and is empty otherwise.
	 */
	public static int loginStatus = 0;
	public static String loginMessage = "";
	/**
	 * May be null; the login result is then only stored, and no screen is told.
	 */
	public static GameStateListener loginCallback = null;
	/**
	 * A main-looper handler whose callback is gameClient; releaseConnection only drops this
	 * reference.
	 */
	public static Handler connectCallback = null;
	public static GameClient gameClient = null;

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
		initialize();
	}

	/** Takes the application's context, resources and screen (again at each start). */
	public static void initialize() {
		appContext = app.getApplicationContext();
		appResources = app.getResources();
		assets = app.getAssets();
		packageName = app.getPackageName();
		displayMetrics = appResources.getDisplayMetrics();
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		screenDensity = displayMetrics.densityDpi;
		// Only the first call makes the handler, so runnables already posted to it survive a later
		// initialize.
		if(bannerHandler == null)
			bannerHandler = new Handler(Looper.getMainLooper());
	}

	public static void registerActivity(Activity activity) {
		currentActivity = activity;
	}

	public static void logException(Exception e) {
		// String.valueOf turns a missing message into the text null, so the log call always gets a
		// string.
		Log.e("ITWApp", String.valueOf(e.getMessage()), e);
	}

	/** The game client, and the handler through which its login reaches loginCallback. */
	public static void prepareConnection() {
		// One client serves the whole process; the handler is rebuilt on each call, always on the
		// main looper, so handleMessage runs on the UI thread.
		if(gameClient == null)
			gameClient = new GameClient();
		connectCallback = new Handler(Looper.getMainLooper(), gameClient);
	}

	public static void releaseConnection() {
		// Only clears the field; a login message already queued on that handler is still
		// delivered.
		connectCallback = null;
	}

	/**
	 * Fills list (serverList from the login, serverStatusList from URL_ServerList) from a reply's
	 * "servers", named as ServerInfo's fields; its "serverSelectMode", when it has one, is kept.
	 */
	public static void readServers(JSONObject reply, ArrayList<ServerInfo> list) {
		// A missing or non-array servers value gives null, and the list is still cleared, so such
		// a reply leaves the list empty.
		JSONArray servers = reply.optJSONArray("servers");
		list.clear();
		for(int i = 0; servers != null && i < servers.length(); i++) {
			JSONObject o = servers.optJSONObject(i);
			ServerInfo si = new ServerInfo();
			si.id = o.optInt("id");
			si.name = o.optString("name");
			si.host = o.optString("host");
			si.port = o.optInt("port");
			si.description = o.optString("description");
			si.flags = o.optInt("flags");
			si.status = o.optInt("status");
			si.iconIndex = o.optInt("iconIndex");
			// The cast keeps the low eight bits: 300 becomes 44 and 200 becomes -56.
			si.priority = (byte)o.optInt("priority");
			si.playerCount = o.optInt("playerCount");
			si.maxPlayers = o.optInt("maxPlayers");
			list.add(si);
		}
		// The current mode is the default, so a reply without the key changes nothing.
		serverSelectMode = reply.optInt("serverSelectMode", serverSelectMode);
	}

	/**
	 * Posts the form fields (name, value, name, value...) to url and reads the JSON reply; its
	 * "result" goes to httpResult. Returns null (httpResult -1) when no reply could be read.
	 */
	public static JSONObject httpPost(String url, String... fields) {
		// Blocking network I/O: call it from a worker thread, as the apply tasks do.
		try {
			StringBuilder form = new StringBuilder();
			// Only whole pairs are sent: ("a", "x y", "b") gives a=x+y and drops the trailing b; a
			// null value is sent as empty.
			for(int i = 0; i + 1 < fields.length; i += 2) {
				if(form.length() > 0)
					form.append('&');
				form.append(URLEncoder.encode(fields[i], "UTF-8")).append('=').append(URLEncoder.encode(fields[i + 1] == null ? "" : fields[i + 1], "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// Replies with code 400 or above are read from the error stream, so a JSON error body
			// is still parsed.
			InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for(int n; (n = in.read(buffer)) > 0; )
				reply.write(buffer, 0, n);
			in.close();
			connection.disconnect();
			// A body that is not a JSON object throws, ending in the catch with null and -1.
			JSONObject json = new JSONObject(reply.toString("UTF-8"));
			// A JSON reply without result still returns the object, with httpResult -1.
			httpResult = json.optInt("result", -1);
			return json;
		} catch(Exception e) {
			logException(e);
			httpResult = -1;
			return null;
		}
	}

	public static boolean isLocalPlayer(long id) {
		return id == playerId;
	}

	/** One of the ordinary roles 1..10. */
	public static int randomAvatarId() {
		// nextInt(10) gives 0 to 9, which the 1 shifts to 1 to 10.
		return 1 + random.nextInt(10);
	}

	/** The role's icon, or the unknown icon. */
	public static Bitmap loadAvatar(int avatarId) {
		// Example: avatarId 3 maps to icon 10 and opens r10/r10_icon.dat; if that fails the
		// unknown icon is tried, which may itself give null.
		int icon = toIconRoleId(avatarId);
		Bitmap bitmap = loadBitmap(assets, "r" + icon + "/r" + icon + "_icon.dat", imageKey);
		return bitmap != null ? bitmap : loadBitmap(assets, "misc/icon_unknow.dat", imageKey);
	}

	/** Decodes an image of the assets (the .dat files are plain images); null when it can't. */
	public static Bitmap loadBitmap(AssetManager am, String name, String key) {
		try {
			InputStream in = am.open(name);
			// decodeStream gives null for data it cannot decode, and a missing asset throws
			// IOException; both end in null.
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, bitmapOptions);
			in.close();
			return bitmap;
		} catch(IOException e) {
			logException(e);
			return null;
		}
	}

	/** Roles 3 and 10 share one icon, as do 100 and 102. */
	public static int toIconRoleId(int roleId) {
		// Any other id, including 10 and 100 themselves, is returned unchanged.
		switch(roleId) {
			case 3: return 10;
			case 102: return 100;
			default: return roleId;
		}
	}

	/** Loads the banner image into loadedImages off the UI thread and hands it to handler. */
	public static Object createBannerUpdater(final Context context, final String asset, final Handler handler) {
		Thread thread = new Thread("BannerUpdater") {
			@Override
			public void run() {
				Bitmap bitmap = loadBitmap(context.getAssets(), asset, imageKey);
				// A failed load sends nothing, so the handler never receives a null bitmap.
				if(bitmap == null)
					return;
				synchronized(loadedImages) {
					loadedImages.put(asset, bitmap);
				}
				// The message's what is 0 and its obj is the bitmap; the handler's own looper
				// delivers it.
				if(handler != null)
					handler.sendMessage(handler.obtainMessage(0, bitmap));
			}
		};
		thread.setDaemon(true);
		thread.start();
		return thread;
	}

	/**
	 * The AdMob view of the screen whose bit is mask, when its bit is shown and the server gives
	 * that screen AdMob; invisible until the listener's onReceiveAd. Null otherwise: the screen then shows
	 * the house ad.
	 */
	public static View createAdView(long mask, Activity activity, int width, int heightOrDensity, com.google.ads.AdListener listener, ViewFlipper flipper) {
		// Both masks must carry the bit: with bannerShow 6, adViewFlags 2 and mask 4, adViewFlags
		// & 4 is 0, so null is returned and the house ad is used.
		if((bannerShow & mask) == 0 || (adViewFlags & mask) == 0)
			return null;
		AdView adView = new AdView(activity, com.google.ads.AdSize.BANNER, adUnitId);
		adView.setAdListener(listener);
		adView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		adView.setVisibility(View.INVISIBLE);
		// The request starts at once, before the caller adds the view to any layout.
		adView.loadAd(new com.google.ads.AdRequest());
		return adView;
	}

	/**
	 * The house ad (kind 0 in place of AdMob, 1 after AdMob gave none): a strip at the bottom
	 * that runs the broadcast's entries; a tap opens the entry the flipper shows. Hidden unless
	 * the screen's bit is shown.
	 */
	public static View createHouseAdView(int kind, long mask, final Activity activity, int width, int height, int density, final ViewFlipper flipper) {
		TextView view = new TextView(activity);
		StringBuilder text = new StringBuilder();
		for(AdEntry entry : adEntries)
			text.append(text.length() > 0 ? "    " : "").append(entry.text);
		view.setText(text.length() > 0 ? text.toString() : activity.getString(R.string.app_name));
		view.setSingleLine(true);
		// A marquee scrolls only while the view is selected, hence setSelected; the repeat limit
		// -1 makes it scroll without end.
		view.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		view.setMarqueeRepeatLimit(-1);
		view.setSelected(true);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(0xff2a4a8a);
		// 50 density-independent pixels: density 240 gives 50 * 240 / 160 = 75 px; a density of 0
		// or less leaves the height to the text.
		int h = density > 0 ? 50 * density / 160 : FrameLayout.LayoutParams.WRAP_CONTENT;
		// A width of 0 or less fills the parent.
		view.setLayoutParams(new FrameLayout.LayoutParams(width > 0 ? width : FrameLayout.LayoutParams.MATCH_PARENT, h, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		// Without the screen's bit the strip is GONE and takes no space.
		view.setVisibility((bannerShow & mask) != 0 ? View.VISIBLE : View.GONE);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the first entry whose viewId equals the current view's id; with no current
				// view the first entry opens, and with no match nothing opens.
				View current = flipper.getCurrentView();
				for(AdEntry entry : adEntries) {
					if(current == null || entry.viewId == current.getId()) {
						openUrl(activity, entry.url);
						break;
					}
				}
			}
		});
		return view;
	}

	/** Fills the flipper with one view per broadcast entry, each with the entry's viewId. */
	public static void loadFlipperAds(Activity activity, ViewFlipper flipper) {
		// Clears the flipper first, so calling this again rebuilds the views rather than
		// duplicating them.
		flipper.removeAllViews();
		for(AdEntry entry : adEntries) {
			TextView view = new TextView(activity);
			// The house ad's click compares this id with AdEntry.viewId; if two entries share an
			// id, either tap opens the first one's URL.
			view.setId(entry.viewId);
			view.setText(entry.text);
			view.setTextColor(Color.WHITE);
			view.setSingleLine(true);
			view.setGravity(Gravity.CENTER_VERTICAL);
			flipper.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		}
	}

	/** Makes the background music (the title tune, looped) when music is on; the screens start it. */
	public static void createMusic() {
		// Runs only when music is enabled and no player exists yet; MediaPlayer.create returns
		// null on failure, which leaves the field null so a later call retries.
		if(musicEnabled && backgroundMusic == null) {
			backgroundMusic = MediaPlayer.create(appContext, R.raw.itwtitle);
			if(backgroundMusic != null)
				backgroundMusic.setLooping(true);
		}
	}

	/**
	 * Music on or off (preference Music). Off releases the player, so that no screen's onResume
	 * starts it again. The item then names the next action.
	 */
	public static void toggleMusic(Activity activity, MenuItem item) {
		// Flipped before saving, so the stored value is the new state.
		musicEnabled = !musicEnabled;
		try {
			activity.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putBoolean("Music", musicEnabled).commit();
		} catch(ClassCastException e) {
			logException(e);
		}
		if(musicEnabled) {
			createMusic();
			if(backgroundMusic != null)
				backgroundMusic.start();
			// The item offers the opposite action: with music now on, it shows the music-off text
			// and icon.
			item.setTitle(R.string.menu_txt_musicoff);
			item.setIcon(R.drawable.icon_menu_musicoff);
		} else {
			if(backgroundMusic != null) {
				backgroundMusic.pause();
				// The player is released, not just paused, and the field is cleared, so
				// createMusic builds a new player when music is turned on again.
				backgroundMusic.release();
				backgroundMusic = null;
			}
			item.setTitle(R.string.menu_txt_musicon);
			item.setIcon(R.drawable.icon_menu_musicon);
		}
	}

	/** Asks, then tells the listener the session ends and ends the app. */
	public static void confirmExit(Context context, final Activity activity, final SessionListener listener) {
		new AlertDialog.Builder(context).setTitle(R.string.alert_dlg_exittitle).setMessage(R.string.alert_dlg_exitmsg).setIcon(R.drawable.icon_sad)
			.setPositiveButton(R.string.alert_dlg_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Order: the session is told first, then the socket is closed and the music
					// released, and only then does every activity of this task finish.
					if(listener != null)
						listener.onSessionEnd();
					if(gameClient != null)
						gameClient.disconnect();
					if(backgroundMusic != null) {
						backgroundMusic.release();
						backgroundMusic = null;
					}
					activity.finishAffinity();
				}
			})
			.setNegativeButton(R.string.alert_dlg_cancel, null).show();
	}

	/** The service information; after it, task shows the waiting messages. */
	public static void showServiceDialog(Activity activity, int kind, final Handler handler, final Runnable task) {
		// The format's arguments are fullVersion, account and deviceId, in that order.
		String text = String.format(activity.getString(R.string.alert_dlg_servicemsg), fullVersion, account, deviceId);
		new AlertDialog.Builder(activity).setTitle(R.string.alert_dlg_service).setMessage(text).setIcon(R.drawable.icon_menu_service)
			.setPositiveButton(R.string.alert_dlg_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Nothing is posted when no message waits or when handler or task is null;
					// otherwise task runs 200 ms after OK.
					if(handler != null && task != null && pendingMessages.size() > 0)
						handler.postDelayed(task, 200);
				}
			}).show();
	}

	/**
	 * Shows the first waiting message and takes it off the list; once it is closed, task runs
	 * again for the next one.
	 */
	public static void showPendingMessage(Activity activity, final Handler handler, final Runnable task) {
		// Returns at once on an empty queue or a closing activity, so no dialog is built for a
		// screen that is going away.
		if(pendingMessages.size() == 0 || activity.isFinishing())
			return;
		// The message is taken off the queue before it is shown, so each message is shown once
		// even if its dialog is closed without OK.
		String message = pendingMessages.remove(0);
		new AlertDialog.Builder(activity).setTitle(R.string.app_name).setMessage(message)
			.setPositiveButton(R.string.alert_dlg_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Only OK chains to the next message; a dialog closed in any other way leaves
					// the rest queued until task runs again.
					if(pendingMessages.size() > 0)
						handler.postDelayed(task, 200);
				}
			}).show();
	}

	public static void showRules(Activity activity) {
		new AlertDialog.Builder(activity).setTitle(R.string.alert_dlg_rule).setMessage(R.string.alert_dlg_rulemsg).setIcon(R.drawable.icon_menu_rule)
			.setPositiveButton(R.string.alert_dlg_ok, null).show();
	}

	public static void showUserAgreement(Activity activity) {
		new AlertDialog.Builder(activity).setTitle(R.string.alert_dlg_useragreement).setMessage(R.string.alert_dlg_useragreementmsg).setIcon(R.drawable.icon_menu_useragreement)
			.setPositiveButton(R.string.alert_dlg_ok, null).show();
	}

	/** Shows this version; OK opens the app's store page. */
	public static void checkUpdate(final Activity activity) {
		new AlertDialog.Builder(activity).setTitle(R.string.alert_dlg_update).setMessage(String.format(activity.getString(R.string.alert_dlg_updatemsg), fullVersion)).setIcon(R.drawable.icon_menu_update)
			.setPositiveButton(R.string.alert_dlg_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// With no app for the market scheme, openUrl does nothing.
					openUrl(activity, "market://details?id=" + packageName);
				}
			})
			.setNegativeButton(R.string.alert_dlg_cancel, null).show();
	}

	/** The site that serves the banner. */
	public static void openHomepage(Activity activity) {
		Uri banner = Uri.parse(urlBanner);
		// Keeps only the scheme and authority (host and port) of urlBanner, dropping its path and
		// query.
		openUrl(activity, banner.getScheme() + "://" + banner.getEncodedAuthority() + "/");
	}

	/** The coin page (URL_GetCoin) for the member. */
	public static void openPayment(Activity activity) {
		// Appends ?id= and the member id to urlGetCoin as given; for example, memberId 42 adds
		// ?id=42.
		openUrl(activity, urlGetCoin + "?id=" + memberId);
	}

	public static void openUrl(Activity activity, String url) {
		try {
			// When no app can show the URL, the exception is swallowed and nothing happens.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch(ActivityNotFoundException e) {
		}
	}
}
