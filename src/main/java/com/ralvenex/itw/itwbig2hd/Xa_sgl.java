/*
 * Runs a full-screen, landscape lobby screen. onCreate stacks a LobbyView, then either an ad view
 * or a house ad, then a fading ViewFlipper of ads, all in one FrameLayout. It hands the lobby view
 * a Messenger backed by LobbyHandler and queues refreshTask when ITWApp holds pending messages. Ad
 * callbacks show, hide or replace the banner using this screen's bitMask against ITWApp's shared
 * banner flags. The running flag gates music pause and resume and is cleared on Back before moving
 * to Xa_w.
 */
package com.ralvenex.itw.itwbig2hd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;
import android.text.format.Time;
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ralvenex.itw.AdEntry;
import com.ralvenex.itw.ITWApp;
import com.google.ads.AdListener;

public class Xa_sgl extends Activity implements OnClickListener, AdListener
{
	/**
	 * This screen's bit in ITWApp's banner bit sets; with value 2, only bit 1 of bannerShow,
	 * bannerClickOnce and bannerClickHide is tested or cleared here.
	 */
	private long bitMask=2L;
	private FrameLayout rootLayout=null;
	private View adView=null;
	private ViewFlipper flipper=null;
	private LobbyView gameView=null;
	Handler handler = new Handler();
	boolean running=false;
	/**
	 * Shared with the service dialog, which receives both handler and this task from the menu.
	 */
	public Runnable refreshTask = new LobbyPendingMessageTask(this);
	
	/**
	 * isMandatory=true gives a non-cancelable dialog with NicknameConfirmListener, while false
	 * gives a cancelable one with NicknameSkipListener. Each listener receives the inflated group
	 * so it can read the edited text.
	 */
	void showNicknameDialog(boolean isMandatory)
	{
		
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	View nicknameGroup = inflater.inflate(R.layout.nickname, null);
    	
    	// Dialog width is 80% of the screen width, clamped to 300..600 px. For example, 480 gives
    	// 384, 1280 gives 1024 which is capped to 600, and 320 gives 256 which is raised to 300.
    	int nickWidth=(int)(0.8f*ITWApp.screenWidth);
		if(nickWidth>600)nickWidth=600;
		if(nickWidth<300)nickWidth=300;
    	
		nicknameGroup.setLayoutParams(new FrameLayout.LayoutParams(nickWidth, FrameLayout.LayoutParams.FILL_PARENT));
    	
    	String nickname=ITWApp.singleNickname;
    	if(nickname.length()==0)
    	{
    		// Default nickname: device brand plus current time
    		Time staticTime=new Time();
    		staticTime.setToNow();
    		// The format yields ten digits, two each for year, month, day, hour and minute.
    		nickname=Build.BRAND+"_"+staticTime.format("%y%m%d%H%M");
    	}
		
		EditText etv=(EditText)nicknameGroup.findViewById(R.id.nickname);
    	etv.setText(nickname);
    	
		TextView info=(TextView)nicknameGroup.findViewById(R.id.info);
		
		if(isMandatory)
		{
			info.setText(R.string.myrank_txt_hint1);
			new AlertDialog.Builder(Xa_sgl.this).setTitle(R.string.myrank_txt_title).
					setView(nicknameGroup).
					setCancelable(false).
					setPositiveButton(R.string.alert_dlg_ok, new NicknameConfirmListener(this,nicknameGroup)).
					show();
		}
		else
		{
			info.setText(R.string.myrank_txt_hint2);
			new AlertDialog.Builder(Xa_sgl.this).setTitle(R.string.myrank_txt_title).
					setView(nicknameGroup).
					setCancelable(true).
					setPositiveButton(R.string.alert_dlg_ok, new NicknameSkipListener(this,nicknameGroup)).
					show();
		}
	}
	
	@Override
	public final void onReceiveAd()
	{
		if(adView!=null)
		{
			adView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public final void onFailedToReceiveAd()
	{
		if(adView!=null)
		{
			adView.setVisibility(View.GONE);
		}
		// The first argument here is 1, whereas onCreate passes 0 when no ad view was created at
		// all.
		rootLayout.addView(ITWApp.createHouseAdView(1,bitMask,this,gameView.viewWidth,gameView.viewHeight,gameView.adAreaHeight,flipper));
	}
	
	@Override
	public final void onPresentScreen()
	{
		if(adView!=null)
		{
			if((ITWApp.bannerClickOnce&bitMask)!=0)
			{
				// Clears only this screen's bit and keeps the others; for example, bannerShow 3
				// becomes 1.
				ITWApp.bannerShow&=~bitMask;
			}
			if((ITWApp.bannerClickHide&bitMask)!=0)
			{
				// INVISIBLE keeps the ad's layout space, unlike GONE in onFailedToReceiveAd().
				if(adView!=null)adView.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	@Override
	public void onClick(View v)
	{
		// The click targets whichever ad the flipper currently shows. Its view id is matched
		// against each AdEntry.viewId, and the first match's url is opened with a VIEW intent; if
		// nothing matches, nothing happens.
		View currentView=flipper.getCurrentView();
		if(currentView!=null)
		{
			int curId=currentView.getId();
			final int sz=ITWApp.adEntries.size();
			for(int i=0;i<sz;i++)
			{
				AdEntry entry=ITWApp.adEntries.get(i);
				if(entry.viewId==curId)
				{
					Uri uri=Uri.parse(entry.url);
					Intent it=new Intent(Intent.ACTION_VIEW,uri);
					try
					{
						// If no app can handle the URI, the exception is caught and the click has
						// no effect.
						startActivity(it);
					}
					catch(android.content.ActivityNotFoundException anfe)
					{
					}
					break;
				}
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		
		super.onCreate(savedInstanceState);
		
		ITWApp.gameMode=0;
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
		// Messages that LobbyView sends through this Messenger are delivered to a LobbyHandler
		// that holds this activity.
		Messenger msg=new Messenger(new LobbyHandler(this));
		ITWApp.registerActivity(this);
		rootLayout=new FrameLayout(this);
		
		// The lobby view must exist first, because its viewWidth, viewHeight, adAreaHeight and
		// scale factors size the ad views and the flipper below.
		gameView=new LobbyView(this,this,msg);
		rootLayout.addView(gameView);
		
		flipper=new ViewFlipper(this);
		
		flipper.startFlipping();
		flipper.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
	
		flipper.setClickable(true);
		flipper.setOnClickListener(this);
		flipper.setFlipInterval(ITWApp.adFlipInterval);
		flipper.setVisibility(View.VISIBLE);
			
		adView=ITWApp.createAdView(bitMask , this,gameView.viewWidth,gameView.adAreaHeight,this,flipper);
		
		if(adView!=null)
			rootLayout.addView(adView);
		else
			rootLayout.addView(ITWApp.createHouseAdView(0,bitMask,this,gameView.viewWidth,gameView.viewHeight,gameView.adAreaHeight,flipper));
		
		FrameLayout.LayoutParams p;
		// The strip is 43 units tall times heightScale. Views at least 800 wide get a 580-unit
		// strip at left margin 180, narrower ones a 330-unit strip at 128, all multiplied by
		// widthScale; for example, widthScale 1.0 gives 580 px at 180 px.
		if(gameView.viewWidth>=800)
		{
			p=new FrameLayout.LayoutParams((int)(580f*gameView.widthScale), (int)(43f*gameView.heightScale));
			p.leftMargin=(int)(180f*gameView.widthScale);
		}
		else
		{
			p=new FrameLayout.LayoutParams((int)(330f*gameView.widthScale), (int)(43f*gameView.heightScale));
			p.leftMargin=(int)(128f*gameView.widthScale);
		}
		p.gravity=Gravity.LEFT|Gravity.TOP;
		flipper.setLayoutParams(p);
		// Added last, so the flipper is drawn above the lobby view and the banner in the
		// FrameLayout.
		rootLayout.addView(flipper);
		
		setContentView(rootLayout);
		
		// Set before onResume runs, so the first onResume starts background music.
		running=true;
		
		ITWApp.loadFlipperAds(this,flipper);
		
		if(ITWApp.pendingMessages.size()>0)
		{
			// Pending messages are handled by refreshTask 200 ms after creation.
			handler.postDelayed(refreshTask, 200);
		}
		
		// The mandatory dialog appears only when no nickname is saved.
		if(ITWApp.singleNickname.length()==0)
		{
			showNicknameDialog(true);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		MenuInflater inflater=getMenuInflater();
		inflater.inflate(R.menu.menu4, menu);
		// The item offers the opposite of the current state: with music disabled, it shows the
		// "on" title and icon.
		if(!ITWApp.musicEnabled)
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
		// Handled items leave ret false; only unmatched items return the superclass result.
		boolean ret=false;
		switch(item.getItemId())
		{
			case R.id.menu_exit:ITWApp.confirmExit(this, this,null);break;
			case R.id.menu_music:ITWApp.toggleMusic(this, item);break;
			case R.id.menu_useragreement:ITWApp.showUserAgreement(this);break;
			case R.id.menu_update:ITWApp.checkUpdate(this);break;
			case R.id.menu_rule:ITWApp.showRules(this);break;
			case R.id.menu_homepage:ITWApp.openHomepage(this);break;
			case R.id.menu_service:ITWApp.showServiceDialog(this,0,handler, refreshTask);break;
			case R.id.menu_changenick:showNicknameDialog(false);break;
			default:ret=super.onOptionsItemSelected(item);
		}
		return ret;
	}

	@Override
	protected void onPause() 
	{
		if(running)
		if(ITWApp.backgroundMusic!=null)ITWApp.backgroundMusic.pause();
		super.onPause();
	}
	
	@Override
	protected void onResume() 
	{
		if(running)
			if(ITWApp.backgroundMusic!=null)ITWApp.backgroundMusic.start();
		super.onResume();
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent event) 
    {
        int action = event.getAction();
        int x=(int)event.getX();
        int y=(int)event.getY();
        // Coordinates are truncated to int and the raw action code is passed through, while the
        // superclass still receives the event.
        gameView.handleTouch(x,y,action);
        return super.onTouchEvent(event);
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean ret=true;
		
		switch(keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
			{	
				// Cleared before finish(), so the following onPause skips pausing background music
				// while Xa_w opens.
				running=false;
				Intent it=new Intent(this,Xa_w.class);
				startActivity(it);
				overridePendingTransition(R.anim.zoomin,R.anim.zoomout);
				finish();
			}
			break;
			default:ret=super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	protected void onDestroy() 
	{
		// The lobby view is released before the superclass tears down the activity.
		gameView.release();
		super.onDestroy();
	}
}
