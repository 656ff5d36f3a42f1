/*
 * Shows a role selection page on a full-screen landscape RoleView. The page holds the player's
 * current role icon, a Gallery of roles from RoleAdapter and an OK button, with the same banner or
 * house ad and text-ad flipper layout as the record page. onCreate maps the player's roleId to an
 * icon asset and to a starting Gallery position, and copies it into selectedRole.
 * RoleItemClickListener and OkListener both receive this activity. onDestroy frees the view, the
 * adapter and the icon bitmap. Music, ads, flipper clicks, the back key and the menu work through
 * isActive and ITWApp's static state.
 */
package com.ralvenex.itw.itwbig2hd;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.ralvenex.itw.AdEntry;
import com.ralvenex.itw.ITWApp;

public class Xa_mrl extends Activity implements View.OnClickListener, com.google.ads.AdListener
{
	/**
	 * Bit 17 (0x20000) marks this screen in ITWApp's banner masks.
	 */
	private long adFlags = 0x20000L;
	private FrameLayout rootLayout = null;	
	private View adView = null;
	private ViewFlipper flipper = null;
	private RoleView roleView = null;
	Handler handler = new Handler();
	/**
	 * True from the end of onCreate until the back key leaves; onPause and onResume only touch the
	 * music while it is true.
	 */
	boolean isActive = false;
	private RoleAdapter roleAdapter = null;
	ProgressDialog progressDialog = null;
	/**
	 * Package-visible; onCreate sets it to the player's current roleId.
	 */
	int selectedRole = 0;
	/**
	 * Owned by this activity: loaded once in onCreate and recycled in onDestroy.
	 */
	private Bitmap roleIcon = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Cleared so that a result from an earlier request is not read by this page.
		ITWApp.httpResult = 0;		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);	// force screen to landscape
		
		Messenger inMessenger = new Messenger(new RoleMessageHandler(this));  // our in-messenger
		ITWApp.registerActivity(this);  // Map Context to ITWApp    
				
		rootLayout = new FrameLayout(this);
		roleView = new RoleView(this, this, inMessenger);
		rootLayout.addView(roleView);	// add role view
		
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
		adView = ITWApp.createAdView(adFlags, this, roleView.screenWidth, roleView.screenDensity, this, flipper);
		// If createAdView returns null, a house ad (first argument 0) takes the banner slot
		// instead.
		if (adView != null)
		{
			rootLayout.addView(adView);	// add ad to root layout
		}
		else
		{
    		rootLayout.addView(ITWApp.createHouseAdView(0, adFlags, this, roleView.screenWidth, roleView.screenHeight, roleView.screenDensity, flipper));
		}
		
		// add advertisement text
		FrameLayout.LayoutParams lp;
		// Same scaled flipper geometry as the record page: 580 units at a left margin of 180 for
		// widths of 800 px or more, otherwise 330 units at 128.
		if (roleView.screenWidth >= 800)
		{
			lp = new FrameLayout.LayoutParams((int)(580.0f * roleView.scaleX), (int)(43.0f * roleView.scaleY));
			lp.leftMargin = (int)(180.0f * roleView.scaleX);
		}
		else
		{
			lp = new FrameLayout.LayoutParams((int)(330.0f * roleView.scaleX), (int)(43.0f * roleView.scaleY));
			lp.leftMargin = (int)(128.0f * roleView.scaleX);
		}
		
		lp.gravity = Gravity.LEFT | Gravity.TOP;
		flipper.setLayoutParams(lp);
		// Added after the ad view, so it draws above the ad and the role view.
		rootLayout.addView(flipper);  // add flipper to root layout
		
		String openname = null;
		
		// Select corresponding role icon according to server role setting
		switch (ITWApp.toIconRoleId((int)GameData.instance.player.roleId))
		{
			// This switch uses ITWApp.toIconRoleId rather than the raw roleId. Ids 3 and 10 share
			// the r10 icon, 100 and 102 share r100, and any unlisted id falls back to the misc
			// icon.
			case 1:
				openname = "r1/r1_icon.dat";
				break;				
			case 2:
				openname = "r2/r2_icon.dat";
				break;
			case 3:
			case 10:
				openname = "r10/r10_icon.dat";
				break;				
			case 4:
				openname = "r4/r4_icon.dat";
				break;
			case 5:
				openname = "r5/r5_icon.dat";
				break;
			case 6:
				openname = "r6/r6_icon.dat";
				break;
			case 7:
				openname = "r7/r7_icon.dat";
				break;
			case 8:
				openname = "r8/r8_icon.dat";
				break;
			case 9:
				openname = "r9/r9_icon.dat";
				break;										
			case 100:
			case 102:
				openname = "r100/r100_icon.dat";
				break;
			case 101:
				openname = "r101/r101_icon.dat";
				break;				
			case 65534:
				openname = "r65534/r65534_icon.dat";
				break;																										
			default:
				openname = "misc/icon_unknow.dat";
				break;
		}
		
		// Cache it for future use
		roleIcon = ITWApp.loadBitmap(ITWApp.assets, openname, ITWApp.imageKey);
			
		// Get player current role.
		selectedRole = (int)GameData.instance.player.roleId;
			
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		View rolePanel = inflater.inflate(R.layout.role, null);
		
		ImageView imageView = (ImageView)rolePanel.findViewById(R.id.icon);
		// On screens narrower than 800 px, the icon is forced to 80 x 80 raw pixels, centred.
		if (roleView.screenWidth < 800)
		{
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(80, 80);
			llp.gravity = Gravity.CENTER;
			imageView.setLayoutParams(llp);							
		}
		imageView.setImageBitmap(roleIcon);
		
		Gallery gallery = (Gallery)rolePanel.findViewById(R.id.gallery);
		// Create adapter instance
		roleAdapter = new RoleAdapter(this, this, roleView.screenWidth >= 800);
		gallery.setAdapter(roleAdapter);
		// The item click listener holds this activity.
		gallery.setOnItemClickListener(new RoleItemClickListener(this));
		
		// The start index comes from the raw roleId, not from toIconRoleId. E.g. roleId 4 selects
		// position 3, and 3 or 10 selects 9. Id 1 or any unlisted id keeps the default of 1.
		int position = 1;
		switch ((int)GameData.instance.player.roleId)
		{
			case 100:
			case 102:
				position = 0;
				break;																		
			case 2:
				position = 2;
				break;							
			case 3:
			case 10:
				position = 9;
				break;		
			case 4:
				position = 3;
				break;
			case 5:
				position = 4;
				break;
			case 6:
				position = 5;
				break;
			case 7:
				position = 6;
				break;
			case 8:
				position = 7;
				break;	
			case 9:
				position = 8;
				break;	
			case 101:
				position = 10;
				break;						
			default:
				break;
		}
		gallery.setSelection(position);
		
		// Wide screens get no top margin; narrow ones move the panel down 30 raw pixels.
		if (roleView.screenWidth >= 800)
		{
			lp = new FrameLayout.LayoutParams((int)(580.0f * roleView.scaleX), (int)(340.0f * roleView.scaleY));
		}
		else
		{
			lp = new FrameLayout.LayoutParams((int)(330.0f * roleView.scaleX), (int)(260.0f * roleView.scaleY));
			lp.topMargin = 30;	// px
		}
		
		lp.gravity = Gravity.CENTER;
		rolePanel.setLayoutParams(lp);
		rootLayout.addView(rolePanel);	// add role panel to root layout
		
		// Ok button click handler
		Button btnOk = (Button)rolePanel.findViewById(R.id.ok);
		btnOk.setOnClickListener(okListener);			
		
		// Content is set only after the role panel is fully built and added.
		setContentView(rootLayout);
		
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
	
	/**
	 * Built at construction like every field initializer, so it already exists when onCreate
	 * attaches it to the OK button.
	 */
	private View.OnClickListener okListener = new OkListener(this);
	
	@Override
	public final void onFailedToReceiveAd()
	{
		// The banner collapses with GONE, and a house ad with first argument 1 is added above
		// everything else; every failure adds one more.
		if (adView != null)
		{
			adView.setVisibility(android.view.View.GONE);
		}
		
		// the current ad view is not valid, force get new ad view
		rootLayout.addView(ITWApp.createHouseAdView(1, adFlags, this, roleView.screenWidth, roleView.screenHeight, roleView.screenDensity, flipper));  // add to root layout
	}	
	
	@Override
	public final void onPresentScreen()
	{
		// Only acts when a remote banner exists; a page with just a house ad never changes the
		// banner masks.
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

	@Override
	public final void onReceiveAd()
	{
		// Undoes an INVISIBLE or GONE set by the other ad callbacks.
		if (adView != null)
		{
			// show remote ad view rather than local view
			adView.setVisibility(View.VISIBLE);
		}		
	}	

	// Open corresponding anchor
	@Override
	public void onClick(View v)
	{		
		// Opens the url of the first adEntries item whose viewId matches the flipper's current
		// child; with no match nothing happens, and a url no app can open is ignored.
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
		// Skipped once isActive is false, so the back-key exit keeps the music playing.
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
		// The view and adapter are released first.
		roleView.release();
		roleAdapter.release();
		
		if (roleIcon != null)
		{
			// Frees the icon's pixels; the field is then set to null so no later code reaches the
			// recycled bitmap through it.
			roleIcon.recycle();
			roleIcon = null;
		}
		super.onDestroy();
	}	

	/**
	 * Exists from construction, before onCreate posts it or the service dialog receives it.
	 */
	public Runnable refreshTask = new RolePendingMessageTask(this);


	// Simulate touch event
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int action = event.getAction();	
		int x = (int)event.getX();
		int y = (int)event.getY();
		
		// Called only for touches no child consumed; the raw position and action are passed to the
		// role view.
		roleView.handleTouch(x, y, action);	
		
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
			// We won't return to previous activity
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
		
        // With music off, the item offers to turn it on, and the reverse when it is on.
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
	        	// This page's handler and refreshTask are passed to the service dialog.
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
	    
	    // Items handled above return false; only unknown ids go to the superclass.
	    return false;
	}
}
