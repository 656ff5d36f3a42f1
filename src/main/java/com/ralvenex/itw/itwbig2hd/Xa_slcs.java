/*
 * Shows the list of game servers in a fullscreen landscape screen and starts a login when one is
 * picked. onCreate stacks a ServerListView, a rotating ad banner and a scroll view, and fills the
 * scroll view from the shared ITWApp lists. It then starts a daemon HttpServerThread that shares
 * the view's Messenger. Each server button carries a ServerClickListener with the server id, and
 * loginToServer takes such an id. The login outcome comes back through the LoginListener methods:
 * openLobby moves on, postLoginError schedules showLoginError 300 ms later, and onLoginAborted
 * clears the flags. The connecting flag stops a second login while one is pending.
 */
package com.ralvenex.itw.itwbig2hd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ralvenex.itw.AdEntry;
import com.ralvenex.itw.GameStateListener;
import com.ralvenex.itw.ITWApp;
import com.ralvenex.itw.LoadingListener;
import com.ralvenex.itw.ServerInfo;

public class Xa_slcs extends Activity implements OnClickListener, LoadingListener, GameStateListener 
{
	/**
	 * Rotating ad banner. onClick maps the view id of its current child to a URL in
	 * ITWApp.adEntries.
	 */
	private ViewFlipper m_ViewFlipper = null;
	/**
	 * Supplies largeScreen and the per-axis scales that size every view built here, and receives
	 * every touch passed on by onTouchEvent.
	 */
	private ServerListView m_GameView = null;
	
	/**
	 * Created with the activity, so refreshTask and loginErrorTask run on the main thread's queue.
	 */
	public Handler m_Handler = new Handler();

	/**
	 * While false, onPause and onResume leave the shared background music alone. It is cleared
	 * before each switch to another screen, so the music is not paused on the way out.
	 */
	boolean playingMusic = false;

	/**
	 * Set together with connecting when a connect starts, and cleared on abort or failure.
	 */
	private boolean loginInProgress = false;
	boolean connecting = false;
	
	/**
	 * Fixed id that populateServerList uses with findViewById to get the scroll view back on every
	 * refresh.
	 */
	private final int scrollViewId = 10000;
	private boolean initialized = false;
	/**
	 * Null whenever no login is pending, so dismissLoginDialog can be called any number of times.
	 */
	private ProgressDialog loginDialog = null;
	private ProgressDialog serverListDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{	
		super.onCreate(savedInstanceState);

		// Reset before the request below starts. populateServerList(false) acts only on -1 or 100.
		ITWApp.httpResult = 0;
		ITWApp.loginMessage = "";
		ITWApp.currentActivity = this;

		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		// One Messenger is shared by the view and the HTTP thread, so both deliver to the same
		// ServerMessageHandler.
		Messenger serverMessageHandler = new Messenger(new ServerMessageHandler(this));
		
		ITWApp.registerActivity(this);

		FrameLayout mainLayout = new FrameLayout(this);
		
		m_GameView = new ServerListView(this, this, serverMessageHandler);
		mainLayout.addView(m_GameView);

		m_ViewFlipper = new ViewFlipper(this);
		m_ViewFlipper.startFlipping();
		m_ViewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
		m_ViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
		m_ViewFlipper.setClickable(true);
		m_ViewFlipper.setOnClickListener(this);
		m_ViewFlipper.setFlipInterval(ITWApp.adFlipInterval);
		m_ViewFlipper.setVisibility(View.VISIBLE);

		FrameLayout.LayoutParams params = null;
		// The banner is 580x43 at left margin 180 on large screens, otherwise 330x43 at left
		// margin 128, each scaled per axis. For example, widthScale 1.5 gives an 870 px wide
		// banner.
		if (m_GameView.largeScreen)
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
    	mainLayout.addView(m_ViewFlipper);

    	ScrollView scrollView = new ScrollView(this);
    	scrollView.setId(scrollViewId);

    	// The list area takes the full width and 340 or 220 scaled units of height. The
    	// small-screen top margin is 10 raw pixels, unscaled.
    	if (m_GameView.largeScreen)
		{
			params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, (int)(340 * m_GameView.heightScale));
		}
		else
		{
			params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, (int)(220 * m_GameView.heightScale));
			params.topMargin = 10;
		}
    	params.gravity = Gravity.CENTER;
    	scrollView.setLayoutParams(params);
    	mainLayout.addView(scrollView);
		
		setContentView(mainLayout);

		playingMusic = true;
		ITWApp.loadFlipperAds(this, m_ViewFlipper);
		
		// The first fill uses whatever ITWApp already holds. Passing true skips the httpResult
		// checks, which would otherwise return early while httpResult is still 0.
		populateServerList(true);
		
		// Messages queued before this screen existed are handled through refreshTask
		// shortly after creation.
		if (ITWApp.pendingMessages.size() > 0)
		{
			m_Handler.postDelayed(refreshTask, 200L);
		}
		
		// Shown after the first populateServerList call, so that call cannot dismiss it. The next
		// call dismisses it before any check, whatever the HTTP result.
		serverListDialog = ProgressDialog.show(this, "", getString(R.string.serverlist_message), true, true);

		Thread serverThread = new HttpServerThread(this, "HttpServer", serverMessageHandler);
		// setDaemon must be called before start, otherwise Thread throws.
		serverThread.setDaemon(true);
		serverThread.start();
	}
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		MenuInflater menuInflater = getMenuInflater();

		menuInflater.inflate(R.menu.menu1, menu);

		// The menu item offers the opposite of the current state: "music on" with icon when music
		// is disabled, "music off" when it is enabled.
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
		// Only the flipper uses this activity as click listener, so v is ignored. The ad on
		// display decides the link, and the first entry with a matching viewId wins.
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
				// Leaves the music playing into Xa_slc, because onPause skips the pause once
				// playingMusic is false.
				playingMusic = false;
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
		if (playingMusic && ITWApp.backgroundMusic != null)
		{
			ITWApp.backgroundMusic.pause();
		}

		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		// Releases the game view before the base teardown.
		m_GameView.release();
		super.onDestroy();
	}

	@Override
	protected void onResume()
	{
		if (playingMusic && ITWApp.backgroundMusic != null)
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

        // Coordinates are truncated to whole pixels. The return value is the default handling, not
        // anything the view decides.
        m_GameView.handleTouch(x, y, action);
        
		return super.onTouchEvent(e);
	}
	
	/**
	 * Created when the activity is constructed, so it already exists when onCreate and the service
	 * menu post it.
	 */
	public Runnable refreshTask = new ServerListPendingMessageTask(this);

	@Override
	public final void onLoginAborted()
	{
		// Safe to call when no login dialog is open. All login state is reset so a new server can
		// be tried.
		dismissLoginDialog();

		if (loginInProgress)
		{
			loginInProgress = false;
		}

		connecting = false;
	}

	/**
	 * Ignored while a connect is pending. Otherwise it copies the matching server's name, host and
	 * port into ITWApp, shows a cancellable progress dialog and calls connect. The later outcome
	 * arrives through this activity as ITWApp.loginCallback.
	 */
	public final void loginToServer(int serverID)
	{
		if (!connecting)
		{
			ServerInfo info = null;
	
			int serverCount = ITWApp.serverList.size();
	
			int k = 0;
	
			for (k = 0; k < serverCount; k++)
			{
				info = ITWApp.serverList.get(k);
	
				if (info.id == serverID)
				{
					ITWApp.serverName = info.name;
					ITWApp.serverHost = info.host;
					ITWApp.serverPort = info.port;
					break;
				}
			}
	
			// k reaches serverCount only when no id matched, so an unknown id changes nothing.
			if (k < serverCount)
			{
				connecting = true;
				loginInProgress = true;
	
				ITWApp.loginCallback = this;
	
				// Called before the dialog and the connect call; on failure it is paired with
				// releaseConnection.
				ITWApp.prepareConnection();
	
				loginDialog = ProgressDialog.show(Xa_slcs.this, "", getString(R.string.login_message), true, true);
				loginDialog.setOnCancelListener(new ServerListLoginCancelListener(this));
	
				// On success the login dialog stays up until onLoginAborted or dismissLoginDialog
				// closes it.
				if (ITWApp.gameClient.connect(ITWApp.serverHost, ITWApp.serverPort, ITWApp.connectCallback))
				{
	
				}
				else
				{
					// connect returned false: the dialog, flags and connection set up above are
					// undone. Status 11001 has no case in showLoginError, so the generic
					// connect-failed text appears.
					dismissLoginDialog();
	
					connecting = false;
	
					ITWApp.loginStatus = 11001;
					
					// showLoginError runs 300 ms later on the main thread through loginErrorTask.
					m_Handler.postDelayed(loginErrorTask, 300L);
					
					loginInProgress = false;
					ITWApp.gameClient.disconnect();
	
					ITWApp.releaseConnection();
				}
			}
		}
	}

	/**
	 * Shared by the immediate connect failure above and by postLoginError.
	 */
	private Runnable loginErrorTask = new ServerListLoginErrorTask(this);

	/**
	 * Dismisses any server-list dialog first, then rebuilds the whole grid. Without refresh,
	 * httpResult -1 moves to Xa_w and any value other than 100 stops before the grid is touched.
	 */
	protected final void populateServerList(boolean refresh)
	{
		if (serverListDialog != null)
		{
			serverListDialog.dismiss();
			serverListDialog = null;
		}
		
		if (!refresh)
		{
			if (ITWApp.httpResult == -1)
			{
				playingMusic = false;
				startActivity(new Intent(this, Xa_w.class));
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
				finish();
				return;
			}
			else if (ITWApp.httpResult != 100)
			{
				return;
			}
		}

		ServerInfo server = null;

		int oldServerCount = ITWApp.serverStatusList.size();
		int serverCount = ITWApp.serverList.size();

		ServerInfo[] serverList = new ServerInfo[serverCount];

		for (int i = 0; i < serverCount; i++)
		{
			// The array holds the same ServerInfo objects as ITWApp.serverList, so the status
			// fields copied below also change that shared list.
			serverList[i] = ITWApp.serverList.get(i);

			if (oldServerCount > 0)
			{
				// The whole status list is scanned for each server with no break, so with
				// duplicate ids the last match wins.
				for (int k = 0; k < oldServerCount; k++)
				{
					server = ITWApp.serverStatusList.get(k);

					if (serverList[i].id == server.id)
					{
						serverList[i].name = server.name;
						serverList[i].host = server.host;
						serverList[i].port = server.port;
						serverList[i].description = server.description;
						serverList[i].playerCount = server.playerCount;
						serverList[i].maxPlayers = server.maxPlayers;
						serverList[i].status = server.status;
						serverList[i].flags = server.flags;
						serverList[i].iconIndex = server.iconIndex;
					}
				}
			}
		}

		// sort by player count, most populated first
		for (int i = 0; i < serverCount; i++)
		{
			// The list is ordered by player count, highest first. For counts [3,7,5]: i=0 swaps in
			// 7 to give [7,3,5], then i=1 swaps in 5 to give [7,5,3]. Equal counts are never
			// swapped.
			for (int k = i; k < serverCount; k++)
			{
				if (serverList[i].playerCount < serverList[k].playerCount)
				{
					server = serverList[i];
					serverList[i] = serverList[k];
					serverList[k] = server;
				}
			}
		}
		
		LinearLayout listLayout = new LinearLayout(this);
		listLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams params = null;

		LinearLayout lineLayout = null;

		int serverListWidth = 0;
		
		// Servers per row.
		if (m_GameView.largeScreen)
		{
			serverListWidth = 5;
		}
		else
		{
			serverListWidth = 3;
		}

		int serverID = 0;
		float playerPercent = 0;
		
		LayoutInflater layoutInflater = (LayoutInflater)(getSystemService(LAYOUT_INFLATER_SERVICE));
		View serverLayout = null;
		TextView serverName = null;
		TextView playerCount = null;
		Button serverButton = null;
		
		for (int i = 0, j = 0; i < serverCount; i++)
		{
			server = serverList[i];

			if (server != null)
			{
				// j counts only servers that were laid out. Each multiple of the row width commits
				// the finished row and starts a new one, so 7 servers at width 3 give rows of 3, 3
				// and 1.
				if ((j % serverListWidth) == 0)
				{
					if (lineLayout != null)
					{
						listLayout.addView(lineLayout);
					}

					lineLayout = new LinearLayout(this);
					// The row id is the row index: 0, 1, 2 and so on.
					lineLayout.setId(j / serverListWidth);
					params = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
					params.gravity = Gravity.CENTER;
					lineLayout.setLayoutParams(params);
					lineLayout.setGravity(Gravity.CENTER);
				}

				serverID = server.id;
				
				serverLayout = layoutInflater.inflate(R.layout.server, null);
				serverLayout.setBackgroundDrawable(ITWApp.appResources.getDrawable(R.drawable.alphabg));
				
				serverButton = (Button)serverLayout.findViewById(R.id.server);
				// The icon is looked up by name from iconIndex, zero-padded to two digits; for
				// example, iconIndex 4 gives drawable "gs_04" in ITWApp.packageName.
				serverButton.setBackgroundDrawable(ITWApp.appResources.getDrawable(getResources().getIdentifier(String.format("gs_%02d", server.iconIndex), "drawable", ITWApp.packageName)));
				serverButton.setOnClickListener(new ServerClickListener(this, serverID));
				
		    	serverName = (TextView)serverLayout.findViewById(R.id.name);
		    	serverName.setText(server.name);
		    	
		    	playerCount = (TextView)serverLayout.findViewById(R.id.info);
		    	
				// When maxPlayers is zero or less, nothing is divided and the text and color stay
				// as the layout defines them.
				if (server.maxPlayers > 0)
				{
					// The load is a percentage. For example, 170 of 200 players gives 85, and 1 of
					// 200 gives 0.5, which is raised to 1 below. With 0 players the value is 0, so
					// no text is set.
					playerPercent = (float)(server.playerCount * 100) / server.maxPlayers;

					if (server.playerCount > server.maxPlayers)
					{
						playerCount.setText(getString(R.string.selectgsfull_txt_info));
					}
					else if (playerPercent > 0)
					{
						if (playerPercent < 1)
						{
							playerPercent = 1;
						}

						playerCount.setText(String.format(getString(R.string.selectgs_txt_info), playerPercent));
					}

					// Colors step by load: 80 and over is red (this includes overfull servers
					// above 100), then 60, 40 and 20. Under 20 keeps the layout color.
					if (playerPercent >= 80)
					{
						playerCount.setTextColor(Color.RED);
					}
					else if (playerPercent >= 60)
					{
						playerCount.setTextColor(0xFF1FDDFF);
					}
					else if (playerPercent >= 40)
					{
						playerCount.setTextColor(Color.GREEN);
					}
					else if (playerPercent >= 20)
					{
						playerCount.setTextColor(Color.WHITE);
					}
				}
				
				lineLayout.addView(serverLayout);

				j++;
			}
		}

		// Commits the last, possibly partial, row, which the loop only commits when a new row
		// starts.
		if (lineLayout != null)
		{
			listLayout.addView(lineLayout);
		}
     
		// Removes the previous grid, since a ScrollView holds a single child.
		ScrollView scrollView = (ScrollView)findViewById(scrollViewId);
		scrollView.removeAllViews();
		scrollView.addView(listLayout);
	}

	/**
	 * A nonempty server message is shown as is. Otherwise loginStatus picks the text, and any code
	 * without a case, such as 11001, falls back to connect-failed. Both paths end the login and
	 * disconnect.
	 */
	protected final void showLoginError()
	{
		// A server-supplied message takes precedence over loginStatus; its dialog uses a different
		// OK listener.
		if (ITWApp.loginMessage != null && ITWApp.loginMessage.length() > 0)
		{
			new AlertDialog.Builder(Xa_slcs.this)
			.setIcon(R.drawable.icon_sad)
			.setTitle(R.string.login_title)
			.setMessage(ITWApp.loginMessage)
			.setPositiveButton(R.string.alert_dlg_ok, new ServerListErrorOkListener(this))
			.show();

			loginInProgress = false;
			ITWApp.gameClient.disconnect();
		}
		else
		{
			int errorText = R.string.error_login_connectfailed;

			switch (ITWApp.loginStatus)
			{
				case 11002:
					errorText = R.string.error_login_fatalfailed;
					break;
				case 11003:
					errorText = R.string.error_login_accounterror;
					break;
				case 11004:
					errorText = R.string.error_login_passworderror;
					break;
				case 11005:
					errorText = R.string.error_login_accountban;
					break;
				case 11006:
					errorText = R.string.error_login_virtualip;
					break;
				case 11007:
					errorText = R.string.error_login_macban;
					break;
				case 11008:
					errorText = R.string.error_login_avectorkey;
					break;
				case 11009:
					errorText = R.string.error_login_ipban;
					break;
				case 11010:
					errorText = R.string.error_login_multilogin;
					break;
				case 11011:
					errorText = R.string.error_login_userfull;
					break;
				case 11012:
					errorText = R.string.error_login_serverclose;
					break;
				case 11013:
					errorText = R.string.error_login_noenoughtpoint;
					break;
				case 11014:
					errorText = R.string.error_login_waitlogin;
					break;
				case 11015:
					errorText = R.string.error_login_databaseerror;
					break;
				case 11016:
					errorText = R.string.error_login_connectcancel;
					break;
				case 11017:
					errorText = R.string.error_login_timeout;
					break;
				case 11018:
					errorText = R.string.error_login_versionnotsupport;
					break;
				case 11019:
					errorText = R.string.error_login_aukban;
					break;
				case 11020:
					errorText = R.string.error_login_undefine;
					break;
				case 11021:
					errorText = R.string.error_login_wronggame;
					break;
				case 11022:
					errorText = R.string.error_login_wrongloginkey;
					break;
				case 11023:
					errorText = R.string.error_login_wronglogindata;
					break;
				case 11024:
					errorText = R.string.error_login_loseconnection;
					break;
			}

			new AlertDialog.Builder(Xa_slcs.this)
			.setIcon(R.drawable.icon_sad)
			.setTitle(R.string.login_title)
			.setMessage(errorText)
			.setPositiveButton(R.string.alert_dlg_ok, new ServerListLoginErrorOkListener(this))
			.show();

			loginInProgress = false;
			ITWApp.gameClient.disconnect();

			// A bad login key also sends the user to Xa_w, while the error dialog is still being
			// shown.
			if (ITWApp.loginStatus == 11022)
			{
				playingMusic = false;
				startActivity(new Intent(this, Xa_w.class));
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
				finish();
			}
		}
	}

	@Override
	public final void postLoginError()
	{
		// The error dialog is built 300 ms later on the main thread rather than inside this
		// callback.
		m_Handler.postDelayed(loginErrorTask, 300L);
	}
	
	@Override
	public final void dismissLoginDialog()
	{
		if (loginDialog != null)
		{
			loginDialog.dismiss();
			loginDialog = null;
		}
	}
	
	@Override
	public final void openLobby() 
	{
		// Music keeps playing into the lobby because onPause no longer pauses it.
		playingMusic = false;
		
		startActivity(new Intent(Xa_slcs.this, Xa_lb.class));
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
		finish();
	}
}
