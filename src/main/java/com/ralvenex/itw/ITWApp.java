package com.ralvenex.itw;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.ViewFlipper;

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
	public static long adViewFlags = 0;
	public static String adUnitId = "";
	public static int webBannerOdds = 0;
	public static boolean webBannerCreated = false;
	public static int bannerCount = 0;
	public static Handler bannerHandler = null;
	public static Object bannerUpdater = null;
	public static int adFlipInterval = 5000;
	public static ArrayList<AdEntry> adEntries = new ArrayList<AdEntry>();
	public static ArrayList<String> pendingMessages = new ArrayList<String>();

	// ----- account and member
	public static String account = "";
	public static String password = "";
	public static String applyDate = "";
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
	public static int loginStatus = 0;
	public static String loginMessage = "";
	public static GameStateListener loginCallback = null;
	public static Handler connectCallback = null;
	public static GameClient gameClient = null;

	public static void initialize() {
	}

	public static void setActivity(Activity activity) {
	}

	public static void registerActivity(Activity activity) {
		currentActivity = activity;
	}

	public static void logException(Exception e) {
		e.printStackTrace();
	}

	public static void prepareConnection() {
	}

	public static void releaseConnection() {
	}

	public static boolean isLocalPlayer(long id) {
		return id == playerId;
	}

	public static int randomAvatarId() {
		return 0;
	}

	public static Bitmap loadAvatar(int avatarId) {
		return null;
	}

	public static Bitmap loadBitmap(AssetManager am, String name, String key) {
		return null;
	}

	public static int toIconRoleId(int roleId) {
		return roleId;
	}

	public static Object createBannerUpdater(Context context, String asset, Handler handler) {
		return null;
	}

	public static View createAdView(long mask, Activity activity, int width, int heightOrDensity, com.google.ads.d_2 listener, ViewFlipper flipper) {
		return null;
	}

	public static View createHouseAdView(int kind, long mask, Activity activity, int width, int height, int density, ViewFlipper flipper) {
		return null;
	}

	public static void loadFlipperAds(Activity activity, ViewFlipper flipper) {
	}

	public static void toggleMusic(Activity activity, MenuItem item) {
	}

	public static void confirmExit(Context context, Activity activity, SessionListener listener) {
	}

	public static void exitGame(Context context, Activity activity, SessionListener listener) {
	}

	public static void showServiceDialog(Activity activity, int kind, Handler handler, Runnable task) {
	}

	public static void showRules(Activity activity) {
	}

	public static void showUserAgreement(Activity activity) {
	}

	public static void checkUpdate(Activity activity) {
	}

	public static void openHomepage(Activity activity) {
	}

	public static void openPayment(Activity activity) {
	}
}
