package com.ralvenex.itw.itwbig2hd;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import com.ralvenex.itw.GameStateListener;
import com.ralvenex.itw.ITWApp;
import com.ralvenex.itw.LoadingListener;
import com.ralvenex.itw.ServerInfo;
import com.ralvenex.itw.AdEntry;

/**
 * Server-selection and login screen. It stacks the game view, an ad or screen view, and an ad
 * flipper in one FrameLayout, and moves to the lobby once login succeeds.
 */
public class Xa_slc extends Activity implements View.OnClickListener, LoadingListener, GameStateListener, com.google.ads.AdListener
{
	//Screen Flags
	private long mask = 256L;
	
	//For layout parameters
	private FrameLayout rootLayout = null;
	
	//Ad view shown over the screen
	private View adView = null;
	
	private ViewFlipper flipper = null;

	//Main game view
	private ServerChoiceView gameView = null;
	
	/**
	 * For sending messages and delay running function
	 */
	public Handler handler = new Handler();
	
	/**
	 * For observing whether the activity is in running state
	 */
	boolean active= false;
	
	/**
	 * For observing whether it's waiting return of a login request
	 */
	private boolean connecting = false;
	public boolean loginInProgress = false;
	private boolean fetchPending = false;
	private ProgressDialog loginDialog = null;
	
	protected ServerItem[] serverItems = null;
	private String[] serverLabels = null;
	protected int serverCount = 0;
	
	//Tasks to do after delay milliseconds
	private Runnable loginErrorTask = new ServerChoiceLoginErrorTask(this);
	public Runnable refreshTask = new ServerChoicePendingMessageTask(this);
	
	/**
	 * Resets every login flag so a later startLogin() call is not blocked by the loginInProgress
	 * lock.
	 */
	@Override
	public final void onLoginAborted()
	{
		dismissLoginDialog();
		
		if (connecting)
			connecting = false;	
		
		ITWApp.gameClient.disconnect();

		loginInProgress = false;
	}

	@Override
	public final void onReceiveAd()
	{
		if(adView != null)
			adView.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onPresentScreen()
	{
		if(adView!=null)
		{
			// Only bit 256 (mask) is touched. If that bit is set in bannerClickOnce, it is
			// cleared in bannerShow. If it is set in bannerClickHide, the ad is hidden.
			if((ITWApp.bannerClickOnce&mask)!=0)
				ITWApp.bannerShow&=~mask;
			if((ITWApp.bannerClickHide&mask)!=0)
				if(adView!=null) adView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public final void onFailedToReceiveAd()
	{
		//Hide ad view
		if(adView!=null)
			adView.setVisibility(View.GONE);
			
		//Switch to game view
		rootLayout.addView(ITWApp.createHouseAdView(1, mask, this, gameView.screenWidth, gameView.screenHeight, gameView.screenDensity, flipper));
	}

	@Override
	public final void postLoginError()
	{
		handler.postDelayed(loginErrorTask, 300);
	}

	@Override
	public final void dismissLoginDialog()
	{
		if(loginDialog != null)
		{
			loginDialog.dismiss();
			// Cleared after dismissing, so repeated calls do nothing.
			loginDialog = null;
		}
	}

	@Override
	public final void openLobby()
	{
		// active is dropped before leaving, so onPause() does not pause the shared music player
		// during the handover.
		active= false;

		Intent intent = new Intent();
		intent.setClass(this, Xa_lb.class);		
	    startActivity(intent);
	    this.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	    
	    finish();
	}

	/**
	 * Choose server according to settings: auto select, select at start-up, select server later
	 */
	protected final void chooseServer()
	{
		ServerInfo si;
		int i, j = ITWApp.serverList.size();

		// Modes 1 and 3 only offer a choice when there is more than one server. Modes 2 and 4
		// offer it even for a single server. Every other case, including an empty list, falls to
		// automatic selection below.
		if((ITWApp.serverSelectMode == 1 && j>1) || (ITWApp.serverSelectMode==2 && j>0) )
		{
			serverCount = ITWApp.serverList.size();
			serverItems = new ServerItem[serverCount];
			serverLabels = new String[serverCount];
			
			for (i=0; i<serverCount; i++)
			{
				si = ITWApp.serverList.get(i);
				serverItems[i] = new ServerItem(this);
				serverItems[i].name = si.name;
				serverItems[i].host = si.host;
				serverItems[i].port = si.port;
				
				if (si.maxPlayers > 0)
				{
					// Load is a percentage of capacity, e.g. 150 users of 600 gives 25.0. When
					// maxPlayers is 0 or less, the load is 0 instead of dividing by zero.
					serverItems[i].load = (si.playerCount*100.0f) / si.maxPlayers;
				}
				else
				{
					serverItems[i].load = 0.0f;
				}
			}
			
			ServerItem sitmp = new ServerItem(this);
			
			//Sort servers by load, highest first
			for (i=0; i<serverCount; i++)
			{
				// Sorts by load in descending order by copying field values through sitmp. The
				// array slots keep the same ServerItem objects.
				for (j=i; j<serverCount; j++)
				{
					if (serverItems[i].load < serverItems[j].load)
					{
						sitmp.name = serverItems[j].name;
						sitmp.host = serverItems[j].host;
						sitmp.port = serverItems[j].port;
						sitmp.load = serverItems[j].load;
						
						serverItems[j].name = serverItems[i].name;
						serverItems[j].host = serverItems[i].host;
						serverItems[j].port = serverItems[i].port;
						serverItems[j].load = serverItems[i].load;
						
						serverItems[i].name = sitmp.name;
						serverItems[i].host = sitmp.host;
						serverItems[i].port = sitmp.port;
						serverItems[i].load = sitmp.load;
					}
				}
			}

			for (i=0; i<serverCount; i++)
			{
				serverLabels[i] = new String();
				serverLabels[i] = String.format(getString(R.string.selectgs_txt), serverItems[i].name, serverItems[i].load);
			}
			
			// Preselects the first (busiest) entry, matching the checked index 0 passed to
			// setSingleChoiceItems.
			ITWApp.serverName = serverItems[0].name;
			ITWApp.serverHost = serverItems[0].host;
			ITWApp.serverPort = serverItems[0].port;
			
			new AlertDialog.Builder(this)
			.setIcon(R.drawable.icon_happy)
			.setTitle( R.string.selectgs_txt_title )
			.setSingleChoiceItems( serverLabels, 0, new ServerSelectListener(this)) 
			.setPositiveButton(R.string.selectgs_txt_ok, new ServerOkListener(this))
			.setNeutralButton(R.string.selectgs_txt_auto, new AutoSelectListener(this))
			.setNegativeButton(R.string.selectgs_txt_cancel, new ServerCancelListener(this) )
			.show();			
			
		}
		else if ((ITWApp.serverSelectMode==3 && j>1) || (ITWApp.serverSelectMode==4 && j>0) )
		{
			active= false;
			
			Intent intent = new Intent();
			intent.setClass(Xa_slc.this, Xa_slcs.class);		
		    startActivity(intent);
		    this.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
		    
		    finish();
		}
		else
		{
			// Starting at -1 lets any non-negative priority win. The strict comparison keeps the
			// earliest server among equal priorities.
			byte max = -1;
			if (j != 0)
			{
				for (i = 0; i < j; i++)
				{
					si = ITWApp.serverList.get(i);
					if (si.priority > max)
					{
						max = si.priority;
						ITWApp.serverName = si.name;
						ITWApp.serverHost = si.host;
						ITWApp.serverPort = si.port;	
					}
				}
				
				startLogin();
			}
			else
			{
				// With no servers listed, a fixed default host and port are used.
				ITWApp.serverName = getString(R.string.flipper_default);
				ITWApp.serverHost = "203.0.113.56";
				ITWApp.serverPort = 1111;

				startLogin();
			}
		}		
	}
	
	/**
	 * Show a dialog to tell the cause of connection failure if login failed
	 */
	protected final void showLoginError()
	{
		int err = 0;
		
		// A non-empty server message takes precedence over mapping loginStatus to a string.
		if(ITWApp.loginMessage != null &&ITWApp.loginMessage.length() > 0)
		{
			new AlertDialog.Builder(this)
			.setIcon(R.drawable.icon_sad)
			.setTitle( R.string.login_title )
			.setMessage(ITWApp.loginMessage )
			.setPositiveButton(R.string.alert_dlg_ok, new ErrorOkListener(this))
			.show();				
		}
		else
		{
			// Codes 11002–11024 have specific texts. Anything else, including 11001 set when
			// connect() fails immediately, shows the generic connect-failed text.
			switch (ITWApp.loginStatus)
			{
			case 11002:
				err = R.string.error_login_fatalfailed;
				break;
				
			case 11003:
				err = R.string.error_login_accounterror;
				break;
				
			case 11004:
				err = R.string.error_login_passworderror;
				break;
				
			case 11005:
				err = R.string.error_login_accountban;
				break;
				
			case 11006:
				err = R.string.error_login_virtualip;
				break;
				
			case 11007:
				err = R.string.error_login_macban;
				break;
				
			case 11008:
				err = R.string.error_login_avectorkey;
				break;
				
			case 11009:
				err = R.string.error_login_ipban;
				break;
				
			case 11010:
				err = R.string.error_login_multilogin;
				break;
				
			case 11011:
				err = R.string.error_login_userfull;
				break;
				
			case 11012:
				err = R.string.error_login_serverclose;
				break;
				
			case 11013:
				err = R.string.error_login_noenoughtpoint;
				break;
				
			case 11014:
				err = R.string.error_login_waitlogin;
				break;
				
			case 11015:
				err = R.string.error_login_databaseerror;
				break;
				
			case 11016:
				err = R.string.error_login_connectcancel;
				break;
				
			case 11017:
				err = R.string.error_login_timeout;
				break;
				
			case 11018:
				err = R.string.error_login_versionnotsupport;
				break;
				
			case 11019:
				err = R.string.error_login_aukban;
				break;
				
			case 11020:
				err = R.string.error_login_undefine;
				break;
				
			case 11021:
				err = R.string.error_login_wronggame;
				break;
				
			case 11022:
				err = R.string.error_login_wrongloginkey;
				break;
				
			case 11023:
				err = R.string.error_login_wronglogindata;
				break;
				
			case 11024:
				err = R.string.error_login_loseconnection;
				break;
				
			default:
				err = R.string.error_login_connectfailed;
				break;
			}			
            
			new AlertDialog.Builder(this)
            .setIcon(R.drawable.icon_sad)
            .setTitle( R.string.login_title )
            .setMessage( err )
            .setPositiveButton(R.string.alert_dlg_ok, new LoginErrorOkListener(this))
            .show();
            
            // A login-key error shows the dialog and then also leaves for Xa_w, finishing this
            // activity.
            if(ITWApp.loginStatus == 11022) // require login key
            {
				active = false;
            	Intent intent = new Intent();
            	intent.setClass(this, Xa_w.class);
            	startActivity(intent);
            	overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
            	finish();
            }
		}
	}

	/**
	 * Function called to start the login process
	 */
	protected final void startLogin()
	{
		// Only one login may run at a time. The lock is released by onLoginAborted() or by the
		// immediate-failure branch below.
		if(!loginInProgress)
		{
			//Lock login operation
			loginInProgress = true;
			
			//Connect to game server and wait for connection response
			connecting = true;
			ITWApp.prepareConnection();
			// The dialog is cancelable, and cancelling it goes through LoginCancelListener.
			loginDialog = ProgressDialog.show(this, "", getString(R.string.login_message), true, true);
			loginDialog.setOnCancelListener(new LoginCancelListener(this));
	
			// A false return means the connection could not even be started. The status is
			// recorded before loginErrorTask shows it 300 ms later, and the connection state is torn
			// down so that a new login can pass the lock.
			if(!ITWApp.gameClient.connect(ITWApp.serverHost, ITWApp.serverPort,ITWApp.connectCallback))
			{
				dismissLoginDialog();
				
				ITWApp.loginStatus = 11001;
				handler.postDelayed(loginErrorTask, 300);
				
				//Unlock login operation
				connecting = false;
				ITWApp.gameClient.disconnect();
				ITWApp.releaseConnection();
				
				loginInProgress = false;
			}
		}
	}
										
	@Override
	public void onClick(View view)
	{
		int i;
		AdEntry adEntry;
		Intent intent;
		Uri uri;
		
		// The visible flipper child's id is matched against adEntries viewId. The first match opens
		// its URL. If nothing matches, the click is ignored.
		View current = flipper.getCurrentView();
		if(current == null) return;
		
		int id = current.getId();
		int count = ITWApp.adEntries.size();
		for(i=0;i<count;i++)
		{
			adEntry = ITWApp.adEntries.get(i);
			if(adEntry.viewId == id)
			{
				uri = Uri.parse(adEntry.url);
				intent = new Intent(Intent.ACTION_VIEW, uri);
				
				try
				{ 
					startActivity(intent);
				}
				catch(ActivityNotFoundException e)
				{
					//No application can open the link
				}
				return;
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		//Reset error code
		ITWApp.loginStatus = 0;
		ITWApp.loginMessage = "";
		
		// Registered before any views are built, so callbacks raised during setup reach this
		// activity.
		ITWApp.currentActivity = this;
		ITWApp.loginCallback = this;
		
		//Full screen, landscape and no title settings
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        
		Messenger messenger = new Messenger(new ServerChoiceHandler(this));
		ITWApp.registerActivity(this);

		//Create game view container
    	rootLayout = new FrameLayout(this);

    	//Allocate main game view
        gameView = new ServerChoiceView(this, this, messenger);
        rootLayout.addView(gameView);            
        
        //Initialize advertisement flipper
        flipper = new ViewFlipper(this);
        flipper.startFlipping();
        flipper.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
        flipper.setClickable(true);
        flipper.setOnClickListener(this);	
        flipper.setFlipInterval(ITWApp.adFlipInterval);
        flipper.setVisibility(View.VISIBLE);
        
        //Create ad view, or the screen view if there is none
		adView = ITWApp.createAdView(mask, this, gameView.screenWidth, gameView.screenDensity, this, flipper);
		// Without an ad view, the screen view is created here with mode 0. onFailedToReceiveAd()
		// later adds it with mode 1.
		if(adView != null)
			rootLayout.addView(adView);
		else
			rootLayout.addView(ITWApp.createHouseAdView(0, mask, this, gameView.screenWidth, gameView.screenHeight, gameView.screenDensity, flipper));

        /**
		 * Place flipper at the top left
		 */
		FrameLayout.LayoutParams fp;
		
		// Flipper size and offset are base units scaled to the screen. For example, with scaleX
		// 1.5 on a wide screen it is 870 px wide at a 270 px left margin.
		if(gameView.screenWidth >= 800)
		{
			fp = new FrameLayout.LayoutParams((int)(580*gameView.scaleX), (int)(43*gameView.scaleY));
			fp.leftMargin = (int)(180 * gameView.scaleX);
		}
		else
		{
			fp = new FrameLayout.LayoutParams((int)(330*gameView.scaleX), (int)(43*gameView.scaleY));
			fp.leftMargin = (int)(128 * gameView.scaleX);
		}
		fp.gravity = Gravity.TOP|Gravity.LEFT;
		
		flipper.setLayoutParams(fp);
		rootLayout.addView(flipper);
        
        //Draw main layout
        setContentView(rootLayout);

        //Init member variables
        active = true;
        
        ITWApp.loadFlipperAds(this, flipper);
        
        // Pending tasks start 200 ms after creation rather than during onCreate.
        if(ITWApp.pendingMessages.size() > 0)
        	handler.postDelayed(refreshTask, 200);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
        getMenuInflater().inflate(R.menu.menu1, menu);

		// The item shows the action it will perform, so "music on" appears while music is off.
		if(!ITWApp.musicEnabled ) //Only change the state and icon of music menu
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
	
    /**
     * When the user exits the activity (by clicking back key or call finish()),
     * the destroy state is reached (even if the state was paused or stopped before)
     */	
	@Override
	protected void onDestroy()
	{
    	//Release game view resources
    	gameView.release();

    	super.onDestroy();
	}

	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event )
	{
		boolean handled = false;
		
		switch ( keyCode )
		{
		case KeyEvent.KEYCODE_BACK:
			// Back is consumed here. The activity only closes through the confirmation dialog.
			new AlertDialog.Builder(this)
			.setTitle( R.string.alert_dlg_exittitle )
			.setMessage( R.string.alert_dlg_exitlobbymsg )
			.setIcon( R.drawable.icon_sad )
			.setPositiveButton( R.string.alert_dlg_ok, new ExitOkListener(this) )
			.setNegativeButton( R.string.alert_dlg_cancel, new ExitCancelListener(this) )
			.show();
			handled = true;
			break;

		default:
			handled = super.onKeyDown( keyCode, event );
			break;
		}
		
		return handled;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem)
	{
	    switch(menuItem.getItemId())
	    {
        case R.id.menu_useragreement:
        	ITWApp.showUserAgreement( this );
        	break;        	
    	case R.id.menu_rule:
    		ITWApp.showRules( this );
    		break;
        case R.id.menu_update:
        	ITWApp.checkUpdate( this );
        	break;

		case R.id.menu_payment:
			ITWApp.openPayment( this );
			break;
			
		case R.id.menu_service:
			ITWApp.showServiceDialog(this, 0, handler, refreshTask);
			break;
			
		case R.id.menu_homepage:
			ITWApp.openHomepage( this );
			break;
			
		case R.id.menu_music:
			ITWApp.toggleMusic( this, menuItem );
			break;

		case R.id.menu_exit:
			ITWApp.confirmExit( this, this, null );
			break;
			
	    default:
	        return super.onOptionsItemSelected(menuItem);
	    }
	    
	    // Handled items return false. Unknown ids go to the superclass.
	    return false;
	}
	
    /**
     * Called when the activity is going into the background.
     */
    @Override
    protected void onPause()
    {
		// Music is only paused or resumed while this screen is active, not while it is handing
		// over to another activity.
		if ( active && ITWApp.backgroundMusic != null )
			ITWApp.backgroundMusic.pause();    
		
		super.onPause();
    }
    
    /**
     * Called when the activity comes to the foreground.
     */
	@Override
	protected void onResume()
	{
		if ( active && ITWApp.backgroundMusic != null )
			ITWApp.backgroundMusic.start();    
	    
		super.onResume();
	}  

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int action = event.getAction();
		int x = (int)event.getX();
		int y = (int)event.getY();
			
		// Every touch is forwarded with coordinates truncated to whole pixels, before the default
		// handling runs.
		gameView.handleTouch(x, y, action);	
			
		return super.onTouchEvent(event);
	}
}
