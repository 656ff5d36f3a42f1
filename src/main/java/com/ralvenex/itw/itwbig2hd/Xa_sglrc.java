/*
 * Shows the player's game statistics stored in the ITWApp.prefsName preferences on a scrollable
 * panel laid over a SingleRecordView, with an ad strip or a house-ad ViewFlipper above it.
 * onCreate stacks the views in a FrameLayout, then calls loadRecord, which fills the panel's
 * TextViews from the stored counters. The ad callbacks show, hide or replace adView, and a click
 * on the flipper opens the URL of the AdEntry that matches the current view. uploadRecord copies
 * the same counters into GameData.instance.record and starts RankUploadThread behind a progress
 * dialog. The active flag decides whether onPause and onResume touch the background music, and
 * Back clears it.
 */
package com.ralvenex.itw.itwbig2hd;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ralvenex.itw.AdEntry;
import com.ralvenex.itw.ITWApp;

/**
 * Screen for the player's stored game records; it also hosts the ad or promo strip and handles the
 * callbacks declared by com.google.ads.AdListener.
 */
public class Xa_sglrc extends Activity implements View.OnClickListener, com.google.ads.AdListener {
	
	/**
	 * This activity's bit in ITWApp.bannerClickOnce, bannerClickHide and bannerShow; every ad callback
	 * below tests or clears only this bit.
	 */
	private long mask = 0x04;
	
	/**
	 * Content view of the activity; children draw in the order they are added, so the scroll panel
	 * added last sits on top, and onFailedToReceiveAd adds more children later.
	 */
	private FrameLayout rootLayout = null;
	/**
	 * Null when ITWApp.createAdView returns null, which is why every ad callback checks it first.
	 */
	private View adView = null;
	/**
	 * Rotates promo views; onClick matches the id of its current child against AdEntry.viewId.
	 */
	private ViewFlipper flipper = null;
	/**
	 * Supplies the screen size, density and scale factors used to size every overlay, and receives
	 * all touch input.
	 */
	private SingleRecordView gameView = null;
	
	/**
	 * Main-thread handler that posts refreshTask from onCreate and from the service dialog.
	 */
	Handler handler = new Handler();
	/**
	 * Set only at the end of onCreate; Back clears it before finish, so the following onPause
	 * leaves the music playing.
	 */
	boolean active = false;
	/**
	 * Stays null until uploadRecord shows the dialog.
	 */
	ProgressDialog progressDialog = null;

	/**
	 * Public; recomputed by each loadRecord call and used there as the divisor for rates and
	 * averages.
	 */
	public long totalRounds = 0;

    /**
     * 读取记录
     */
	final void loadRecord() {
		// A stored key of another type makes getLong or getString throw ClassCastException; it is
		// logged, and any TextViews already set keep their new text.
		try {
			SharedPreferences settings = getSharedPreferences(ITWApp.prefsName, Context.MODE_PRIVATE);
			long totalWinPoint = settings.getLong("Record_TotalWinPoint", 0);
			long totalLosePoint = settings.getLong("Record_TotalLosePoint", 0);
			long cWinRounds = settings.getLong("Record_CWinRounds", 0);
			long cLoseRounds = settings.getLong("Record_CLoseRounds", 0);
			// Computed before any display so the rate and average branches below can test it
			// against zero.
			totalRounds = cWinRounds + cLoseRounds;
			long cTotalWinCardNum = settings.getLong("Record_CTotalWinCardNum", 0);
			long cTotalLoseCardNum = settings.getLong("Record_CTotalLoseCardNum", 0);
			long straightTimes = settings.getLong("Record_StraightTimes", 0);
			long fullHouseTimes = settings.getLong("Record_FullHouseTimes", 0);
			long fourOfAKindTimes = settings.getLong("Record_FourOfAKindTimes", 0);
			long straightFlushTimes = settings.getLong("Record_StraightFlushTimes", 0);
			long homeRunTimes = settings.getLong("Record_HomeRunTimes", 0);
			long manganHomeRunTimes = settings.getLong("Record_ManganHomeRunTimes", 0);
			long playTime = settings.getLong("Record_PlayTime", 0);
			long exHandOverTen = settings.getLong("Record_ExHandOverTen", 0);
			long exHaveOneTwo = settings.getLong("Record_ExHaveOneTwo", 0);
			long exHaveTwoTwo = settings.getLong("Record_ExHaveTwoTwo", 0);
			long exHaveThreeTwo = settings.getLong("Record_ExHaveThreeTwo", 0);
			long exHaveFourTwo = settings.getLong("Record_ExHaveFourTwo", 0);
			long exHaveFourOfAKind = settings.getLong("Record_ExHaveFourOfAKind", 0);
			long exHaveStraightFlush = settings.getLong("Record_ExHaveStraightFlush", 0);
			long exHomeRun = settings.getLong("Record_ExHomeRun", 0);
			long exManganHomeRun = settings.getLong("Record_ExManganHomeRun", 0);
			long playCount = settings.getLong("Record_PlayCount", 0);
			String recordTime = settings.getString("Record_Time", "");
			
			// Guards the percentage division; with 3 wins and 1 loss, totalRounds is 4 and the
			// views show 75.0 and 25.0 percent, because 100f forces float division.
			if (totalRounds > 0) {
				((TextView) findViewById(R.id.winrounds)).setText(String.format(getString(R.string.userinfo_txt_winrate), cWinRounds, cWinRounds * 100f / totalRounds));
				((TextView) findViewById(R.id.loserounds)).setText(String.format(getString(R.string.userinfo_txt_loserate), cLoseRounds, cLoseRounds * 100f / totalRounds));
			} else {
				((TextView) findViewById(R.id.winrounds)).setText("0");
				((TextView) findViewById(R.id.loserounds)).setText("0");
			}
			
			// Average cards per winning round, e.g. 30 cards over 6 wins gives 5.0; zero wins
			// shows "0" rather than dividing.
			if (cWinRounds > 0) {
				((TextView) findViewById(R.id.wincards)).setText(String.format(getString(R.string.userinfo_txt_wincardrate), cTotalWinCardNum, (float)cTotalWinCardNum / cWinRounds));
			} else {
				((TextView) findViewById(R.id.wincards)).setText("0");
			}
			
			// Same average for losing rounds, shown as "0" when no round was lost.
			if (cLoseRounds > 0) {
				((TextView) findViewById(R.id.losecards)).setText(String.format(getString(R.string.userinfo_txt_losecardrate), cTotalLoseCardNum, (float)cTotalLoseCardNum / cLoseRounds));				
			} else {
				((TextView) findViewById(R.id.losecards)).setText("0");
			}
			
			((TextView) findViewById(R.id.straighttimes)).setText(String.valueOf(straightTimes));
			((TextView) findViewById(R.id.fullhousetimes)).setText(String.valueOf(fullHouseTimes));
			((TextView) findViewById(R.id.fourofakindtimes)).setText(String.valueOf(fourOfAKindTimes));
			((TextView) findViewById(R.id.straightflushtimes)).setText(String.valueOf(straightFlushTimes));
			((TextView) findViewById(R.id.homeruntimes)).setText(String.valueOf(homeRunTimes));
			((TextView) findViewById(R.id.manganhomeruntimes)).setText(String.valueOf(manganHomeRunTimes));

			((TextView) findViewById(R.id.exhandoverten)).setText(String.valueOf(exHandOverTen));
			((TextView) findViewById(R.id.exhaveonetwo)).setText(String.valueOf(exHaveOneTwo));
			((TextView) findViewById(R.id.exhavetwotwo)).setText(String.valueOf(exHaveTwoTwo));
			((TextView) findViewById(R.id.exhavethreetwo)).setText(String.valueOf(exHaveThreeTwo));
			((TextView) findViewById(R.id.exhavefourtwo)).setText(String.valueOf(exHaveFourTwo));
			((TextView) findViewById(R.id.exhavefourofakind)).setText(String.valueOf(exHaveFourOfAKind));
			((TextView) findViewById(R.id.exhavestraightflush)).setText(String.valueOf(exHaveStraightFlush));
			((TextView) findViewById(R.id.exhomerun)).setText(String.valueOf(exHomeRun));
			((TextView) findViewById(R.id.exmanganhomerun)).setText(String.valueOf(exManganHomeRun));

			// Integer average seconds per round, truncated: playTime 250 over 4 rounds gives 62,
			// shown as 1 minute 2 seconds. It must be computed before playTime is reduced below.
			int averageTime = 0;
			if (totalRounds > 0) {
				averageTime = (int)(playTime / totalRounds);
			}
			int minute = averageTime / 60;
			int second = averageTime % 60;
			((TextView) findViewById(R.id.round)).setText(String.format(getString(R.string.userinfo_txt_average1), totalRounds, minute, second));
			// Rounds per play session, e.g. 10 rounds over 4 plays gives 2.5; stays 0 when
			// playCount is 0.
			float roundsPerPlay = 0;
			if (playCount > 0) {
				roundsPerPlay = totalRounds / (float) playCount;
			}
			((TextView) findViewById(R.id.count)).setText(String.format(getString(R.string.userinfo_txt_average2), playCount, roundsPerPlay));
			((TextView) findViewById(R.id.winpoint)).setText(String.valueOf(totalWinPoint));
			((TextView) findViewById(R.id.losepoint)).setText(String.valueOf(totalLosePoint));
			// An empty stored time leaves the text set in the layout unchanged.
			TextView timeTextView = ((TextView) findViewById(R.id.time)); 
			if (!recordTime.equals("")) {
				timeTextView.setText(recordTime);
			}
			TextView onlineTextView = ((TextView) findViewById(R.id.online));
			// Splits playTime into days, hours, minutes and seconds by subtracting each part in
			// turn; 90061 seconds becomes 1 day, 1 hour, 1 minute, 1 second.
			int day = (int)(playTime / 86400);
			playTime -= day * 86400;
			int hour = (int)(playTime / 3600);
			playTime -= hour * 3600;
			int minute1 = (int)(playTime / 60);
			playTime -= minute1 * 60;
			int second1 = (int)(playTime % 60); 
			// The format with days is used only when at least one full day has been played.
			if (day > 0) {
				onlineTextView.setText(String.format(getString(R.string.userinfo_txt_time1), day, hour, minute1, second1));
			} else {
				onlineTextView.setText(String.format(getString(R.string.userinfo_txt_time2), hour, minute1, second1));
			}
			
		} catch (ClassCastException e) {
			// Reading stops at the first bad key; the activity keeps running.
			ITWApp.logException(e);
		}
	}
	
	@Override
	public final void onReceiveAd() {
		if (adView != null) {
			adView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public final void onPresentScreen() {
		// Runs when the ad opens a full-screen view; a set bannerClickOnce bit clears this
		// activity's bannerShow bit, and a set bannerClickHide bit hides the strip while keeping
		// its layout space.
		if (adView != null) {
			if ((ITWApp.bannerClickOnce & mask) != 0) {
				ITWApp.bannerShow &= ~mask;
			}
			if ((ITWApp.bannerClickHide & mask) != 0) {
				if (adView != null) {
					adView.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
	
	@Override
	public final void onFailedToReceiveAd() {
		// Removes the failed strip from layout and adds a house-ad view sized from gameView, which
		// relies on onCreate having built gameView and flipper.
		if (adView != null) {
			adView.setVisibility(View.GONE);
		}
		rootLayout.addView(ITWApp.createHouseAdView(1, mask, this, gameView.screenWidth, gameView.screenHeight, gameView.screenDensity, flipper));
	}
	
	/**
	 * Copies the same preference keys read by loadRecord into GameData.instance.record, then
	 * uploads them on a background thread. Keys must stay in step with loadRecord.
	 */
	protected final void uploadRecord() {
		try {
			SharedPreferences settings = getSharedPreferences(ITWApp.prefsName, Context.MODE_PRIVATE);
			// The member id comes from ITWApp rather than the preferences file.
			GameData.instance.record.memberId = ITWApp.memberId;
			GameData.instance.record.totalWinPoint = settings.getLong("Record_TotalWinPoint", 0);
			GameData.instance.record.totalLosePoint = settings.getLong("Record_TotalLosePoint", 0);
			GameData.instance.record.winRounds = settings.getLong("Record_CWinRounds", 0);
			GameData.instance.record.loseRounds = settings.getLong("Record_CLoseRounds", 0);
			GameData.instance.record.totalWinCardNum = settings.getLong("Record_CTotalWinCardNum", 0);
			GameData.instance.record.totalLoseCardNum = settings.getLong("Record_CTotalLoseCardNum", 0);
			GameData.instance.record.straightTimes = settings.getLong("Record_StraightTimes", 0);
			GameData.instance.record.fullHouseTimes = settings.getLong("Record_FullHouseTimes", 0);
			GameData.instance.record.fourOfAKindTimes = settings.getLong("Record_FourOfAKindTimes", 0);
			GameData.instance.record.straightFlushTimes = settings.getLong("Record_StraightFlushTimes", 0);
			GameData.instance.record.homeRunTimes = settings.getLong("Record_HomeRunTimes", 0);
			GameData.instance.record.manganHomeRunTimes = settings.getLong("Record_ManganHomeRunTimes", 0);
			GameData.instance.record.playTime = settings.getLong("Record_PlayTime", 0);
			GameData.instance.record.exHandOverTen = settings.getLong("Record_ExHandOverTen", 0);
			GameData.instance.record.exHaveOneTwo = settings.getLong("Record_ExHaveOneTwo", 0);
			GameData.instance.record.exHaveTwoTwo = settings.getLong("Record_ExHaveTwoTwo", 0);
			GameData.instance.record.exHaveThreeTwo = settings.getLong("Record_ExHaveThreeTwo", 0);
			GameData.instance.record.exHaveFourTwo = settings.getLong("Record_ExHaveFourTwo", 0);
			GameData.instance.record.exHaveFourOfAKind = settings.getLong("Record_ExHaveFourOfAKind", 0);
			GameData.instance.record.exHaveStraightFlush = settings.getLong("Record_ExHaveStraightFlush", 0);
			GameData.instance.record.exHomeRun = settings.getLong("Record_ExHomeRun", 0);
			GameData.instance.record.exManganHomeRun = settings.getLong("Record_ExManganHomeRun", 0);
			GameData.instance.record.playCount = settings.getLong("Record_PlayCount", 0);
			// Reset to 0 before the thread starts, as onCreate also does on entry.
			ITWApp.httpResult = 0;
			// Indeterminate and cancelable, so the user can dismiss it with Back while the upload
			// runs.
			progressDialog = ProgressDialog.show(Xa_sglrc.this, "", getString(R.string.sending_message), true, true);
			Thread thread = new RankUploadThread(Xa_sglrc.this, "HttpMyRank");
			// A daemon thread does not keep the process alive if the upload is still running when
			// the app exits.
			thread.setDaemon(true);
			thread.start();
		} catch (ClassCastException e) {
			ITWApp.logException(e);
		}
	}
	
	@Override
    public void onClick(View v) {
		// Null when the flipper has no children yet, in which case the click does nothing.
		View view = flipper.getCurrentView();
		if (view != null) {
			int entrytype = view.getId();
			int count = ITWApp.adEntries.size();
			// Linear scan over ITWApp.adEntries; the first entry with a matching viewId wins and
			// the loop stops.
			for (int i=0; i<count; i++) {
				AdEntry ae = ITWApp.adEntries.get(i);
				if (ae.viewId == entrytype) {
					Uri uri = Uri.parse(ae.url); 
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					// A link no installed app can open is dropped without a message.
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						// no app can open the link
					}
					break;
				}
			}
		}
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts each visit with a cleared upload result.
        ITWApp.httpResult = 0;
        // Window features must be requested before setContentView, which runs at the end of this
        // method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// Messenger around a ResultHandler bound to this activity, handed to gameView.
		Messenger msgHandler = new Messenger(new ResultHandler(this));
		// Registers this activity with the application object before any views are built.
		ITWApp.registerActivity(this);        
		rootLayout = new FrameLayout(this);
		// Created before every other view because their sizes come from its screen fields.
		gameView = new SingleRecordView(this, this, msgHandler);
		rootLayout.addView(gameView);
		
		flipper =  new ViewFlipper(this);
		flipper.startFlipping();
		Animation animIn = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		Animation animOut = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
		flipper.setInAnimation(animIn);
		flipper.setOutAnimation(animOut);
		flipper.setClickable(true);
		flipper.setOnClickListener(this);
		// Flip interval is shared app-wide through ITWApp.
		flipper.setFlipInterval(ITWApp.adFlipInterval);
		flipper.setVisibility(View.VISIBLE);
		
		// When no ad view can be created, a house-ad view takes its place, passing 0 here where
		// onFailedToReceiveAd passes 1.
		adView = ITWApp.createAdView(mask, this, gameView.screenWidth, gameView.screenDensity, this, flipper);
		if (adView != null) {
			rootLayout.addView(adView);
		} else {
			rootLayout.addView(ITWApp.createHouseAdView(0, mask, this, gameView.screenWidth, gameView.screenHeight, gameView.screenDensity, flipper));
		}
		
        FrameLayout.LayoutParams lp;
        // Screens 800 pixels or wider get a 580x43 strip with a 180 left margin, others a 330x43
        // strip with a 128 margin, all multiplied by gameView's scale factors; at scale 1.0 a wide
        // screen gets a 580-pixel-wide strip.
        if (gameView.screenWidth >= 800) {
			lp = new FrameLayout.LayoutParams((int)(580 * gameView.widthScale), (int)(43 * gameView.heightScale));
			lp.leftMargin = (int)(180 * gameView.widthScale);
		} else {
			lp = new FrameLayout.LayoutParams((int)(330 * gameView.widthScale), (int)(43 * gameView.heightScale));
			lp.leftMargin = (int)(128 * gameView.widthScale);
		}
		lp.gravity = Gravity.LEFT | Gravity.TOP;
		flipper.setLayoutParams(lp);
		rootLayout.addView(flipper);

		// Each pair of reset and rank buttons shares one listener instance.
		LayoutInflater layoutFactory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View root = layoutFactory.inflate(R.layout.singlerecord, null);
		((Button)root.findViewById(R.id.reset1)).setOnClickListener(resetClickListener);
		((Button)root.findViewById(R.id.reset2)).setOnClickListener(resetClickListener);

		((Button)root.findViewById(R.id.myrank1)).setOnClickListener(rankClickListener);
		((Button)root.findViewById(R.id.myrank2)).setOnClickListener(rankClickListener);
		// Wrapping the inflated statistics in a ScrollView lets the long list fit the fixed-height
		// box below.
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(root);

        FrameLayout.LayoutParams frameParams;
        // Width and height are scaled, but topMargin is a raw pixel value of 80 or 60.
        if (gameView.screenWidth >= 800) {
			frameParams = new FrameLayout.LayoutParams((int)(580 * gameView.widthScale), (int)(320 * gameView.heightScale));
			frameParams.topMargin = 80;
        } else {
        	frameParams = new FrameLayout.LayoutParams((int)(330 * gameView.widthScale), (int)(180 * gameView.heightScale));
			frameParams.topMargin = 60;
        }
		frameParams.gravity = Gravity.CENTER_HORIZONTAL;
		scrollView.setLayoutParams(frameParams);
		rootLayout.addView(scrollView);
		// setContentView must come before loadRecord, whose findViewById calls search the
		// activity's content.
		setContentView(rootLayout);
		loadRecord();
		active = true;
		// Fills the flipper with promo views once the layout is in place.
		ITWApp.loadFlipperAds(this, this.flipper);
		// Queued messages are shown after a 200 ms delay so the screen is up first.
		if (ITWApp.pendingMessages.size() > 0) {
			handler.postDelayed(refreshTask, 200);
		}
	}
	
	/**
	 * Initialized at construction, before onCreate can post it.
	 */
	public Runnable refreshTask = new SingleRecordPendingMessageTask(this);
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu1, menu);
		// The item offers the opposite of the current state: with music off it reads "music on".
		if (!ITWApp.musicEnabled) {
			menu.findItem(R.id.menu_music).setTitle(R.string.menu_txt_musicon);
			menu.findItem(R.id.menu_music).setIcon(R.drawable.icon_menu_musicon);
		} else {
			menu.findItem(R.id.menu_music).setTitle(R.string.menu_txt_musicoff);
			menu.findItem(R.id.menu_music).setIcon(R.drawable.icon_menu_musicoff);
		}
		return true;
	}
    
    @Override
    protected void onDestroy() {
    	// Releases the game view's resources before the activity is torn down.
    	gameView.release();
    	super.onDestroy();
    }
    
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back clears active, opens Xa_sgl with a zoom transition, finishes this activity and
		// consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {                
			active = false;
           	startActivity(new Intent(Xa_sglrc.this, Xa_sgl.class));
            overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
            finish();
            return true;
        }
		return super.onKeyDown(keyCode, event);
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handled items fall through to return false; unknown items go to the superclass.
		switch (item.getItemId()) {
			case R.id.menu_music:
				ITWApp.toggleMusic(this, item);
				break;
			case R.id.menu_service:
				ITWApp.showServiceDialog(this, 0, handler, refreshTask);
				break;
			case R.id.menu_homepage:
				ITWApp.openHomepage(this);
				break;
			case R.id.menu_exit:
				ITWApp.confirmExit(this, this, null);
				break;
			case R.id.menu_payment:
				ITWApp.openPayment(this);
				break;
			case R.id.menu_update:
				ITWApp.checkUpdate(this);
				break;
			case R.id.menu_rule:
				ITWApp.showRules(this);
				break;
			case R.id.menu_useragreement:
				ITWApp.showUserAgreement(this);
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		return false;
	}


	@Override
	protected void onPause() {
		// Music is paused or resumed only while active is true.
		if (active) {
			if (ITWApp.backgroundMusic != null) {
				ITWApp.backgroundMusic.pause();
			}
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (active) {
			if (ITWApp.backgroundMusic != null) {
				ITWApp.backgroundMusic.start();
			}
		}
		super.onResume();
	}
    
	/**
	 * Both listeners are built at construction with this activity and attached to the buttons in
	 * onCreate.
	 */
	private View.OnClickListener rankClickListener = new RankClickListener(this);

	private View.OnClickListener resetClickListener = new ResetClickListener(this);

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Coordinates are truncated to int and passed to gameView with the raw action before
		// default handling runs.
		int action = event.getAction();
		int x = (int)event.getX();
		int y = (int)event.getY();
		gameView.handleTouch(x, y, action);
		return super.onTouchEvent(event);
	}
		
}
