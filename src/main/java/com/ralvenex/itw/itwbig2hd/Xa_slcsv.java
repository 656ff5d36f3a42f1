/*
 * Runs the customer-service screen: a fullscreen landscape layout with a ServiceView behind it, a
 * network or house ad, a rotating ad banner and an inflated service form whose send button uses
 * SendClickListener. The contact field is prefilled from the saved "ServiceContact" preference,
 * and the title spinner lists the R.array.service entries. The AdListener callbacks test this
 * screen's bit in adFlagMask against ITWApp's banner masks to show, hide or replace the ad. Back
 * returns to Xa_slc, and the resumed flag decides whether pause and resume touch the shared
 * background music.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.ViewFlipper;

import com.ralvenex.itw.AdEntry;
import com.ralvenex.itw.ITWApp;
import com.google.ads.AdListener;

public class Xa_slcsv extends Activity implements OnClickListener, AdListener
{
	/**
	 * A single bit (1 << 11) that stands for this screen in ITWApp's banner bitmasks and in the ad
	 * factory calls.
	 */
	private long adFlagMask = 2048L;
	
	/**
	 * Kept as a field so onFailedToReceiveAd can add a house ad after creation.
	 */
	private FrameLayout rootLayout = null;
	/**
	 * Null when createAdView returned no network ad. Each ad callback checks for that.
	 */
	private View adView = null;
	
	private ViewFlipper m_ViewFlipper = null;
	private ServiceView m_GameView = null;
	
	Handler m_Handler = new Handler();
	
	/**
	 * Plays the role that playingMusic has in the server list. It is cleared on Back so onPause
	 * leaves the music running into the next screen.
	 */
	boolean resumed = false;
	
	ProgressDialog progressDialog = null;
	
	int pendingCount = 0;
	
	/**
	 * Posted after creation when messages are pending, and passed to the service dialog from the
	 * menu.
	 */
	public Runnable refreshTask = new ServicePendingMessageTask(this);
	
	private View.OnClickListener sendClickListener = new SendClickListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		ITWApp.httpResult = 0;
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		Messenger serviceMessageHandler = new Messenger(new ServiceMessageHandler(this));
		
		ITWApp.registerActivity(this);

		rootLayout = new FrameLayout(this);

		m_GameView = new ServiceView(this, this, serviceMessageHandler);
		rootLayout.addView(m_GameView);

		FrameLayout.LayoutParams params = null;
		
		m_ViewFlipper = new ViewFlipper(this);
		m_ViewFlipper.startFlipping();
		m_ViewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
		m_ViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
		m_ViewFlipper.setClickable(true);
		m_ViewFlipper.setOnClickListener(this);
		m_ViewFlipper.setFlipInterval(ITWApp.adFlipInterval);
		m_ViewFlipper.setVisibility(View.VISIBLE);

		// A null result means no network ad. A house ad in variant 0 takes its place at once,
		// sized from the view's screen width, height and density.
		adView = ITWApp.createAdView(adFlagMask, this, m_GameView.screenWidth, m_GameView.screenDensity, this, m_ViewFlipper);
		
		if (adView != null)
		{
			rootLayout.addView(adView);
		}
		else
		{
			rootLayout.addView(ITWApp.createHouseAdView(0, adFlagMask, this, m_GameView.screenWidth, m_GameView.screenHeight, m_GameView.screenDensity, m_ViewFlipper));
		}
		
		// This screen picks the banner size by a raw width of 800 px, not by largeScreen. Sizes
		// and margins match the server list screen.
		if (m_GameView.screenWidth >= 800)
		{
			params = new FrameLayout.LayoutParams((int)(580 * m_GameView.widthScale), (int)(43 * m_GameView.heightScale));
			params.leftMargin = (int)(180 * m_GameView.widthScale);
		}
		else
		{
			params = new FrameLayout.LayoutParams((int)(330 * m_GameView.widthScale), (int)(43 * m_GameView.heightScale));
			params.leftMargin = (int)(128 * m_GameView.widthScale);
		}
		params.gravity = Gravity.TOP | Gravity.LEFT;
		m_ViewFlipper.setLayoutParams(params);
    	rootLayout.addView(m_ViewFlipper);
		
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		View serviceLayout = inflater.inflate(R.layout.service, null);
		
		Button sendButton = (Button)serviceLayout.findViewById(R.id.send);
		sendButton.setOnClickListener(sendClickListener);
		
		// SharedPreferences.getString throws ClassCastException when the stored value is not a
		// String; the exception is only logged and the field stays empty.
		try
		{
			SharedPreferences pref = getSharedPreferences(ITWApp.prefsName, Context.MODE_PRIVATE);
			
			EditText editText = (EditText)serviceLayout.findViewById(R.id.contact);
			editText.setText(pref.getString("ServiceContact", ""));
		}
		catch (ClassCastException ex)
		{
			ITWApp.logException(ex);
        }
		
    	// The form is 500 scaled units wide and centred on wide screens, otherwise 380 wide and
    	// pinned near the top-left with raw pixel margins.
    	if (m_GameView.screenWidth >= 800)
    	{
			params = new FrameLayout.LayoutParams((int)(500 * m_GameView.scale), FrameLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
    	}
    	else
    	{
			params = new FrameLayout.LayoutParams((int)(380 * m_GameView.scale), FrameLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(15, 55, 0, 0);
			params.gravity = Gravity.TOP;
    	}
    	serviceLayout.setLayoutParams(params);
    	
    	rootLayout.addView(serviceLayout);
		
    	Spinner titleSpinner = (Spinner)serviceLayout.findViewById(R.id.title);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.service, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        titleSpinner.setAdapter(adapter);
        titleSpinner.setOnItemSelectedListener(new ServiceSpinnerListener(this));
        
		setContentView(rootLayout);
		
		// Set only after the layout is built, so the onResume that follows onCreate starts the
		// music.
		resumed = true;
		
		ITWApp.loadFlipperAds(this, m_ViewFlipper);
		
		// Messages queued before this screen existed are handled through refreshTask
		// shortly after creation.
		if (ITWApp.pendingMessages.size() > 0)
		{
			m_Handler.postDelayed(refreshTask, 200L);
		}
	}
	
	@Override
	public final void onReceiveAd()
	{
		// Shows the network ad once it has content.
		if (adView != null)
		{
			adView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public final void onPresentScreen()
	{
		if (adView != null)
		{
			// Each mask is tested with this screen's bit only. For example, if bannerShow is
			// 0x0801 and the click-once bit is set, bannerShow becomes 0x0001.
			if ((ITWApp.bannerClickOnce & adFlagMask) != 0)
			{
				ITWApp.bannerShow &= ~adFlagMask;
			}
			
			if ((ITWApp.bannerClickHide & adFlagMask) != 0)
			{
				if (adView != null)
				{
					// INVISIBLE hides the ad but keeps its space in the layout, unlike GONE in onFailedToReceiveAd.
					adView.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
	
	@Override
	public final void onFailedToReceiveAd()
	{
		// The failed ad is removed from the layout with GONE, and a house ad in variant 1 is added
		// on top.
		if (adView != null)
		{
			adView.setVisibility(View.GONE);
		}
		
		rootLayout.addView(ITWApp.createHouseAdView(1, adFlagMask, this, m_GameView.screenWidth, m_GameView.screenHeight, m_GameView.screenDensity, m_ViewFlipper));
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		MenuInflater menuInflater = getMenuInflater();

		menuInflater.inflate(R.menu.menu1, menu);

		if (!ITWApp.musicEnabled)
		{
			menu.findItem(R.id.menu_music).setTitle(R.string.menu_txt_musicon);
			menu.findItem(R.id.menu_music).setIcon(R.drawable.icon_menu_musicon);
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
		boolean handled = false;

		switch (item.getItemId())
		{
			case R.id.menu_music:
				ITWApp.toggleMusic(this, item);
				handled = false;
				break;
			case R.id.menu_homepage:
				ITWApp.openHomepage(this);
				break;
			case R.id.menu_service:
				// Passes this screen's own refreshTask rather than the server list's.
				ITWApp.showServiceDialog(this, 0, m_Handler, refreshTask);
				break;
			case R.id.menu_payment:
				ITWApp.openPayment(this);
				break;
			case R.id.menu_exit:
				ITWApp.confirmExit(this, this, null);
				break;
			case R.id.menu_update:
				ITWApp.checkUpdate(this);
				break;

			case R.id.menu_useragreement:
				ITWApp.showUserAgreement(this);
				break;
				
			case R.id.menu_rule:
				ITWApp.showRules(this);
				break;
				
			default:
				handled = super.onOptionsItemSelected(item);
				break;   	
		}

		return handled;
	}
	
	@Override
	public void onClick(View v)
	{
		// The flipper is the only view using this activity as click listener, so the ad on
		// display, not v, selects the link.
		View currentView = m_ViewFlipper.getCurrentView();

		if (currentView != null)
		{
			int adId = currentView.getId();
			AdEntry adEntry = null;

			for (int i = 0, l = ITWApp.adEntries.size(); i < l; i++)
			{
				adEntry = ITWApp.adEntries.get(i);

				if (adEntry.viewId == adId)
				{
					Uri uri = Uri.parse(adEntry.url);

					Intent adIntent = new Intent(Intent.ACTION_VIEW, uri);

					try
					{
						startActivity(adIntent);
					}
					catch (ActivityNotFoundException ex)
					{
						// no application can open the link
					}

					break;
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) 
	{
		boolean handled = false;

		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				// The server list screen is opened again and this one finishes.
				resumed = false;
				startActivity(new Intent(this, Xa_slc.class));
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
				finish();
				handled = true;
				break;

			default:
				handled = super.onKeyDown(keyCode, msg);
				break;   	
		}

		return handled;
	}

	@Override
	protected void onPause() 
	{
		// Pauses the shared music only while resumed is true.
		if (resumed && ITWApp.backgroundMusic != null)
		{
			ITWApp.backgroundMusic.pause();
		}

		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		m_GameView.release();
		super.onDestroy();
	}

	@Override
	protected void onResume()
	{
		if (resumed && ITWApp.backgroundMusic != null)
		{
			ITWApp.backgroundMusic.start();
		}

		super.onResume();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent e)
	{		
        final int action = e.getAction();
        final int x = (int) e.getX();
        final int y = (int) e.getY();

        // Coordinates are truncated to whole pixels. The default handling still decides the return
        // value.
        m_GameView.handleTouch(x, y, action);
        
		return super.onTouchEvent(e);
	}
}
