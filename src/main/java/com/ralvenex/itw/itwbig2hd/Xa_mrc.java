/*
 * Shows the player's statistics record on a full-screen landscape page, with a banner or house ad
 * and a flipper of text ads across the top. onCreate stacks a UserInfoView, the ad view, the
 * flipper and a scrolling record panel in one FrameLayout. If the cached data is older than five
 * minutes, it shows a progress dialog and starts a UserInfoThread that is given a Messenger
 * wrapping UserInfoMessageHandler. Otherwise it fills the panel from GameData at once.
 * refreshUserInfo writes the panel's TextViews from GameData.instance.player. The isActive flag
 * and ITWApp's static state tie together the music, ad callbacks, flipper clicks, back key and
 * menu.
 */
package com.ralvenex.itw.itwbig2hd;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ralvenex.itw.AdEntry;
import com.ralvenex.itw.ITWApp;

public class Xa_mrc extends Activity implements View.OnClickListener, com.google.ads.AdListener
{
	/**
	 * One bit (0x80000, bit 19) that marks this screen in ITWApp's bannerShow, bannerClickOnce and
	 * bannerClickHide masks; it is also passed to createAdView and createHouseAdView.
	 */
	private long adFlags = 0x80000L;
	private FrameLayout rootLayout = null;
	private View adView = null;
	private ViewFlipper flipper = null;
	private UserInfoView gameView = null;
	/**
	 * Created during construction on the main thread, so the runnables it posts, such as
	 * refreshTask, run on the UI thread.
	 */
	Handler handler = new Handler();
	/**
	 * True from the end of onCreate until the back key or an httpResult of -1 leaves the page;
	 * while it is false, onPause and onResume leave the background music alone.
	 */
	boolean isActive = false;
	/**
	 * Set only in the stale-data branch of onCreate; the next refreshUserInfo call dismisses it
	 * and sets it back to null.
	 */
	private ProgressDialog loadingDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Cleared so that refreshUserInfo(false) does not read a result left over from an earlier
		// request.
		ITWApp.httpResult = 0;
		// Window features must be requested before setContentView, which is why this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);	// force screen to landscape
		
		Messenger inMessenger = new Messenger(new UserInfoMessageHandler(this));	// our in-messenger
		ITWApp.registerActivity(this);  // Map Context to ITWApp  
		
		rootLayout = new FrameLayout(this);
		gameView = new UserInfoView(this, this, inMessenger);
		rootLayout.addView(gameView);	// add game view
		
		// init view flipper
		flipper = new ViewFlipper(this);
		flipper.startFlipping();
		flipper.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
		flipper.setClickable(true);		
		flipper.setOnClickListener(this);
		flipper.setFlipInterval(ITWApp.adFlipInterval);
		flipper.setVisibility(android.view.View.VISIBLE);
		
		// create ad
		adView = ITWApp.createAdView(adFlags, this, gameView.screenWidth, gameView.screenDensity, this, flipper);
		// createAdView may return null; a house ad then takes the banner slot (first argument 0
		// here, 1 in onFailedToReceiveAd).
		if (adView != null)
		{
			rootLayout.addView(adView);	// add ad to root layout
		}
		else
		{
    		rootLayout.addView(ITWApp.createHouseAdView(0, adFlags, this, gameView.screenWidth, gameView.screenHeight, gameView.screenDensity, flipper));
		}
		
		// add advertisement text
		FrameLayout.LayoutParams lp;
		// Sizes are base units multiplied by the view's scaleX/scaleY; e.g. on a screen at least
		// 800 px wide with scaleX 1.5, the flipper is 870 px wide and starts 270 px from the left.
		if (gameView.screenWidth >= 800)
		{
			lp = new FrameLayout.LayoutParams((int)(580.0f * gameView.scaleX), (int)(43.0f * gameView.scaleY));
			lp.leftMargin = (int)(180.0f * gameView.scaleX);
		}
		else
		{
			lp = new FrameLayout.LayoutParams((int)(330.0f * gameView.scaleX), (int)(43.0f * gameView.scaleY));
			lp.leftMargin = (int)(128.0f * gameView.scaleX);
		}
		
		lp.gravity = Gravity.LEFT | Gravity.TOP;
		flipper.setLayoutParams(lp);
		// A FrameLayout draws children in the order they are added, so the flipper sits above the
		// ad and game views.
		rootLayout.addView(flipper);  // add flipper to root layout
		
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent; wrapping it in a ScrollView lets the record scroll within the
		// fixed panel height set below.
		View memberRecord = inflater.inflate(R.layout.memberrecord, null);
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(memberRecord);
		
		// The panel is centred with scaled width and height, but its top margin (20 or 23) is in
		// raw pixels and is not scaled.
		if (gameView.screenWidth >= 800)
		{
			lp = new FrameLayout.LayoutParams((int)(580.0f * gameView.scaleX), (int)(320.0f * gameView.scaleY));
			lp.topMargin = 20;	// px
		}
		else
		{
			lp = new FrameLayout.LayoutParams((int)(330.0f * gameView.scaleX), (int)(240.0f * gameView.scaleY));
			lp.topMargin = 23;	// px
		}
		
		lp.gravity = Gravity.CENTER;
		scrollView.setLayoutParams(lp);
		rootLayout.addView(scrollView);	// add scrollview to root layout
		
		// refreshUserInfo finds its TextViews through the activity's findViewById, so it can only
		// run after this content is set.
		setContentView(rootLayout);
		
		// 300000 ms is five minutes: data older than that is fetched again, while newer data is
		// shown from GameData straight away.
		ITWApp.now.setToNow();
		// check whether user info is too old 
		if (ITWApp.now.toMillis(true) - GameData.instance.player.lastUpdate.toMillis(true) > 300000)
		{
			// The two trailing true arguments make the dialog indeterminate and cancelable.
			loadingDialog = ProgressDialog.show(this, "", getString(R.string.reading_message), true, true);
			// create http thread
			Thread httpThread = new UserInfoThread(this, "HttpInfoNotice", inMessenger);
			// As a daemon thread it does not keep the process alive; it gets the same inMessenger
			// the game view received.
			httpThread.setDaemon(true);
			httpThread.start();		
		}
		else
		{
			refreshUserInfo(true);
		}
		
		// Set after content and data are in place; onResume runs after onCreate, so it sees true
		// and starts the music.
		isActive = true;
		// Schedule repeating text
		ITWApp.loadFlipperAds(this, flipper);	

		// The refresh task runs 200 ms later, and only when messages are queued.
		if (ITWApp.pendingMessages.size() > 0)
		{
			// Schedule refresh task
			handler.postDelayed(refreshTask, 200);
		}
	}
	
	// Fill in the user record; false means it is called after the server request
	final void refreshUserInfo(boolean useCachedData)
	{
		// The dialog is dismissed before the error checks, so a failed request does not leave it
		// on screen.
		if (loadingDialog != null)
		{
			loadingDialog.dismiss();  // close loading dialog here!!!
			loadingDialog = null;
		}
		
		// check whether there is any error occur.
		if (!useCachedData)
		{
			// For fresh results, 100 is the only success code. A value of -1 leaves for Xa_w and
			// finishes this page. Any other code returns with the panel and lastUpdate unchanged.
			if (ITWApp.httpResult != 100)
			{
				if (ITWApp.httpResult == -1)
				{
					isActive = false;
					// start activity
					Intent intent = new Intent(this, Xa_w.class);	
					startActivity(intent);
					// override default transition animation
					overridePendingTransition(R.anim.zoomin, R.anim.zoomout);				
					finish();  // kill self
				}
				
				return;  // in error occur
			}
			
			// Only a successful fetch stamps lastUpdate, which restarts the five-minute window
			// that onCreate checks.
			GameData.instance.player.lastUpdate.setToNow();  // set last update time
		}
		
		// total rounds
		long totalRounds = GameData.instance.player.winRounds + GameData.instance.player.loseRounds;
		// The totals guard the divisions below. E.g. winRounds 3 and loseRounds 1 give 4 rounds
		// and rates of 75.0 and 25.0 percent. With 0 rounds, a plain "0" is shown instead.
		long cTotalRounds = GameData.instance.player.cWinRounds + GameData.instance.player.cLoseRounds;
		
		((TextView)findViewById(R.id.account)).setText(GameData.instance.player.account);
		((TextView)findViewById(R.id.point)).setText(String.valueOf(GameData.instance.player.point));
		
		// Set rounds data
		if (totalRounds > 0)
		{
			((TextView)findViewById(R.id.winrounds)).setText(String.format(getString(R.string.userinfo_txt_winrate), GameData.instance.player.winRounds, GameData.instance.player.winRounds * 100.0f / totalRounds));
			((TextView)findViewById(R.id.loserounds)).setText(String.format(getString(R.string.userinfo_txt_loserate), GameData.instance.player.loseRounds, GameData.instance.player.loseRounds * 100.0f / totalRounds));
		}
		else
		{
			((TextView)findViewById(R.id.winrounds)).setText("0");
			((TextView)findViewById(R.id.loserounds)).setText("0");
		}
		
		// Win cards, players rate
		if (GameData.instance.player.winRounds > 0)
		{
			((TextView)findViewById(R.id.wincards)).setText(
					String.format(getString(R.string.userinfo_txt_wincardrate), GameData.instance.player.winCards, (float)GameData.instance.player.winCards / (float)GameData.instance.player.winRounds));
			((TextView)findViewById(R.id.winplayers)).setText(
					String.format(getString(R.string.userinfo_txt_winplayerrate), GameData.instance.player.winPlayers, (float)GameData.instance.player.winPlayers / (float)GameData.instance.player.winRounds));			
		}
		else
		{
			((TextView)findViewById(R.id.wincards)).setText("0");
			((TextView)findViewById(R.id.winplayers)).setText("0");
		}
		
		// Lose cards rate
		if (GameData.instance.player.loseRounds > 0)
		{
			((TextView)findViewById(R.id.losecards)).setText(
					String.format(getString(R.string.userinfo_txt_losecardrate), GameData.instance.player.loseCards, (float)GameData.instance.player.loseCards / (float)GameData.instance.player.loseRounds));			
		}
		else
		{
			((TextView)findViewById(R.id.losecards)).setText("0");
		}
		
		// Set crounds data
		if (cTotalRounds > 0)
		{
			((TextView)findViewById(R.id.cwinrounds)).setText(String.format(getString(R.string.userinfo_txt_winrate), GameData.instance.player.cWinRounds, GameData.instance.player.cWinRounds * 100.0f / cTotalRounds));
			((TextView)findViewById(R.id.closerounds)).setText(String.format(getString(R.string.userinfo_txt_loserate), GameData.instance.player.cLoseRounds, GameData.instance.player.cLoseRounds * 100.0f / cTotalRounds));
		}
		else
		{
			((TextView)findViewById(R.id.cwinrounds)).setText("0");
			((TextView)findViewById(R.id.closerounds)).setText("0");
		}
		
		// C-round win cards, players rate
		if (GameData.instance.player.cWinRounds > 0)
		{
			((TextView)findViewById(R.id.cwincards)).setText(
					String.format(getString(R.string.userinfo_txt_wincardrate), GameData.instance.player.cWinCards, (float)GameData.instance.player.cWinCards / (float)GameData.instance.player.cWinRounds));
			((TextView)findViewById(R.id.cwinplayers)).setText(
					String.format(getString(R.string.userinfo_txt_winplayerrate), GameData.instance.player.cWinPlayers, (float)GameData.instance.player.cWinPlayers / (float)GameData.instance.player.cWinRounds));			
		}
		else
		{
			((TextView)findViewById(R.id.cwincards)).setText("0");
			((TextView)findViewById(R.id.cwinplayers)).setText("0");
		}
				
		// C-round lose cards rate
		if (GameData.instance.player.cLoseRounds > 0)
		{
			((TextView)findViewById(R.id.closecards)).setText(
					String.format(getString(R.string.userinfo_txt_losecardrate), GameData.instance.player.cLoseCards, (float)GameData.instance.player.cLoseCards / (float)GameData.instance.player.cLoseRounds));			
		}
		else
		{
			((TextView)findViewById(R.id.closecards)).setText("0");
		}	
		
		// Set speical cards config
		((TextView)findViewById(R.id.straighttimes)).setText(String.valueOf(GameData.instance.player.straightTimes));
		((TextView)findViewById(R.id.fullhousetimes)).setText(String.valueOf(GameData.instance.player.fullHouseTimes));
		((TextView)findViewById(R.id.fourofakindtimes)).setText(String.valueOf(GameData.instance.player.fourOfAKindTimes));		
		((TextView)findViewById(R.id.straightflushtimes)).setText(String.valueOf(GameData.instance.player.straightFlushTimes));		
		((TextView)findViewById(R.id.homeruntimes)).setText(String.valueOf(GameData.instance.player.homeRunTimes));		
		((TextView)findViewById(R.id.manganhomeruntimes)).setText(String.valueOf(GameData.instance.player.manganHomeRunTimes));		
		
		// Calculate user online times, convert into day/hour/minutes/seconds
		TextView tvOnline = (TextView)findViewById(R.id.online);
		// Whole days are removed first, then whole hours; e.g. 93784 s gives 1 day, 2 hours (7384
		// s left), 3 minutes, and 4 seconds from 93784 % 60.
		int days = ((int)GameData.instance.player.onlineSeconds / (60 * 60 * 24));
		int hours = (((int)GameData.instance.player.onlineSeconds) - days * 60 * 60 * 24) / (60 * 60);
		int minutes = (((int)GameData.instance.player.onlineSeconds) - (days * 60 * 60 * 24 + hours * 60 * 60)) / 60;
		int seconds = ((int)GameData.instance.player.onlineSeconds) % 60;
		
		// With less than a day online, the shorter userinfo_txt_time2 format leaves out the day
		// count.
		if (days > 0)
		{
			tvOnline.setText(String.format(getString(R.string.userinfo_txt_time1), days, hours, minutes, seconds));
		}
		else
		{
			tvOnline.setText(String.format(getString(R.string.userinfo_txt_time2), hours, minutes, seconds));
		}
		
		((TextView)findViewById(R.id.login)).setText(String.valueOf(GameData.instance.player.loginTimes));
		// net-point data
		((TextView)findViewById(R.id.winpoint)).setText(String.valueOf(GameData.instance.player.winPoint));
		((TextView)findViewById(R.id.losepoint)).setText(String.valueOf(GameData.instance.player.losePoint));
		((TextView)findViewById(R.id.offlinetimes)).setText(String.valueOf(GameData.instance.player.offlineTimes));
		// score data
		((TextView)findViewById(R.id.score)).setText(String.valueOf(GameData.instance.player.score));
		
		// lastUpdate is formatted as year-month-day hour:minute:second and placed into the
		// lastupdate_txt template.
		String updateInfo = String.format(getString(R.string.lastupdate_txt), GameData.instance.player.lastUpdate.format("%Y-%m-%d %H:%M:%S"));
		((TextView)findViewById(R.id.time)).setText(updateInfo);  // set last update time
	}
	
	@Override
	public final void onPresentScreen()
	{
		// The outer null check means a page that only has a house ad never changes the banner
		// masks.
		if (adView != null)
		{
			// When this screen's bit is in bannerClickOnce, it is cleared from bannerShow.
			if ((ITWApp.bannerClickOnce & adFlags) != 0)  // just click once
				ITWApp.bannerShow &= ~adFlags;  // mask out this flags
			
			// INVISIBLE keeps the view's layout space, unlike the GONE used in onFailedToReceiveAd().
			if ((ITWApp.bannerClickHide & adFlags) != 0)	
			{
				if (adView != null)
				{
					// hide remote ad view rather than local view
					adView.setVisibility(View.INVISIBLE);
				}
			}
		}
	}	

	/**
	 * Shows the banner again when a new ad arrives, undoing INVISIBLE from onPresentScreen or GONE
	 * from onFailedToReceiveAd.
	 */
	@Override
	public final void onReceiveAd()
	{
		if (adView != null)
		{
			// show remote ad view rather than local view
			adView.setVisibility(View.VISIBLE);
		}		
	}
	
	/**
	 * The banner collapses with GONE, and a new house ad is added last so it draws above the other
	 * children; every failure adds one more.
	 */
	@Override
	public final void onFailedToReceiveAd()
	{
		if (adView != null)
		{
			adView.setVisibility(View.GONE);
		}
		
		// the current ad view is not valid, force get new ad view
		rootLayout.addView(ITWApp.createHouseAdView(1, adFlags, this, gameView.screenWidth, gameView.screenHeight, gameView.screenDensity, flipper));  // add to root layout
	}		
	
	// Open corresponding anchor
	@Override
	public void onClick(View v)
	{
		// Only the child the flipper is currently showing counts. The first adEntries item whose
		// viewId matches has its url opened with ACTION_VIEW. With no match, nothing happens, and
		// a url no app can handle is ignored.
		View view = flipper.getCurrentView();
		
		if (view != null)
		{
			int id = view.getId();
			
			int	count = ITWApp.adEntries.size();
			for (int i = 0; i < count; i++)
			{
				AdEntry adItem = ITWApp.adEntries.get(i);
				if (adItem.viewId == id)
				{
					Uri uri = Uri.parse(adItem.url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					
					try
					{						
						startActivity(intent);
					}
					catch (ActivityNotFoundException e)
					{
						// Nothing
					}
					
					break;
				}
			}
		}
	}	
	
	@Override
	protected void onPause()
	{
		// Skipped once isActive is false, so leaving through the back key or an error does not
		// pause the music during the switch.
		if (isActive)
		{
			if (ITWApp.backgroundMusic != null)
				ITWApp.backgroundMusic.pause();  // pause background sound
		}
		
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		if (isActive)
		{
			if (ITWApp.backgroundMusic != null)
				ITWApp.backgroundMusic.start();  // resume background sound
		}
		
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		// Releases the game view before the framework tears down the activity.
		gameView.release();
		super.onDestroy();
	}	

	/**
	 * Field initializers run when the activity is constructed, so this exists before onCreate
	 * posts it or the service dialog receives it.
	 */
	public Runnable refreshTask = new MemberRecordPendingMessageTask(this);

	
	// Simulate touch event
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int action = event.getAction();	
		int x = (int)event.getX();
		int y = (int)event.getY();
		
		// Called only for touches no child view consumed; the raw coordinates and action are
		// passed to the game view before the default result is returned.
		gameView.handleTouch(x, y, action);	
		
        return super.onTouchEvent(event);
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled = true;
		
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Quick exit
			isActive = false;
			// start activity
			Intent intent = new Intent(this, Xa_m.class);	
			startActivity(intent);
			// override default transition animation
			overridePendingTransition(R.anim.zoomin, R.anim.zoomout);				
			finish();
		}
		else
			handled = super.onKeyDown(keyCode, event);
		
		return handled;
	}	
	
	// Create 3-dots menu items
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu1, menu);  // use menu1.xml resource
		
        // The item offers the opposite of the current state: with music off, it shows the turn-on
        // title and icon.
        if (!ITWApp.musicEnabled)
        {
        	menu.findItem(R.id.menu_music).setTitle(R.string.menu_txt_musicon);  // due to switched now
        	menu.findItem(R.id.menu_music).setIcon(R.drawable.icon_menu_musicon);  // due to switched now
        }
        else
        {
        	menu.findItem(R.id.menu_music).setTitle(R.string.menu_txt_musicoff);
        	menu.findItem(R.id.menu_music).setIcon(R.drawable.icon_menu_musicoff);
        }    
	    
	    return true;
	}	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
	    // Handle item selection
	    switch (item.getItemId())
	    {
	    	case R.id.menu_update:
	    		ITWApp.checkUpdate(this);
	    		break;
	        case R.id.menu_music:
	        	ITWApp.toggleMusic(this, item);
	            break;
	        case R.id.menu_homepage:
	        	ITWApp.openHomepage(this);
	        	break;
	        case R.id.menu_service:
	        	// This page's handler and refreshTask are passed along with the activity.
	        	ITWApp.showServiceDialog(this, 0, handler, refreshTask);
	        	break;
			case R.id.menu_payment:
				ITWApp.openPayment(this);
	        	break;	        	
	        case R.id.menu_exit:
	        	// Quit application	        	
	        	ITWApp.confirmExit(this, this, null);	        	
	            break;
			case R.id.menu_useragreement:
				ITWApp.showUserAgreement(this);
	        	break;
			case R.id.menu_rule:
				ITWApp.showRules(this);
	        	break;				        	
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	    
	    // Items handled above return false; only unknown ids reach the superclass.
	    return false;
	}
}
