/*
 * Runs a single-player card game screen. onCreate fills the shared GameState with one local player
 * and three computer seats, restores saved points and records from preferences, then builds a
 * FrameLayout with the GameView as its first child. Banner ads are stacked over that view from one
 * of three sources: a top AdView, a centre AdView, or a single WebView that both positions reuse.
 * The source is picked by testing topBannerFlag and centerBannerFlag against ITWApp bit masks and
 * by a random draw. secondaryMode records which position was asked for last, and the AdListener
 * callbacks read it together with gameView.state to decide what to show, hide or replace.
 */
package com.ralvenex.itw.itwbig2hd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvenex.itw.ITWApp;
import com.ralvenex.itw.SessionListener;
import com.google.ads.AdView;

import game.GameRound;
import game.GameState;
import com.ralvenex.itw.itwbig2hd.GameView;

import java.util.Iterator;
import java.util.Map;

/**
 * 主遊戲Class.
 */
public class GameActivity extends Activity implements SessionListener, com.google.ads.AdListener {
	/** 上部廣告旗標. */
	long 								topBannerFlag=1<<23;
	/** 中央廣告旗標. */
	long								centerBannerFlag=1<<24;
	/** 上部廣告. */
	View								topAdView=null;
	/** 中央廣告. */
	View								centerAdView=null;
	/** 儲存廣告順序. */
	int									savedIndex=-1;

	/** 遊戲元件 */
	protected GameView 					gameView=null;
	/** UI Handler. */
	public Handler						uiHandler=new Handler();
	/** Pending旗標. */
	private boolean						pendingFlag=false;
	/** Exit需求 旗標. */
	protected boolean 					exitRequested=false;

	/** 遊戲準備OK 旗標. */
	boolean								ready=false;
	/** Binder. */
	Messenger							serviceMessenger=null;

	/** 功能表. */
	public Menu							optionsMenu=null;

	/** 遊戲主佈局 */
	FrameLayout							rootLayout = null;

	/** 廣告WEB View */
	WebView								webView = null;

	/** 螢幕寬度. */
	int									screenWidth = 0;
	/** 螢幕高度. */
	private int							screenHeight = 0;
	/** 畫面密度. */
	int									density = 0;

	/** Secondary Mode旗標. */
	boolean								secondaryMode=false;		// 預設為false

	/** Banner更新作業. */
	public Runnable						refreshTask = new GamePendingMessageTask(this);

	/** 電池Broad Cast Receiver. */
	private BroadcastReceiver 			batteryReceiver = new BatteryReceiver(this);

	/**
	 * 讀取TopWebBanner.
	 *
	 * @param g Banner類別
	 */
	private void loadTopWebBanner(int g) {
		FrameLayout.LayoutParams lp;

		// Widths under 480 get no top web banner at all. A width of exactly 480 passes this test
		// but takes the smaller 240x38 layout below, because the size checks use >480.
		if(screenWidth<480) {
			return;
		}

		// The query carries screen size, density, the flag's numeric value and g. g is 2 when the
		// random draw chose the web banner, 0 when AdView is not used for this position, and 1
		// when onFailedToReceiveAd falls back here.
		String url = String.format("%s?w=%d&h=%d&d=%d&id=%d&g=%d&gt=%s", ITWApp.urlBanner, screenWidth, screenHeight, density, topBannerFlag, g, "4");
		// Only one WebView exists per activity, and loadCenterWebBanner uses it too. Its clients
		// are attached only at creation, so later loads through either method keep whichever
		// clients were installed first.
		if(webView==null) {
			ITWApp.webBannerCreated=true;
			webView = new WebView(GameActivity.this);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setVisibility(View.INVISIBLE);
			webView.setWebViewClient(new TopBannerWebViewClient(this));
			webView.setWebChromeClient(new TopBannerChromeClient(this));
			// Example: an 800-wide screen gets a 320x50 box at left 120, top 67; a 480-wide one
			// gets 240x38 at left 5, top 50.
			if(screenWidth>480) {
				// for HDPI
				lp = new FrameLayout.LayoutParams(320,50);
				lp.topMargin=67;
				lp.leftMargin=120;
			}
			else {
				// for MDPI or LDPI
				lp = new FrameLayout.LayoutParams(240,38);
				lp.topMargin=50;
				lp.leftMargin=5;
			}
			lp.gravity=Gravity.LEFT | Gravity.TOP;
			webView.setLayoutParams(lp);
			webView.loadUrl(url);
			rootLayout.addView(webView);
		}
		else {
			// On reuse the size and margins are rewritten every time, because the same WebView may
			// last have been centred by loadCenterWebBanner.
			lp = (FrameLayout.LayoutParams) webView.getLayoutParams();
			if(lp==null) {
				if(screenWidth>480) {
					// for HDPI
					lp = new FrameLayout.LayoutParams(320,50);
				}
				else {
					// for MDPI or LDPI
					lp = new FrameLayout.LayoutParams(240,38);
				}
			}
			if(screenWidth>480) {
				// for HDPI
				lp.topMargin=67;
				lp.leftMargin=120;
				lp.width=320;
				lp.height=50;
			}
			else {
				// for MDPI or LDPI
				lp.topMargin=50;
				lp.leftMargin=5;
				lp.width=240;
				lp.height=38;
			}
			lp.gravity=Gravity.LEFT | Gravity.TOP;
			webView.setLayoutParams(lp);
			webView.loadUrl(url);
		}
	}

	/**
	 * 顯示或隱藏上部廣告.
	 *
	 * @param activity 遊戲Activity
	 * @param enabled  是否顯示
	 */
	static void updateTopBanner(GameActivity activity, boolean enabled) {
		// Both the global show mask and the caller's enabled must allow the top banner. Otherwise
		// the else branch only hides the top AdView and the shared WebView and never removes them.
		if((ITWApp.bannerShow&activity.topBannerFlag)!=0 && enabled) {
			// secondaryMode records which banner was asked for last; the ad callbacks use it to pick
			// the view they act on.
			activity.secondaryMode=false;
			// Width over density as a float, e.g. 854/240 is about 3.56 and allows the AdView,
			// while 800/240 is about 3.33 and falls through to the web banner.
			float ratio=(float)activity.screenWidth/activity.density;
			// nextInt(webBannerOdds)==0 holds with a chance of 1 in webBannerOdds, e.g. 1 in 5.
			// The >0 test also keeps nextInt from throwing on a non-positive bound.
			if(ITWApp.webBannerOdds>0 && ITWApp.random.nextInt(ITWApp.webBannerOdds)==0) {
				activity.loadTopWebBanner(2);
			}
			else if((ITWApp.adViewFlags&activity.topBannerFlag)!=0 && ratio>3.34) {
				if(activity.centerAdView!=null) {
					activity.centerAdView.setVisibility(View.INVISIBLE);
				}
				// The AdView is built once, added hidden, and reused; later calls only reset its
				// layout and request a new ad.
				if(activity.topAdView==null) {
					FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
					lp.topMargin=67;
					lp.leftMargin=120;
					lp.gravity=Gravity.LEFT | Gravity.TOP;
					// Views are added invisible; onReceiveAd() makes an AdView visible only once an ad
					// arrives and the game view state matches.
					activity.topAdView = new AdView(activity, com.google.ads.AdSize.BANNER, ITWApp.adUnitId);
					((AdView)activity.topAdView).setAdListener(activity);
					activity.topAdView.setLayoutParams(lp);
					activity.topAdView.setVisibility(View.INVISIBLE);
					((AdView)activity.topAdView).loadAd(new com.google.ads.AdRequest());
					activity.rootLayout.addView(activity.topAdView);
				}
				else {
					FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) activity.topAdView.getLayoutParams();
					if(lp==null) {
						lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
					}
					lp.topMargin=67;
					lp.leftMargin=120;
					lp.gravity=Gravity.LEFT | Gravity.TOP;
					activity.topAdView.setLayoutParams(lp);
					activity.topAdView.setVisibility(View.INVISIBLE);
					((AdView)activity.topAdView).loadAd(new com.google.ads.AdRequest());
				}
			}
			else {
				activity.loadTopWebBanner(0);
			}
		}
		else {
			if(activity.topAdView!=null) {
				activity.topAdView.setVisibility(View.INVISIBLE);
			}
			if(activity.webView!=null) {
				activity.webView.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 讀取CenterWebBanner.
	 *
	 * @param g Banner類別
	 */
	final void loadCenterWebBanner(int g) {
		FrameLayout.LayoutParams lp;

		int h,w;
		String url = String.format("%s?w=%d&h=%d&d=%d&id=%d&g=%d&gt=%s", ITWApp.urlBanner, screenWidth, screenHeight, density, centerBannerFlag, g, "4");

		// Screens at least 800 wide get 650x300 and narrower ones 400x280, always centred with
		// zero margins.
		if(screenWidth>=800) {
			// for HDPI
			h=300;
			w=650;
		}
		else {
			// for MDPI or LDPI
			h=280;
			w=400;
		}

		// When the shared WebView already exists, the centre clients below are not installed.
		if(webView==null) {
			ITWApp.webBannerCreated=true;
			webView = new WebView(GameActivity.this);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setVisibility(View.INVISIBLE);
			webView.setWebViewClient(new CenterBannerWebViewClient(this));
			webView.setWebChromeClient(new CenterBannerChromeClient(this));
			lp = new FrameLayout.LayoutParams(w,h);
			lp.gravity=Gravity.CENTER;
			lp.topMargin=0;
			lp.leftMargin=0;
			webView.setLayoutParams(lp);
			webView.loadUrl(url);
			rootLayout.addView(webView);
		}
		else {
			lp = (FrameLayout.LayoutParams) webView.getLayoutParams();
			if(lp!=null) {
				lp = new FrameLayout.LayoutParams(w,h);
			}
			lp.width=w;
			lp.height=h;
			lp.topMargin=0;
			lp.leftMargin=0;
			lp.gravity=Gravity.CENTER;
			webView.setLayoutParams(lp);
			webView.loadUrl(url);
		}
	}

	/**
	 * 清除遊戲準備OK旗標.
	 *
	 * @param activity 遊戲Activity
	 */
	static void clearReadyFlag(GameActivity activity) {
		// With ready cleared, onPause and onResume leave background music alone.
		activity.ready=false;
	}

	/**
	 * 顯示或隱藏中央廣告.
	 *
	 * @param activity 遊戲Activity
	 * @param enabled  是否顯示
	 */
	static void updateCenterBanner(GameActivity activity, boolean enabled) {
		// Setting secondaryMode before any load routes the later onReceiveAd, onPresentScreen and
		// onFailedToReceiveAd callbacks to the centre view; the top AdView is hidden meanwhile.
		if((ITWApp.bannerShow&activity.centerBannerFlag)!=0 && enabled) {
			activity.secondaryMode=true;
			if(activity.topAdView!=null) {
				activity.topAdView.setVisibility(View.INVISIBLE);
			}
			// This is the same 1-in-webBannerOdds draw, but the centre AdView has no width-ratio
			// test.
			if(ITWApp.webBannerOdds>0 && ITWApp.random.nextInt(ITWApp.webBannerOdds)==0) {
				activity.loadCenterWebBanner(2);
			}
			else if((ITWApp.adViewFlags&activity.centerBannerFlag)!=0) {
				// An existing centre AdView is reused: its layout is reset, it is hidden and a new
				// ad is requested. Otherwise an IAB_MRECT AdView is created hidden and added above
				// the game view.
				if(activity.centerAdView!=null && activity.centerAdView instanceof AdView) {
					FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) activity.centerAdView.getLayoutParams();
					if(lp==null) {
						lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
					}
					lp.leftMargin=0;
					lp.topMargin=0;
					lp.gravity=Gravity.CENTER;
					activity.centerAdView.setLayoutParams(lp);
					activity.centerAdView.setVisibility(View.INVISIBLE);
					((AdView)activity.centerAdView).loadAd(new com.google.ads.AdRequest());
				}
				else {
					FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
					lp.leftMargin=0;
					lp.topMargin=0;
					lp.gravity=Gravity.CENTER;
					activity.centerAdView = new AdView(activity, com.google.ads.AdSize.IAB_MRECT, ITWApp.adUnitId);
					((AdView)activity.centerAdView).setAdListener(activity);
					activity.centerAdView.setLayoutParams(lp);
					activity.centerAdView.setVisibility(View.INVISIBLE);
					((AdView)activity.centerAdView).loadAd(new com.google.ads.AdRequest());
					activity.rootLayout.addView(activity.centerAdView);
				}
			}
			else {
				activity.loadCenterWebBanner(0);
			}
			// The ad panel opens whichever of the three sources was picked; hiding it again is
			// left to onPresentScreen() or the disabled branch.
			activity.gameView.openAdPanel();
		}
		else {
			// When the banner is masked out or disabled, the panel closes first and then both
			// possible centre views are hidden.
			activity.gameView.closeAdPanel();
			if(activity.centerAdView!=null) {
				activity.centerAdView.setVisibility(View.INVISIBLE);
			}
			if(activity.webView!=null) {
				activity.webView.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 顯示通告.
	 *
	 * @param text 顯示訊息
	 */
	protected final void showToast(String text) {
		// An empty message shows nothing; the toast uses the notify layout in place of the default
		// toast view.
		if(text.length()==0) {
			return;
		}
		LayoutInflater	inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View 			layout = inflater.inflate(R.layout.notify, null);
		TextView 		t = (TextView) layout.findViewById(R.id.message);
		t.setText(text);
		Toast toast = new Toast(this);
		toast.setView(layout);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}

	/** 結束時的event.
	 * callback at onSessionEnd..
	 */
	@Override
	public final void onSessionEnd() {
		// Setting exitRequested first makes a later onPause skip its auto-pause step.
		exitRequested=true;
		// 停止遊戲中的語音.
		Iterator<Map.Entry<Long, Integer>> it = ITWApp.soundStreams.entrySet().iterator();
		while(it.hasNext()) {
			Map.Entry<Long,Integer> pairs = it.next();
			if(pairs.getKey()>65535) {
				if(ITWApp.soundPool!=null) {
					ITWApp.soundPool.stop(pairs.getValue());
				}
				it.remove();
			}
		}
	}

	/** Callback at Ad shown.
	 */
	@Override
	public final void onReceiveAd() {
		// The centre AdView becomes visible only while gameView.state is 2, and the top one only
		// while it is 0. In any other state a loaded ad stays hidden.
		if(secondaryMode) {
			if(centerAdView!=null) {
				if(centerAdView instanceof AdView) {
					if(gameView.state==2) {
						centerAdView.setVisibility(View.VISIBLE);
					}
				}
			}
		}
		else {
			if(topAdView!=null) {
				if(topAdView instanceof AdView) {
					if(gameView.state==0) {
						topAdView.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	/** Callback at Ad hidden
	 */
	@Override
	public final void onPresentScreen() {
		// If the centre bit is set in bannerClickOnce, it is cleared from bannerShow, so the next
		// updateCenterBanner takes its disabled branch. The view is then hidden and the panel
		// closed under gameView.lock, but only in state 2.
		if(secondaryMode) {
			if(centerAdView!=null && centerAdView instanceof AdView && gameView.state==2) {
				// 關閉Center廣告Panel
				if((ITWApp.bannerClickOnce&centerBannerFlag)!=0) {
					ITWApp.bannerShow &= ~centerBannerFlag;
				}
				centerAdView.setVisibility(View.INVISIBLE);
				synchronized(gameView.lock) {
					gameView.closeAdPanel();
				}
			}
		}
		else {
			// bannerClickOnce and bannerClickHide are tested separately, so either, both or
			// neither may apply. The hide path also stores bannerCount-1 in savedIndex.
			if(topAdView!=null && topAdView instanceof AdView) {
				if((ITWApp.bannerClickOnce&topBannerFlag)!=0) {
					ITWApp.bannerShow &= ~topBannerFlag;
				}
				if((ITWApp.bannerClickHide&topBannerFlag)!=0) {
					topAdView.setVisibility(View.INVISIBLE);
					savedIndex=ITWApp.bannerCount-1;
				}
			}
		}
	}

	/** Callback at banner refresh.
	 * */
	@Override
	public final void onFailedToReceiveAd() {
		// A failed AdView load hides that view and loads the shared WebView with g=1 for the
		// position named by secondaryMode. The top fallback still returns early on screens under
		// 480 wide.
		if(secondaryMode) {
			if(centerAdView!=null) {
				if(centerAdView instanceof AdView) {
					centerAdView.setVisibility(View.INVISIBLE);
				}
			}
			loadCenterWebBanner(1);
		}
		else {
			if(topAdView!=null) {
				if(topAdView instanceof AdView) {
					topAdView.setVisibility(View.INVISIBLE);
				}
			}
			loadTopWebBanner(1);
		}
	}

	/**
	 * On Create 事件..
	 * @param savedInstanceState savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ITWApp.gameMode = 0;
		// A ClassCastException from a preference saved with another type is logged, and the rest
		// of this block is skipped. Window setup below still runs.
		try {
			// 取得旗標資料
			SharedPreferences settings = getSharedPreferences(ITWApp.prefsName, Context.MODE_PRIVATE);
			GameState.table.reset();
			// 自身的身份
			ITWApp.playerId=1;
			ITWApp.seatIndex=ITWApp.random.nextInt(4);
			GameState.player.account = ITWApp.singleNickname;
			GameState.player.nickname = ITWApp.singleNickname;
			GameState.player.point=GameState.initialPoint;
			GameState.player.avatarId = ITWApp.randomAvatarId();
			// 取得手機頭像圖
			ITWApp.avatarBitmap = ITWApp.loadAvatar((int)GameState.player.avatarId);
			// Init GameRound
			GameState.round = new GameRound();
			GameState.round.ownerId = ITWApp.playerId;
			GameRound round = GameState.round;
			round.ownSeat=ITWApp.seatIndex;
			round.playerIds[round.ownSeat] = ITWApp.playerId;
			round.avatarIds[round.ownSeat] = GameState.player.avatarId;
			round.joinTimes[round.ownSeat] = System.currentTimeMillis();
			// playerCount counts only the local player; the computer seats filled below do not
			// change it.
			round.playerCount++;
			// Each empty seat gets the next computer id. If the counter passes 0xffffffef, e.g.
			// reaching 0xfffffff0, it restarts at 0xffffff00 and that value is used.
			for(int ti=0; ti<4; ti++) {
				if(round.playerIds[ti]==0) {
					round.lastComputerId++;
					if(round.lastComputerId>0xffffffefL) {
						round.lastComputerId=0xffffff00L;
					}
					round.playerIds[ti] = round.lastComputerId;
				}
			}
			for(int ti=0; ti<4; ti++) {
				if(round.isComputerSeat(ti)) {
					round.avatarIds[ti] = ITWApp.randomAvatarId();
				}
			}
			// Counts the other seats that drew avatar id 100, and if there are none, forces one to
			// 100. A draw equal to ownSeat moves one step on, e.g. ownSeat 3 and ri 3 gives
			// (3+1)%4 = 0, so the local seat is never overwritten.
			int cc=0;
			for(int ti=0; ti<4; ti++) {
				if(ti==round.ownSeat) {
					continue;
				}
				if(round.avatarIds[ti]==100) {
					cc++;
				}
			}
			if(cc==0) {
				int ri=ITWApp.random.nextInt(4);
				if(ri==round.ownSeat) {
					ri++;
					ri %= 4;
				}
				round.avatarIds[ri] = 100;
			}
			// Saved points below initialPoint are raised to it. Only the local player's seat gets
			// the saved amount; computer seats start at initialPoint.
			long point = settings.getLong("SinglePoint", GameState.initialPoint);
			if(point<GameState.initialPoint) {
				point = GameState.initialPoint;
			}
			for(int index=0; index<4; index++) {
				GameState.table.playerIds[index] = GameState.round.playerIds[index];
				GameState.table.points[index] = (ITWApp.isLocalPlayer(GameState.round.playerIds[index]) ? point:GameState.initialPoint);
				GameState.table.avatarIds[index] = GameState.round.avatarIds[index];
			}
			// The round and the table each get their own copy of the rule settings. Both read the
			// same three-of-a-kind preference and fix the other two rules off with a bet of 10,
			// though their betBase values differ.
			GameState.round.threeOfAKindEnabled = settings.getBoolean("isThreeOfAKindEnabled", false);
			GameState.round.secondRuleEnabled = false;
			GameState.round.thirdRuleEnabled = false;
			GameState.round.bet = 10;
			GameState.round.betBase = 9;
			// 開始新遊戲
			GameState.table.playerCount=1;
			GameState.table.ownerId=ITWApp.playerId;
			GameState.newGame=true;
			GameState.table.setThreeOfAKindEnabled(settings.getBoolean("isThreeOfAKindEnabled", false));
			GameState.table.secondRuleEnabled=false;
			GameState.table.thirdRuleEnabled=false;
			GameState.table.bet=10;
			GameState.table.betBase=9000;
			GameState.betLevelCount=3;
			GameState.minBetLevel=1;
			GameState.maxBetLevel=3;
			GameState.maxJoinTimes=10;
			GameState.singleRoom=true;
			GameState.roomOpened=true;
			GameState.minPoint = 500;
			GameState.maxPoint = 1000;
			// 載入歷史資料
			GameState.player.totalWinPoint = settings.getLong("Record_TotalWinPoint", 0);
			GameState.player.totalLosePoint = settings.getLong("Record_TotalLosePoint", 0);
			GameState.player.winRounds = settings.getLong("Record_CWinRounds", 0);
			GameState.player.loseRounds = settings.getLong("Record_CLoseRounds", 0);
			GameState.player.totalWinCardNum = settings.getLong("Record_CTotalWinCardNum", 0);
			GameState.player.totalLoseCardNum = settings.getLong("Record_CTotalLoseCardNum", 0);
			// Init the achievements
			GameState.player.straightTimes = settings.getLong("Record_StraightTimes", 0);
			GameState.player.fullHouseTimes = settings.getLong("Record_FullHouseTimes", 0);
			GameState.player.fourOfAKindTimes = settings.getLong("Record_FourOfAKindTimes", 0);
			GameState.player.straightFlushTimes = settings.getLong("Record_StraightFlushTimes", 0);
			GameState.player.homeRunTimes = settings.getLong("Record_HomeRunTimes", 0);
			GameState.player.manganHomeRunTimes = settings.getLong("Record_ManganHomeRunTimes", 0);
			GameState.player.playTime = settings.getLong("Record_PlayTime", 0);
			GameState.player.exHandOverTen = settings.getLong("Record_ExHandOverTen", 0);
			GameState.player.exHaveOneTwo = settings.getLong("Record_ExHaveOneTwo", 0);
			GameState.player.exHaveTwoTwo = settings.getLong("Record_ExHaveTwoTwo", 0);
			GameState.player.exHaveThreeTwo = settings.getLong("Record_ExHaveThreeTwo", 0);
			GameState.player.exHaveFourTwo = settings.getLong("Record_ExHaveFourTwo", 0);
			GameState.player.exHaveFourOfAKind = settings.getLong("Record_ExHaveFourOfAKind", 0);
			GameState.player.exHaveStraightFlush = settings.getLong("Record_ExHaveStraightFlush", 0);
			GameState.player.exHomeRun = settings.getLong("Record_ExHomeRun", 0);
			GameState.player.exManganHomeRun = settings.getLong("Record_ExManganHomeRun", 0);
			GameState.player.playCount = settings.getLong("Record_PlayCount", 0);
		} catch(ClassCastException e) {
			ITWApp.logException(e);
		}

		// The following code is used to make the Activity Full Screen.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		try {
			SharedPreferences 			settings = getSharedPreferences(ITWApp.prefsName, Context.MODE_PRIVATE);
			Editor editor = settings.edit();
			// playCount was loaded in the block above, so that block must run before this
			// increment. commit writes the new count synchronously.
			GameState.gameTime = settings.getInt("GameTime", 10);
			ITWApp.soundOn = settings.getBoolean("Sound", true);

			// 統計局數
			GameState.player.playCount++;
			editor.putLong("Record_PlayCount", GameState.player.playCount);
			editor.commit();
		} catch(ClassCastException e) {
			ITWApp.logException(e);
		}

		screenWidth = ITWApp.screenWidth;
		screenHeight = ITWApp.screenHeight;
		density = ITWApp.screenDensity;

		// GameHandler is built with this activity, and its Messenger is handed to gameView.
		serviceMessenger = new Messenger(new GameHandler(this));
		ITWApp.registerActivity(this);
		rootLayout = new FrameLayout(this);
		ready=true;
		GameState.gameActive=true;
		ITWApp.inGame=true;
		ITWApp.gamePaused=false;
		gameView = new GameView(GameActivity.this, serviceMessenger, true);
		gameView.requestFocus();
		gameView.setKeepScreenOn(true);
		// Because gameView is added first, every banner view added later draws on top of it.
		rootLayout.addView(gameView);
		gameView.start();
		setContentView(rootLayout);
		// 啟動Banner Updater.
		if(ITWApp.bannerUpdater==null) {
			ITWApp.bannerUpdater=ITWApp.createBannerUpdater(ITWApp.appContext, "games/banner.dat", ITWApp.bannerHandler);
		}
	}

	/**
	 * 建立功能表Options.
	 *
	 * @param menu 主功能表
	 * @return boolean 是否回應事件.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The auto item is enabled from autoAvailable, and its title names the opposite of the
		// current autoPlay, read under gameView.lock.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu3, menu);
		// 記錄選單
		optionsMenu = menu;
		synchronized(gameView.lock) {
			optionsMenu.findItem(R.id.menu_auto).setEnabled(gameView.autoAvailable);
			MenuItem item = optionsMenu.findItem(R.id.menu_auto);
			if(gameView.autoPlay) {
				item.setTitle(R.string.menu_txt_autooff);
				item.setIcon(R.drawable.icon_menu_autooff);
			}
			else {
				item.setTitle(R.string.menu_txt_autoon);
				item.setIcon(R.drawable.icon_menu_autoon);
			}
		}
		// Music and sound titles name the action a tap will take: while a sound is on, the item
		// offers to turn it off.
		if(ITWApp.musicEnabled)
		{
			menu.findItem(R.id.menu_music).setTitle(R.string.menu_txt_musicoff);
			menu.findItem(R.id.menu_music).setIcon(R.drawable.icon_menu_musicoff);
		}
		else
		{
			menu.findItem(R.id.menu_music).setTitle(R.string.menu_txt_musicon);
			menu.findItem(R.id.menu_music).setIcon(R.drawable.icon_menu_musicon);
		}
		if(!ITWApp.soundOn)
		{
			menu.findItem(R.id.menu_sound).setTitle(R.string.menu_txt_soundon);
			menu.findItem(R.id.menu_sound).setIcon(R.drawable.icon_menu_soundon);
		}
		else
		{
			menu.findItem(R.id.menu_sound).setTitle(R.string.menu_txt_soundoff);
			menu.findItem(R.id.menu_sound).setIcon(R.drawable.icon_menu_soundoff);
		}
		return true;
	}

	/**
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// Both shared caches are cleared while holding their own monitors, after gameView.release.
		GameState.gameActive=false;
		ITWApp.inGame=false;
		gameView.release();
		synchronized(ITWApp.loadedStreams) {
			ITWApp.loadedStreams.clear();
		}
		synchronized(ITWApp.loadedImages) {
			ITWApp.loadedImages.clear();
		}
		super.onDestroy();
	}

	/**
	 * 按Back鍵的事件.
	 *
	 * @param keyCode 事件代碼
	 * @param event   事件
	 * @return boolean	是否事件已被處理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is intercepted. It opens an exit confirmation and returns true, so the
		// default back action, finishing the activity, does not run.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}

		// Confirm with the user that they want to exit the session.
		new AlertDialog.Builder(this).setTitle(R.string.alert_dlg_exittitle).
			setMessage(R.string.alert_dlg_exitlobbymsg).setIcon(R.drawable.icon_sad).
				setPositiveButton(R.string.alert_dlg_ok, new ExitConfirmListener(this))
			.setNegativeButton(R.string.alert_dlg_cancel, new ExitCancelListener(this)).show();
		return (true);
	}

	/**
	 * 按下Menu鈕的事件.
	 *
	 * @param item 被選項目
	 * @return boolean 是否事件已被處理
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
			case R.id.menu_sessioninfo:
		        View 		view;
				LayoutInflater factory = LayoutInflater.from(this);
				// The session info view is built from current GameState values with the note and
				// password rows hidden, and wrapped in a ScrollView so tall content can scroll.
				view = factory.inflate(R.layout.sessioninfo, null);
				((ImageView) view.findViewById(R.id.icon)).setImageBitmap(ITWApp.avatarBitmap);
				((TextView) view.findViewById(R.id.tableid)).setText(String.format(GameActivity.this.getString(R.string.sessioninfo_txt_tableid), GameState.table.tableId));
				((TextView) view.findViewById(R.id.round)).setText(String.format(GameActivity.this.getString(R.string.sessioninfo_txt_round), GameState.round.roundNumber));
				((TextView) view.findViewById(R.id.account)).setText(GameState.player.account);
				((TextView) view.findViewById(R.id.point)).setText(String.valueOf(GameState.player.point));
		        ((TextView) view.findViewById(R.id.bet)).setText(String.valueOf(GameState.table.bet));
		        ((TextView) view.findViewById(R.id.timelimit)).setText(GameActivity.this.getString(R.string.sessioninfo_txt_infinity));
		        ((LinearLayout) view.findViewById(R.id.infonote)).setVisibility(View.GONE);
		        ((LinearLayout) view.findViewById(R.id.infopassword)).setVisibility(View.GONE);
		        ScrollView scroll = new ScrollView(this);
		        scroll.addView(view);
				// 顯示視窗
				new AlertDialog.Builder(this).setIcon(R.drawable.icon_menu_sessioninfo).setTitle(R.string.sessioninfo_txt_title).setView(scroll).
					setPositiveButton(R.string.alert_dlg_ok, new SessionInfoOkListener(this, view))
				.setNegativeButton(R.string.alert_dlg_cancel, new SessionInfoCancelListener(this)).show();
			    return false;
	        case R.id.menu_auto:
	        	// This uses the same gameView.lock that onPause and onResume hold when they set
	        	// autoPlay.
	        	synchronized(gameView.lock) {
					gameView.autoPlay = !gameView.autoPlay;
					gameView.updateAutoPlay();
	        	}
		        return false;
	        case R.id.menu_exit:
				// 退出遊戲體
	        	ITWApp.confirmExit(this, this, this);
			    return false;
	        case R.id.menu_sound:
	        	// The title is set for the state after the toggle; the new value is then saved
	        	// under "Sound", the key onCreate reads.
	        	if(!ITWApp.soundOn) {
					item.setTitle(R.string.menu_txt_soundoff);
					item.setIcon(R.drawable.icon_menu_soundoff);
				}
				else {
					item.setTitle(R.string.menu_txt_soundon);
					item.setIcon(R.drawable.icon_menu_soundon);
				}
	        	ITWApp.soundOn = !ITWApp.soundOn;
	    		try {
	    			SharedPreferences settings = getSharedPreferences(ITWApp.prefsName, Context.MODE_PRIVATE);
					Editor editor = settings.edit();
					editor.putBoolean("Sound", ITWApp.soundOn);
					editor.commit();
	    		} catch(ClassCastException e) {
	    			ITWApp.logException(e);
				}
		        return false;
	        case R.id.menu_service:
		        ITWApp.showServiceDialog(this, 0, uiHandler, this.refreshTask);
			    return false;
	        case R.id.menu_music:
				ITWApp.toggleMusic(this, item);
			    return false;
	    }
	    return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		// 停止背景MP3.
		if(ready) {
			if(ITWApp.backgroundMusic!=null) {
				ITWApp.backgroundMusic.pause();
			}
		}

		// If onSessionEnd has asked to exit, this step is skipped. Otherwise pauseState and the
		// view move to 2, and autoPlay is set true and applied under the lock.
		if (!exitRequested) {
			GameState.pauseState=2;
			showToast(GameActivity.this.getString(R.string.autopause_pause));
			ITWApp.gamePaused=true;
			synchronized(gameView.lock) {
				gameView.setState(2);
				// 把手動的開關關閉.
				gameView.autoPlay=true;
				gameView.updateAutoPlay();
			}
		}
		// This is paired with registration in onResume. Unregistering a receiver that is not
		// registered throws IllegalArgumentException, so the two calls must stay matched.
		unregisterReceiver(batteryReceiver);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
		// state as soon as it is registered.
		IntentFilter ifilter = new IntentFilter();
		ifilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(batteryReceiver, ifilter);

		// 重起背景MP3.
		if(ready) {
			if(ITWApp.backgroundMusic!=null) {
				ITWApp.backgroundMusic.start();
			}
		}
		// 開始執行作業
		Thread thread = new NetworkTestThread(this, "HttpTestNetwork");
		thread.setDaemon(true);
		thread.start();

		// resume.
		GameState.pauseState=0;
		ITWApp.gamePaused=false;
		synchronized(gameView.lock) {
			gameView.setState(0);		// resume to normal
			// 把手動的開關關閉.
			gameView.autoPlay=false;
			gameView.updateAutoPlay();
		}
		super.onResume();
	}
}
