/*
 * Startup splash screen that fills the shared static fields in ITWApp before the game starts:
 * screen metrics, saved settings, server endpoints, location, app version, network kind and device
 * details. Every step runs once, in onCreate, on the activity's thread. After that, onCreate
 * starts two daemon worker threads and, if music is enabled, plays the title track. The worker
 * threads get this activity as their argument and read the shared fields. onDestroy and the back
 * key release the media player and the view, and stop the game runner.
 */
package com.ralvenex.itw.itwbig2hd;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.ralvenex.itw.ITWApp;
import com.ralvenex.itw.RankInfo;

import java.io.IOException;
import java.util.List;

public class Xa_spl extends Activity {
    MediaPlayer mediaPlayer = null;
    /**
     * Created when the activity is built, so it is tied to the looper of the thread that
     * constructs the activity.
     */
    Handler handler = new Handler();
    private GameView gameView = null;
    /**
     * Built together with the activity and given this instance. No method in this class posts it.
     */
    Runnable updateTask = new SplashEndTask(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		// The shared static fields must be set before the rank arrays, the view and
		// ITWApp.initialize run, because those steps may read them.
		ITWApp.app = (ITWApp)getApplication();
		ITWApp.appResources = ITWApp.app.getResources();
		ITWApp.displayMetrics = ITWApp.appResources.getDisplayMetrics();
		ITWApp.screenWidth = ITWApp.displayMetrics.widthPixels;
		ITWApp.screenHeight = ITWApp.displayMetrics.heightPixels;
		ITWApp.screenDensity = ITWApp.displayMetrics.densityDpi;
		// Parses the SDK version string. A non-numeric value would throw NumberFormatException and
		// abort onCreate.
		ITWApp.sdkVersion = Integer.valueOf(Build.VERSION.SDK);
		ITWApp.bitmapOptions.inScaled = true;
		ITWApp.bitmapOptions.inPurgeable = true;
		
		// The arrays are sized from the rank string resources but left empty here: each slot
		// starts null.
		ITWApp.rankList = new RankInfo[ITWApp.appResources.getStringArray(R.array.rank).length];
		ITWApp.singleRankList = new RankInfo[ITWApp.appResources.getStringArray(R.array.singlerank).length];
		// requestWindowFeature must come before setContentView, or the framework throws. That is
		// why the window is configured before the view is attached.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        
        gameView = new GameView(this, this);
        setContentView(gameView);

        // The activity is registered before initialize, so initialize can find this activity
        // through ITWApp.
        ITWApp.registerActivity(this);
        
        ITWApp.initialize();
        // getLong, getInt and getString throw ClassCastException when a key was saved with another
        // type. When that happens, the rest of this block is skipped, so later endpoints keep
        // whatever values they had before.
        try {
        	SharedPreferences config = getSharedPreferences(ITWApp.prefsName, Activity.MODE_PRIVATE);
        	ITWApp.singleTime.set(config.getLong("SingleTime", 0));
        	ITWApp.singleNickname = config.getString("SingleNickname", "");
        	ITWApp.bannerShow = config.getLong("BannerShow", 167772159L);
        	ITWApp.bannerClickHide = config.getLong("BannerClickHide", 0L);
        	ITWApp.bannerClickOnce = config.getLong("BannerClickOnce", 0L);
        	ITWApp.bannerTime = config.getInt("BannerTime", 0);
        	ITWApp.bannerOverWinner = config.getInt("BannerOverWinner", 4);
    		ITWApp.bannerWallpaperVer = config.getInt("BannerWallpaperVer", 0);
    		ITWApp.bannerWallpaper = config.getString("BannerWallpaper", "");
    		ITWApp.rejoinInterval = config.getLong("ReJoinInterval", 60000);
    		
    		// the saved single-player time never goes before this date
    		ITWApp.baseTime.parse("20111231T235959");
    		// Clamps singleTime up to baseTime. When nothing was saved, the default of 0 is always
    		// earlier than baseTime, so it is replaced.
    		if(ITWApp.singleTime.toMillis(true) < ITWApp.baseTime.toMillis(true))
    			ITWApp.singleTime.parse("20111231T235959");
    		
    		// fall back to the default server addresses when none are saved
    		ITWApp.urlLogin = config.getString("URL_Login", "");
    		// Each endpoint uses the same pattern. A missing or empty saved value is replaced by a
    		// built-in default, so a saved non-empty value always takes priority.
    		if(ITWApp.urlLogin.length() == 0)
    			ITWApp.urlLogin = "https://android.game.example/Android/Enum/" + "AndroidLogin.php";
    		
    		ITWApp.urlUserInfo = config.getString("URL_UserInfo", "");
    		if(ITWApp.urlUserInfo.length() == 0)
    			ITWApp.urlUserInfo = "https://android.game.example/Android/Enum/" + "AndroidUserInfo.php";
    		
    		ITWApp.urlBroadcast = config.getString("URL_Broadcast", "");
    		if(ITWApp.urlBroadcast.length() == 0)
    			ITWApp.urlBroadcast = "https://android.game.example/Android/Enum/" + "AndroidBroadcast.php";
    		
    		ITWApp.urlNotice = config.getString("URL_Notice", "");
    		if(ITWApp.urlNotice.length() == 0)
    			ITWApp.urlNotice = "https://android.game.example/Android/Enum/" + "AndroidNotice.php";
    		
    		ITWApp.urlApplyFast = config.getString("URL_ApplyFast", "");
    		if(ITWApp.urlApplyFast.length() == 0)
    			ITWApp.urlApplyFast = "https://android.game.example/Android/Enum/" + "AndroidApplyFast.php";
    		
    		ITWApp.urlApplyFull = config.getString("URL_ApplyFull", "");
    		if(ITWApp.urlApplyFull.length() == 0)
    			ITWApp.urlApplyFull = "https://android.game.example/Android/Enum/" + "AndroidApplyFull.php";
    		
    		ITWApp.urlRank = config.getString("URL_Rank", "");
    		if(ITWApp.urlRank.length() == 0)
    			ITWApp.urlRank = "https://android.game.example/Android/Enum/" + "AndroidRank.php";
    		
    		// The single-player rank falls back to the same default as urlRank.
    		ITWApp.urlRankSingle = config.getString("URL_RankSingle", "");
    		if(ITWApp.urlRankSingle.length() == 0)
    			ITWApp.urlRankSingle = "https://android.game.example/Android/Enum/" + "AndroidRank.php";
    		
    		ITWApp.urlService = config.getString("URL_Service", "");
    		if(ITWApp.urlService.length() == 0)
    			ITWApp.urlService = "https://android.game.example/Android/Enum/" + "AndroidService.php";
    		
    		ITWApp.urlChangeRole = config.getString("URL_ChangeRole", "");
    		if(ITWApp.urlChangeRole.length() == 0)
    			ITWApp.urlChangeRole = "https://android.game.example/Android/Enum/" + "AndroidChangeRole.php";
    		
    		ITWApp.urlChangePassword = config.getString("URL_ChangePassword", "");
    		if(ITWApp.urlChangePassword.length() == 0)
    			ITWApp.urlChangePassword = "https://android.game.example/Android/Enum/" + "AndroidChangePassword.php";
    		
    		ITWApp.urlChangeAccount = config.getString("URL_ChangeAccount", "");
    		if(ITWApp.urlChangeAccount.length() == 0)
    			ITWApp.urlChangeAccount = "https://android.game.example/Android/Enum/" + "AndroidChangeAccount.php";
    		
    		ITWApp.urlExchangeCoin = config.getString("URL_ExchangeCoin", "");
    		if(ITWApp.urlExchangeCoin.length() == 0)
    			ITWApp.urlExchangeCoin = "https://android.game.example/Android/Enum/" + "AndroidExchangeCoin.php";
    		
    		ITWApp.urlMyRank = config.getString("URL_MyRank", "");
    		if(ITWApp.urlMyRank.length() == 0)
    			ITWApp.urlMyRank = "https://android.game.example/Android/Enum/" + "AndroidMyRank.php";
    		
    		ITWApp.urlServerList = config.getString("URL_ServerList", "");
    		if(ITWApp.urlServerList.length() == 0)
    			ITWApp.urlServerList = "https://android.game.example/Android/Enum/" + "AndroidServerList.php";
    		
    		ITWApp.urlBanner = config.getString("URL_Banner", "");
    		if(ITWApp.urlBanner.length() == 0)
    			ITWApp.urlBanner = "https://www.game.example/Android/Banner/Banner.php";
    		
    		ITWApp.urlTestNetwork = config.getString("URL_TestNetwork", "");
    		if(ITWApp.urlTestNetwork.length() == 0)
    			ITWApp.urlTestNetwork = "https://android.game.example/Android/Enum/" + "AndroidTestNetwork.php";
    		
    		ITWApp.urlGetCoin = config.getString("URL_GetCoin", "");
    		if(ITWApp.urlGetCoin.length() == 0)
    			ITWApp.urlGetCoin = "https://android.game.example/Android/Enum/" + "AndroidGetCoin.php";

        } catch (ClassCastException e) {
			// Any settings read before the failure are kept.
			ITWApp.logException(e);
		}
		
		LocationManager locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		// Passing false lets getBestProvider also pick a provider that is turned off. The last
		// known fix may then be stale or null.
		String bestprovider = locationManager.getBestProvider(criteria, false);
		Location location = locationManager.getLastKnownLocation(bestprovider);
		if(location != null) {
			ITWApp.latitude = location.getLatitude();
			ITWApp.longitude = location.getLongitude();
			Geocoder gc = new Geocoder(this);
			try {
				// Asks for at most one address. getFromLocation may make a network or disk lookup
				// on this thread, and it throws IOException when the lookup fails.
				List<Address> addressList = gc.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
				if(addressList != null && addressList.size() > 0) {
					Address address = addressList.get(0);
					
					// Parts that are null in the address become the text "null". For example, a
					// missing sub-area gives "Country-Area-null-City".
					ITWApp.locationName = "" + address.getCountryName() + "-" + address.getAdminArea() + "-" + address.getSubAdminArea() + "-" +address.getLocality();
					ITWApp.countryName = address.getCountryName();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		try {
			ComponentName cn = new ComponentName(Xa_spl.this, Xa_spl.this.getClass());
			PackageInfo packageInfo = Xa_spl.this.getPackageManager().getPackageInfo(cn.getPackageName(), 0);
			ITWApp.versionName = packageInfo.versionName;
			// Joins the version name and the version code. For example, name "1.2" with code 5
			// gives "1.2.5".
			ITWApp.fullVersion = String.format("%s.%d", packageInfo.versionName, packageInfo.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		WifiManager wm = (WifiManager)getSystemService(Context.WIFI_SERVICE);
		try {
			WifiInfo wi = wm.getConnectionInfo();
			if(wi != null) {
				ITWApp.macAddress = wi.getMacAddress();
				if(ITWApp.macAddress != null && ITWApp.macAddress.length() > 0) {
					// Removes the colons, so "a1:b2:c3" becomes "a1b2c3". A null or empty value is
					// stored as it is.
					ITWApp.macAddress = ITWApp.macAddress.replace(":", "");
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		
		ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		
		// network type: 1 = Wi-Fi, 2 = mobile, 3 = mobile while roaming
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// networkType is set only in these branches. A Wi-Fi network that is not connected, a
		// mobile subtype missing from the list, or a null TelephonyManager all leave the earlier
		// value unchanged.
		if(ni != null) {
			int netType = ni.getType();
			if(netType == ConnectivityManager.TYPE_WIFI) {
				if(ni.isConnected()) {
					ITWApp.networkType = 1;
				}
			} else if(netType == ConnectivityManager.TYPE_MOBILE) {
				int networkType = ni.getSubtype(); 
		        switch (networkType) { 
		        case TelephonyManager.NETWORK_TYPE_UMTS: 
		        case TelephonyManager.NETWORK_TYPE_EDGE: 
		        case TelephonyManager.NETWORK_TYPE_HSUPA: 
		        case TelephonyManager.NETWORK_TYPE_GPRS: 
		        case TelephonyManager.NETWORK_TYPE_HSPA: 
		        case TelephonyManager.NETWORK_TYPE_HSDPA: 
		        case TelephonyManager.NETWORK_TYPE_LTE: 
		        // Mobile subtypes not listed here, such as CDMA variants, fall through the switch
		        // without setting anything.
		        case TelephonyManager.NETWORK_TYPE_NR: 
		            if(tm != null) {
		            	if(tm.isNetworkRoaming()) {
		            		ITWApp.networkType = 3;
		            	} else {
		            		ITWApp.networkType = 2;
		            	}
		            }
		            break;
		        }
			}
		}
		
		if(tm != null)
			ITWApp.deviceId = tm.getDeviceId();
		
		// Eight fields separated by pipes, with the SDK integer last, such as
		// "brand|board|device|display|maker|model|product|30".
		ITWApp.deviceInfo = String.format("%s|%s|%s|%s|%s|%s|%s|%d", Build.BRAND, Build.BOARD, Build.DEVICE, Build.DISPLAY, 
				Build.MANUFACTURER, Build.MODEL, Build.PRODUCT, android.os.Build.VERSION.SDK_INT);
		
		// Daemon threads do not keep the process alive by themselves. The broadcast thread starts
		// only after every field above has been set.
		Thread broadcastThread = new HttpBroadcastThread(Xa_spl.this, "HttpBroadcast");	
		broadcastThread.setDaemon(true);
		broadcastThread.start();
		
		// The preferences are read a second time here, because the earlier config variable exists
		// only inside the try block.
		SharedPreferences config = getSharedPreferences(ITWApp.prefsName, Activity.MODE_PRIVATE);
		ITWApp.musicEnabled = config.getBoolean("Music", true);
		// skipTitleMusic can stop the title track even when music is enabled. mediaPlayer stays
		// null in that case, and onDestroy checks for that.
		if(ITWApp.musicEnabled && !ITWApp.skipTitleMusic) {
			mediaPlayer = MediaPlayer.create(Xa_spl.this, R.raw.itwtitle);
			mediaPlayer.start();
		}
		
		// Started last, after the broadcast thread and the music. It is given this activity, like
		// the broadcast thread.
		Thread load_game_data = new GameDataLoaderThread(Xa_spl.this, "LoadGameData");
		load_game_data.setDaemon(true);
		load_game_data.start();
		
    }
	
	@Override
	protected void onDestroy() {
		// The player is released and set to null, so a second release cannot happen on the same
		// instance.
		if(mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// gameView is always set in onCreate, so it is not null here once onCreate has finished.
		gameView.release();
	    super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the splash with RESULT_OK and then stops the shared game runner. Returning
		// false skips the default back handling, because finish has already been called.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
			finish();
			GameRunner.instance.stop();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	/**
	 * Returning false blocks the search key while the splash is shown.
	 */
	@Override
	public boolean onSearchRequested() {
		return false;
	}
	
}
