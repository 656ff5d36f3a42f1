/*
 * Base activity for the menu screens. onCreate builds a full-screen landscape frame with a centred
 * control column, a flipper of house ads at the top and a banner or house-ad view, then schedules
 * any waiting messages. Subclasses add views to panel and buttons through addButton; a tap on a
 * button reaches onButton with the button's string id, and a tap on the flipper opens the URL of
 * the ad entry it shows. Screen changes go through go, which clears active first so the shared
 * background music keeps playing across the switch; Back and the options menu are handled here for
 * every subclass.
 */
package com.ralvenex.itw.itwbig2hd;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.ralvenex.itw.AdEntry;
import com.ralvenex.itw.ITWApp;

/**
 * The plain screens of the menus (Xa_w, LoginActivity, Xa_m, Xa_lb): the broadcast's flipper at
 * the top, the ad at the bottom, a column of controls in the middle (panel), the options menu
 * (menu1), the shared music, and back to the parent screen.
 */
abstract class MenuScreen extends Activity implements View.OnClickListener, com.google.ads.AdListener {
	/** This screen's bit in the ITWApp ad masks. */
	private final long mask;
	FrameLayout rootLayout = null;
	LinearLayout panel = null;
	View adView = null;
	ViewFlipper flipper = null;
	/**
	 * Created on the UI thread, so every task posted to it runs there.
	 */
	Handler handler = new Handler();
	/** Cleared before leaving, so that onPause leaves the music to the next screen. */
	boolean active = false;
	/**
	 * Hands itself and handler to showPendingMessage; the options menu's service dialog gets the
	 * same pair.
	 */
	Runnable messageTask = new Runnable() {
		@Override
		public void run() {
			ITWApp.showPendingMessage(MenuScreen.this, handler, this);
		}
	};

	MenuScreen(long mask) {
		this.mask = mask;
	}

	/** Back: to the parent screen. */
	abstract void back();

	/** A tap on the button whose text is the string id. */
	abstract void onButton(int id);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why setContentView
		// comes last in onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		ITWApp.registerActivity(this);

		rootLayout = new FrameLayout(this);
		rootLayout.setBackgroundColor(0xff1e5e36);
		panel = new LinearLayout(this);
		panel.setOrientation(LinearLayout.VERTICAL);
		// The column is half the screen width and centred; for example, a screen 800 pixels wide
		// gives a 400-pixel panel.
		rootLayout.addView(panel, new FrameLayout.LayoutParams(ITWApp.screenWidth / 2, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		flipper = new ViewFlipper(this);
		flipper.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
		flipper.setClickable(true);
		flipper.setOnClickListener(this);
		flipper.setFlipInterval(ITWApp.adFlipInterval);
		flipper.startFlipping();
		// 43 is scaled from the 160 dpi baseline to pixels: at 240 dpi the strip is 43 * 240 / 160
		// = 64 pixels high, with integer division.
		rootLayout.addView(flipper, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 43 * ITWApp.screenDensity / 160, Gravity.TOP));

		// Without a banner view, a house-ad view built with 0 takes its place; onFailedToReceiveAd
		// later adds one built with 1.
		adView = ITWApp.createAdView(mask, this, ITWApp.screenWidth, ITWApp.screenDensity, this, flipper);
		if(adView != null)
			rootLayout.addView(adView);
		else
			rootLayout.addView(ITWApp.createHouseAdView(0, mask, this, ITWApp.screenWidth, ITWApp.screenHeight, ITWApp.screenDensity, flipper));
		setContentView(rootLayout);

		// Set only once the layout exists; onPause and onResume drive the music only while this is
		// true.
		active = true;
		ITWApp.loadFlipperAds(this, flipper);
		// Waiting messages start 200 ms after onCreate, through messageTask.
		if(ITWApp.pendingMessages.size() > 0)
			handler.postDelayed(messageTask, 200);
	}

	Button addButton(int id) {
		Button button = new Button(this);
		// The string id doubles as the view id, which is how onClick tells onButton which button
		// was tapped.
		button.setId(id);
		button.setText(id);
		button.setOnClickListener(this);
		panel.addView(button);
		return button;
	}

	/** On to the given screen, this one ends. */
	void go(Class<?> screen) {
		go(new Intent(this, screen));
	}

	void go(Intent intent) {
		// Cleared before startActivity, so this screen's onPause leaves the music running for the
		// next screen; finish then removes this screen from the back stack.
		active = false;
		startActivity(intent);
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
		finish();
	}

	@Override
	public void onClick(View v) {
		if(v != flipper) {
			onButton(v.getId());
			return;
		}
		// The shown ad view is matched to its AdEntry by view id. Only the first match opens, and
		// a view with no entry does nothing.
		View current = flipper.getCurrentView();
		if(current != null) {
			for(AdEntry entry : ITWApp.adEntries) {
				if(entry.viewId == current.getId()) {
					ITWApp.openUrl(this, entry.url);
					break;
				}
			}
		}
	}

	@Override
	public final void onReceiveAd() {
		if(adView != null)
			adView.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onPresentScreen() {
		if(adView != null) {
			// When the banner presents its full screen, a screen in bannerClickOnce clears its own
			// bit from bannerShow, and a screen in bannerClickHide hides the banner.
			if((ITWApp.bannerClickOnce & mask) != 0)
				ITWApp.bannerShow &= ~mask;
			if((ITWApp.bannerClickHide & mask) != 0)
				adView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public final void onFailedToReceiveAd() {
		if(adView != null)
			adView.setVisibility(View.GONE);
		// The house ad is added on top of the frame even when adView is null.
		rootLayout.addView(ITWApp.createHouseAdView(1, mask, this, ITWApp.screenWidth, ITWApp.screenHeight, ITWApp.screenDensity, flipper));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu1, menu);
		// menu1 starts with the music-off item; when music is already off, that item is relabelled
		// and re-iconed to turn music on.
		if(!ITWApp.musicEnabled) {
			menu.findItem(R.id.menu_music).setTitle(R.string.menu_txt_musicon);
			menu.findItem(R.id.menu_music).setIcon(R.drawable.icon_menu_musicon);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
			case R.id.menu_music: ITWApp.toggleMusic(this, item); break;
			case R.id.menu_homepage: ITWApp.openHomepage(this); break;
			case R.id.menu_service: ITWApp.showServiceDialog(this, 0, handler, messageTask); break;
			case R.id.menu_payment: ITWApp.openPayment(this); break;
			case R.id.menu_exit: ITWApp.confirmExit(this, this, null); break;
			case R.id.menu_update: ITWApp.checkUpdate(this); break;
			case R.id.menu_useragreement: ITWApp.showUserAgreement(this); break;
			case R.id.menu_rule: ITWApp.showRules(this); break;
			// Items not handled here fall through to Activity.
			default: return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, so each screen goes to its own parent instead of just closing.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		if(active && ITWApp.backgroundMusic != null)
			ITWApp.backgroundMusic.pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Only a screen that is still active restarts the shared music.
		if(active && ITWApp.backgroundMusic != null)
			ITWApp.backgroundMusic.start();
		super.onResume();
	}
}
