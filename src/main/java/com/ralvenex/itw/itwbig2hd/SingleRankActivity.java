/*
 * Runs the landscape single-player ranking screen. It lays a full-screen SingleRankView under an
 * ad banner or house ad, a flipping ad strip, a scrolling list of rank rows and two spinners, one
 * for rank category and one for round count. loadRank keeps each category's RankInfo in
 * ITWApp.singleRankList. It reuses a copy younger than five minutes and otherwise starts a
 * RankHttpThread behind a progress dialog. showRankList rebuilds the list from that cache. The
 * active flag, cleared only by Back, decides whether onPause and onResume pause and restart the
 * shared background music.
 */
package com.ralvenex.itw.itwbig2hd;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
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
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ralvenex.itw.AdEntry;
import com.ralvenex.itw.ITWApp;
import com.ralvenex.itw.RankEntry;
import com.ralvenex.itw.RankInfo;

/**
 * Acts as the click listener for the ad flipper and as the listener for the banner's load, fail
 * and present events.
 */
public class SingleRankActivity extends Activity implements View.OnClickListener, com.google.ads.AdListener
{
	/**
	 * Bit tested against ITWApp.bannerClickOnce and bannerClickHide, and passed to the banner and ad
	 * layout builders for this screen.
	 */
	private long flagMask=8;
	
	/**
	 * Holds every view of the screen; onFailedToReceiveAd adds a house ad to it later.
	 */
	private FrameLayout rootLayout=null;
	/**
	 * Stays null when ITWApp.createAdView builds no banner, so each use checks for null.
	 */
	private View bannerView=null;
	private ViewFlipper flipper=null;

	/**
	 * Supplies screenWidth, screenHeight, densityDpi, xScale and yScale, which size every view
	 * built in onCreate.
	 */
	private SingleRankView gameView=null;
	
	Handler handler=new Handler();
	/**
	 * Set to true at the end of onCreate and to false only by the Back key.
	 */
	boolean active=false;
	ProgressDialog progressDialog=null;
	/**
	 * Given to the ScrollView in onCreate so showRankList can find it again with findViewById.
	 */
	private int listViewId=10000;
	Messenger messenger=null;
	int[] roundValues=null;
	String[] rankTitles=null;
	Spinner rankSpinner=null;
	/**
	 * Index into roundValues for the round spinner's first selection; -1 means onCreate has not
	 * chosen one yet.
	 */
	int selectedRound=-1;
	int selectedRank=0;
	
	/**
	 * Rebuilds the list inside the ScrollView from the cached RankInfo. Nothing changes when the
	 * slot is null or the ScrollView is missing. An index out of range falls back to category 0.
	 */
	protected final void showRankList(int mIndex)
	{
		int mIndex2=mIndex;
		if (mIndex2<0 || mIndex2>=ITWApp.singleRankList.length) mIndex2=0;
		RankInfo ri=ITWApp.singleRankList[mIndex2];
		if (ri!=null)
		{
			ScrollView scrollView=(ScrollView)findViewById(listViewId);
			if (scrollView!=null)
			{
				scrollView.removeAllViews();
				LayoutInflater inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				if (inflater!=null)
				{
					LinearLayout linearLayout=new LinearLayout(this);
					linearLayout.setOrientation(LinearLayout.VERTICAL);
					// The player's own row appears first, with its own background, only when
					// ITWApp.userRank is positive.
					if (ITWApp.userRank>0)
					{
						View view=inflater.inflate(R.layout.rank,null);
						TextView textViewCount=(TextView)view.findViewById(R.id.count);
						textViewCount.setText(String.valueOf(ITWApp.userRank));
						
						TextView textViewAccount=(TextView)view.findViewById(R.id.account);
						textViewAccount.setText(ITWApp.userAccount);
						
						TextView textViewData=(TextView)view.findViewById(R.id.data);
						textViewData.setText(ITWApp.userRankData);
						
						view.setBackgroundDrawable(ITWApp.appResources.getDrawable(R.drawable.alphabg));
						linearLayout.addView(view);
					}
					
					int counter=0;
					for (RankEntry ra : ri.entries)
					{
						View view=inflater.inflate(R.layout.rank,null);
						
						TextView textViewCount=(TextView)view.findViewById(R.id.count);
						// Rows are numbered from 1 by list position, not by any rank value stored
						// in the entry.
						textViewCount.setText(String.valueOf(counter+1));
						
						TextView textViewAccount=(TextView)view.findViewById(R.id.account);
						textViewAccount.setText(ra.account);
						
						TextView textViewData=(TextView)view.findViewById(R.id.data);
						textViewData.setText(ra.data);
						
						// The backgrounds alternate: counter 0 (shown as 1) gets noticebg2,
						// counter 1 (shown as 2) gets noticebg1, and so on.
						if (counter%2==1)
						{
							view.setBackgroundDrawable(ITWApp.appResources.getDrawable(R.drawable.noticebg1));
						}
						else
						{
							view.setBackgroundDrawable(ITWApp.appResources.getDrawable(R.drawable.noticebg2));
						}
						linearLayout.addView(view);
						counter++;
					}
					
					//Tell user the update time
					TextView textViewUpdate=new TextView(this);
					textViewUpdate.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
					// The Time pattern writes the cache time as year-month-day hour:minute:second
					// inside the lastupdate_txt format.
					textViewUpdate.setText(String.format(getString(R.string.lastupdate_txt),ri.updateTime.format("%Y-%m-%d %H:%M:%S")));
					linearLayout.addView(textViewUpdate);

					scrollView.addView(linearLayout);
				}
			}
		}
	}
	/**
	 * An out-of-range index returns without showing anything. A null slot gets an empty RankInfo
	 * and a download. A cached slot is downloaded again only when it is stale. Otherwise it is
	 * shown at once.
	 */
	protected final void loadRank(int rankSelectionIndex,int mIndex)
	{
		if (mIndex>=ITWApp.singleRankList.length || mIndex<0) return;
		boolean needResume=false;
		if (ITWApp.singleRankList[mIndex]==null) { ITWApp.singleRankList[mIndex]=new RankInfo(); needResume=true; }
		else
		{
			//5分鐘才下載一次
			Time currTime=new Time();
			currTime.setToNow();
			// 60000*5 is 300000 ms. A list updated 301 seconds ago has its entries cleared and is
			// fetched again, while one updated 299 seconds ago is shown from cache.
			if (currTime.toMillis(true)-ITWApp.singleRankList[mIndex].updateTime.toMillis(true)>60000*5) { ITWApp.singleRankList[mIndex].entries.clear(); needResume=true; } //5mins
		}
		if (needResume)
		{
			// The dialog is indeterminate and cancelable, and cancelListener handles a cancel.
			progressDialog=ProgressDialog.show(this,"",getString(R.string.reading_message),true,true);
			progressDialog.setOnCancelListener(cancelListener);

			Thread netThread=new RankHttpThread(this,"HttpRankSingle",mIndex,rankSelectionIndex);
			// Marked daemon before start, as Thread requires.
			netThread.setDaemon(true);
	    	netThread.start();
		}
		else
		{
			showRankList(mIndex);
		}
	}
	private DialogInterface.OnCancelListener cancelListener=new CancelListener(this);
	@Override
	public final void onReceiveAd()
	{
		if (bannerView!=null) bannerView.setVisibility(View.VISIBLE);
	}
	@Override
	public final void onPresentScreen()
	{
		if (bannerView!=null)
		{
			// A click-once bit removes this screen's bit from ITWApp.bannerShow. A click-hide bit
			// hides the banner without removing it.
			if ((ITWApp.bannerClickOnce&flagMask)!=0) ITWApp.bannerShow&=~flagMask;
			if ((ITWApp.bannerClickHide&flagMask)!=0) if (bannerView!=null) bannerView.setVisibility(View.INVISIBLE);
			
		}
	}
	@Override
	public final void onFailedToReceiveAd()
	{
		if (bannerView!=null) bannerView.setVisibility(View.GONE);
		// After a failed banner load, a type 1 house ad is added on top of the root layout.
		// onCreate uses type 0 when no banner is built at all.
		rootLayout.addView(ITWApp.createHouseAdView(1,flagMask,SingleRankActivity.this,gameView.screenWidth,gameView.screenHeight,gameView.densityDpi,flipper));
	}

    /**
     * Matches the id of the flipper's current child against ITWApp.adEntries and opens the URL of
     * the first match. If no activity can open it, the exception is swallowed.
     */
    public void onClick(View v)
	{
		View currSelectedView=flipper.getCurrentView();
		if (currSelectedView!=null)
		{
			int buttonId=currSelectedView.getId();
			int count=ITWApp.adEntries.size();
			for (int counter=0; counter<count; counter++)
			{
				AdEntry eachAd=ITWApp.adEntries.get(counter);
				if (eachAd.viewId==buttonId)
				{
			        Intent callIntent=new Intent(Intent.ACTION_VIEW,Uri.parse(eachAd.url));
			        try
			        {
			        	startActivity(callIntent);
			        }
			        catch (ActivityNotFoundException ex)
			        {
			        }
					break;
				}
			}
		}
	}
    
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Sets the shared game mode to 0 before any view is built.
		ITWApp.gameMode=0;
		requestWindowFeature(Window.FEATURE_NO_TITLE); //Hide title bar
		// The window features must be requested before setContentView, which runs near the end of
		// this method.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN); //Full screen
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		// Created before SingleRankView, which takes the messenger in its constructor.
		messenger=new Messenger(new SingleRankHandler(this));

		ITWApp.registerActivity(this);

		rootLayout=new FrameLayout(this);
		//Game View
		gameView=new SingleRankView(this,this,messenger);
		rootLayout.addView(gameView);

		flipper=new ViewFlipper(this);
		flipper.startFlipping();
		flipper.setInAnimation(AnimationUtils.loadAnimation(this,android.R.anim.fade_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(this,android.R.anim.fade_out));
		flipper.setClickable(true);
		flipper.setOnClickListener(this);
		flipper.setFlipInterval(ITWApp.adFlipInterval);
		flipper.setVisibility(View.VISIBLE);
		// Falls back to a type 0 house ad when no banner view comes back.
		bannerView=ITWApp.createAdView(flagMask,this,gameView.screenWidth,gameView.densityDpi,this,flipper);
		if (bannerView!=null) rootLayout.addView(bannerView);
		else
		{
			rootLayout.addView(ITWApp.createHouseAdView(0,flagMask,this,gameView.screenWidth,gameView.screenHeight,gameView.densityDpi,flipper));
		}
		FrameLayout.LayoutParams rlp;
		// Sizes are in scaled units. With xScale 1.0 on an 800-wide screen, the strip is 580 px
		// wide with a 180 px left margin. Narrower screens get 330 px and 128 px.
		if (gameView.screenWidth >= 800)
		{
			rlp=new FrameLayout.LayoutParams((int)(580f*gameView.xScale),(int)(43f*gameView.yScale));
			rlp.leftMargin=(int)(180f*gameView.xScale);
		}
		else
		{
			rlp=new FrameLayout.LayoutParams((int)(330f*gameView.xScale),(int)(43f*gameView.yScale));
			rlp.leftMargin=(int)(128f*gameView.xScale);
		}
		rlp.gravity=Gravity.LEFT|Gravity.TOP;
		flipper.setLayoutParams(rlp);
		rootLayout.addView(flipper);

		//Content
		ScrollView scrollView=new ScrollView(this);
		scrollView.setId(listViewId);
		if (gameView.screenWidth>=800) rlp=new FrameLayout.LayoutParams((int)(580f*gameView.xScale),(int)(270f*gameView.yScale));
		else rlp=new FrameLayout.LayoutParams((int)(330f*gameView.xScale),(int)(160f*gameView.yScale));
		// Unlike the sizes, these top margins are raw pixels chosen by width band: 73, 60 or 50.
		if (gameView.screenWidth>=800) rlp.topMargin=73;
		else if (gameView.screenWidth>=480) rlp.topMargin=60;
		else rlp.topMargin=50;
		rlp.gravity=Gravity.CENTER_HORIZONTAL;
		scrollView.setLayoutParams(rlp);
		rootLayout.addView(scrollView);

		LinearLayout linearLayout=new LinearLayout(this);
		if (gameView.screenWidth>=800) rlp=new FrameLayout.LayoutParams((int)(580f*gameView.xScale),FrameLayout.LayoutParams.WRAP_CONTENT);
		else rlp=new FrameLayout.LayoutParams((int)(330f*gameView.xScale),FrameLayout.LayoutParams.WRAP_CONTENT);
		rlp.gravity=Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
		rlp.bottomMargin=67;
		linearLayout.setLayoutParams(rlp);
		String strRound=getString(R.string.round_txt);
		roundValues=ITWApp.appResources.getIntArray(R.array.rankround);
		rankTitles=ITWApp.appResources.getStringArray(R.array.singlerank);
		try
		{
			SharedPreferences moneyData=this.getSharedPreferences(ITWApp.prefsName,Context.MODE_PRIVATE);
			// The counts are stored as longs and narrowed to int, so their sum is used as a plain
			// int.
			int winRounds=(int)moneyData.getLong("Record_CWinRounds",0);
			int loseRounds=(int)moneyData.getLong("Record_CLoseRounds",0);
			int totalRounds=winRounds+loseRounds;
			int roundLen=roundValues.length;
			String[] strOptions=new String[roundLen];
			for (int counter=0; counter<roundLen; counter++)
			{
				strOptions[counter]=String.format(strRound,roundValues[counter]);
				//Default selected
				if (totalRounds>roundValues[counter] && selectedRound==-1)
				{
					selectedRound=counter-1;
				}
			}
			//Default selected
			if (selectedRound==-1) selectedRound=roundLen-1;
			
			rankSpinner=new Spinner(this);
			rankSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, rankTitles));
			Spinner roundSpinner=new Spinner(this);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, strOptions);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			roundSpinner.setAdapter(adapter);
			roundSpinner.setSelection(selectedRound);
			roundSpinner.setOnItemSelectedListener(new RoundSelectListener(this));
			if (gameView.screenWidth>=800) roundSpinner.setLayoutParams(new FrameLayout.LayoutParams((int)(285f*gameView.xScale),FrameLayout.LayoutParams.WRAP_CONTENT));
			else roundSpinner.setLayoutParams(new FrameLayout.LayoutParams((int)(160f*gameView.xScale),FrameLayout.LayoutParams.WRAP_CONTENT));
			linearLayout.addView(roundSpinner);
		}
		catch (ClassCastException ex)
		{
			ITWApp.logException(ex);
		}
		//Register listener
	    rankSpinner.setOnItemSelectedListener(new SpinnerSelectListener(this));
	    if (gameView.screenWidth>=800) rlp=new FrameLayout.LayoutParams((int)(285f*gameView.xScale),FrameLayout.LayoutParams.WRAP_CONTENT);
		else rlp=new FrameLayout.LayoutParams((int)(160f*gameView.xScale),FrameLayout.LayoutParams.WRAP_CONTENT);
    	rankSpinner.setLayoutParams(rlp);
		linearLayout.addView(rankSpinner);
		rootLayout.addView(linearLayout);
		
		// Shows the root layout only once all of its children have been added.
		setContentView(rootLayout);
		
		active=true;
		
		//Refresh Ad 
		ITWApp.loadFlipperAds(this,this.flipper);
		// The 200 ms delay lets the layout settle before refreshTask runs. It is only posted
		// when notices are waiting.
		if (ITWApp.pendingMessages.size()>0)
		{
			handler.postDelayed(refreshTask,200);
		}
	}
	/**
	 * Posted from onCreate and also handed to the service dialog, so both paths run the same
	 * pending-message task.
	 */
	public Runnable refreshTask=new SingleRankPendingMessageTask(this);

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater=getMenuInflater();
		inflater.inflate(R.menu.menu1,menu);

		// The music item is labelled with the action it will take: music on while music is
		// disabled, music off while it is enabled.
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
	protected void onDestroy()
	{
		// Releases the view's resources before the activity finishes its own teardown.
		gameView.release();
    	
    	super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent msg)
	{
		boolean bRet=false;
		if (keyCode==KeyEvent.KEYCODE_BACK)
		{
			// Setting active to false first makes the following onPause leave the music playing
			// into Xa_sgl.
			active=false;
			Intent intent=new Intent();
			// Back returns explicitly to Xa_sgl with a zoom transition rather than popping
			// the stack.
			intent.setClass(SingleRankActivity.this,Xa_sgl.class);
			startActivity(intent);
			overridePendingTransition(R.anim.zoomin,R.anim.zoomout);
			finish();
			
			bRet=true;
		}
		else bRet=super.onKeyDown(keyCode,msg);
		return bRet;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handled items return false after the switch, while unknown items fall through to the
		// default handling.
		switch (item.getItemId())
		{
			case R.id.menu_music:
			{
				ITWApp.toggleMusic(this,item);
				break;
			}
			case R.id.menu_homepage:
			{
				ITWApp.openHomepage(this);
				break;
			}
			case R.id.menu_service:
			{
				ITWApp.showServiceDialog(this,0,handler,refreshTask);
				break;
			}
			case R.id.menu_payment:
			{
				ITWApp.openPayment(this);
				break;
			}
			case R.id.menu_exit:
			{
				ITWApp.confirmExit(this,this,null);
				break;
			}
			case R.id.menu_update:
			{
				ITWApp.checkUpdate(this);
				break;
			}
			case R.id.menu_useragreement:
			{
				ITWApp.showUserAgreement(this);
				break;
			}
			case R.id.menu_rule:
			{
				ITWApp.showRules(this);
				break;
			}
			default:
				return super.onOptionsItemSelected(item);
		}
		return false;
	}
	@Override
	protected void onPause()
	{
		// Music is paused only while active. After Back it keeps playing for Xa_sgl.
		if (active && ITWApp.backgroundMusic!=null)
		{
			ITWApp.backgroundMusic.pause();
		}
		super.onPause();
	}
	@Override
	protected void onResume()
	{
		// After onCreate sets active, each resume restarts the shared music if it exists.
		if (active && ITWApp.backgroundMusic!=null)
		{
			ITWApp.backgroundMusic.start();
		}
		super.onResume();
	}
	@Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Touches go to gameView as integer coordinates and are still passed to the default
        // handler.
        int action=event.getAction();
        int x=(int)event.getX();
        int y=(int)event.getY();

        gameView.handleTouch(x,y,action);
        
        return super.onTouchEvent(event);
    }
}
