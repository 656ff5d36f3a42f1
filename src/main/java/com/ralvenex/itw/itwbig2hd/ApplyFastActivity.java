/*
 * Shows a quick account-application form in landscape full screen. A drawing view fills a
 * FrameLayout; an ad banner or house ad and a rotating ad ViewFlipper sit on top of it, and the
 * inflated form is centred above them. The apply button is wired to ApplyFastApplyListener. When
 * handleApplyResult is called, it reads the shared ITWApp.httpResult and account fields, stores
 * the credentials and turns the apply button into a login button. Because that state lives in
 * static ITWApp fields, onCreate resets httpResult to 0 first. refreshTask is posted back onto the
 * handler after each result and whenever messages are pending.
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
import android.text.format.Time;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ralvenex.itw.AdEntry;
import com.ralvenex.itw.ITWApp;

public class ApplyFastActivity extends Activity implements View.OnClickListener, com.google.ads.AdListener {
	
	/**
	 * Single bit (64) marking this screen in ITWApp's banner bit sets; it is passed to both ad
	 * factories and tested in onPresentScreen.
	 */
	private long mask = 64L;
	
	private FrameLayout rootLayout = null;		// 容納子項目的根版面配置
	private View adView = null;					// 廣告展示區
	private ViewFlipper flipper = null;			// 輪播廣告訊息區
	private ApplyFastView canvasView = null;	// 遊戲區
	
	Handler handler = new Handler();			// 非同步執行緒用
	boolean active = false;						// 是否處於作用中（前景執行狀態）
	ProgressDialog progressDialog = null;		// 轉圈處理中對話窗
	
	/**
	 * Posted 200 ms later from handleApplyResult and from onCreate when messages are pending, and
	 * also handed to the service dialog from the menu.
	 */
	public Runnable refreshTask = new ApplyFastPendingMessageTask(this);	// 重新整理展示廣告區域
		
	public Runnable requestTask = new ApplyFastRequestTask(this);
	
	// 申請按鈕
	private View.OnClickListener applyFastClickListener = new ApplyFastApplyListener(this);
	// 申請帳號後登入按鈕
	private View.OnClickListener takeLoginClickListener = new TakeLoginListener(this);
	// ====================================================================================
	// 廣告展示相關函式
	// ====================================================================================
	
	@Override
	public final void onReceiveAd() {
		// adView is null when onCreate fell back to a house ad, so this only affects a real
		// banner.
		if(adView!=null) adView.setVisibility(View.VISIBLE);
		
	}
	
	/**
	 * Runs when the ad opens its full-screen view.
	 */
	@Override
	public final void onPresentScreen() {
		if(adView!=null){
			// If this screen's bit is in bannerClickOnce, the bit is cleared from bannerShow; e.g.
			// bannerShow 96 (bits 32 and 64) &= ~64 leaves 32.
			if((ITWApp.bannerClickOnce&mask)!=0) ITWApp.bannerShow &= ~mask;
			// INVISIBLE hides the banner but keeps its layout space, unlike the GONE used on
			// failure.
			if((ITWApp.bannerClickHide&mask)!=0) { 
				if(adView!=null) adView.setVisibility(View.INVISIBLE);
			}
		}
		
	}
	
	@Override
	public final void onFailedToReceiveAd() {
		// The failed banner stops taking space and a house ad is added on top with first argument
		// 1, whereas onCreate passes 0 when no banner could be built at all.
		if (adView != null) adView.setVisibility(View.GONE);
		rootLayout.addView(ITWApp.createHouseAdView(1, 
				mask, this, canvasView.screenWidth, canvasView.adHeight, canvasView.screenDensity, flipper));

	}
	
	// ====================================================================================
	// 執行緒處理函式
	// ====================================================================================
	// 執行申請後的訊息處理函式
	protected final void handleApplyResult() {
		// Result 100 is handled as success; the local time is stored as year-month-day
		// hour:minute:second.
		if( ITWApp.httpResult == 100){
			// 申請成功
			try {
				// ApplyFastTime written here is what onCreate reads on later visits to show the
				// apply date; commit blocks until the values are written.
				SharedPreferences settings = getSharedPreferences(ITWApp.prefsName, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				Time time = new Time();
				time.setToNow();
				String nowTime = time.format("%Y-%m-%d %H:%M:%S");
				editor.putString("ApplyFastTime", nowTime);
				editor.putString("Login_Account", ITWApp.account);
				editor.putString("Login_Password", ITWApp.password);
				editor.putBoolean("Login_SavePass", true);
				editor.commit();
				
				((TextView)findViewById(R.id.account)).setText(ITWApp.account);
				((TextView)findViewById(R.id.password)).setText(ITWApp.password);
				((TextView)findViewById(R.id.info)).setText( 
						String.format(getString(R.string.apply_txt_applydate), nowTime));
			}catch(ClassCastException e){
				ITWApp.logException( e  );
			}
			// Swapping the image and listener makes the next click go to TakeLoginListener instead
			// of applying again.
			Button btn = (Button)findViewById(R.id.apply);
			btn.setBackgroundDrawable(ITWApp.appResources.getDrawable(R.drawable.button_takelogin));
			btn.setOnClickListener(takeLoginClickListener);
		}else if( ITWApp.httpResult == 1001) {
			((TextView)findViewById(R.id.account)).setText(ITWApp.account);
			((TextView)findViewById(R.id.password)).setText(getString(R.string.apply_txt_passhint));
			((TextView)findViewById(R.id.info)).setText( String.format(
			getString(R.string.apply_txt_applydate), ITWApp.applyDate) );
		}

		// Runs for every result, so queued messages appear 200 ms after the outcome is shown.
		handler.postDelayed( refreshTask, 200);
	}
	
	// ====================================================================================
	// 子項目控制器函式
	// ====================================================================================	
	// 廣告之間發生點選事件的控制函式
	@Override
	public void onClick(View v) {
		// Matches the flipper's currently shown child id against each AdEntry.viewId; the first
		// match opens its url with ACTION_VIEW. If no viewer app exists, the click is ignored;
		// with no child shown or no match, nothing happens.
		View view = flipper.getCurrentView();
		if(view != null){
			int curId = view.getId();
			final int n = ITWApp.adEntries.size(); 
			for(int i=0; i<n; i++){
				final AdEntry entry = ITWApp.adEntries.get(i);
				if(entry.viewId==curId){
					Uri uri = Uri.parse(entry.url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					try { startActivity(intent); }
					catch(ActivityNotFoundException error) { ;}
					return;
				}
			}
		}	
	}
	// ====================================================================================
	// AcitivyLifeCycle函式
	// ====================================================================================
	// 建構函數
	public ApplyFastActivity(){
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Cleared before any request can start, so a value left by an earlier screen's request is
        // not read as this screen's result.
        ITWApp.httpResult = 0;
        // 隱藏抬頭並設為全螢幕
        requestWindowFeature( android.view.Window.FEATURE_NO_TITLE );
        // The title removal above and these flags work only because setContentView is called later
        // in onCreate.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // LANDSCAPE
        setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );
        
        // 對話窗執行緒回傳處理函式
        Messenger messenger = new Messenger(new ApplyFastMessageHandler(this));

        ITWApp.registerActivity(this);
                
        // 設定廣告區的初始版面配置
        rootLayout = new FrameLayout(this);
        
        // Built first because its screenWidth, screenHeight, adHeight, screenDensity and ratio
        // fields size every later view; the Messenger routes its messages to
        // ApplyFastMessageHandler.
        canvasView = new ApplyFastView(this, this, messenger);
        rootLayout.addView(canvasView);
        
        // Children are added later by loadFlipperAds; clicks on the flipper go to onClick.
        flipper = new ViewFlipper(this);
        flipper.startFlipping();
		flipper.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
		flipper.setClickable(true);
		flipper.setOnClickListener(this);
		flipper.setFlipInterval(ITWApp.adFlipInterval);
		flipper.setVisibility(View.VISIBLE);
        
        // createAdView may return null; a house ad then takes the banner's place.
        adView = ITWApp.createAdView(mask, this, canvasView.screenWidth, canvasView.screenHeight, this, flipper);
        
        if(adView!=null) rootLayout.addView(adView);
        else{
        	// 無法取得AdMob廣告，使用外部廣告內容展示
        	rootLayout.addView(ITWApp.createHouseAdView(0, mask, this, 
        			canvasView.screenWidth, canvasView.adHeight, canvasView.screenDensity, flipper));
        }
		// 設定flipper位置
		FrameLayout.LayoutParams params;
		// On screens 800 px or wider, the strip is 580 by 43 units with left margin 180; otherwise
		// it is 330 by 43 with margin 128. Each is scaled by ratioX/ratioY; e.g. ratioX 1.5 gives
		// 870 px wide starting at x 270.
		if( canvasView.screenWidth >= 800 ) {
			params = new FrameLayout.LayoutParams(
					(int)(580*canvasView.ratioX), 
					(int)(43*canvasView.ratioY) );
			
			params.leftMargin = (int)(180*canvasView.ratioX);
		}else {
			params = new FrameLayout.LayoutParams(
					(int)(330*canvasView.ratioX), (int)(43*canvasView.ratioY) );
			params.leftMargin = (int)(128*canvasView.ratioX);
		} 
		params.gravity = Gravity.TOP | Gravity.LEFT;
		flipper.setLayoutParams(params);
		rootLayout.addView(flipper);

		// 顯示申請版面
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the layout params set just below are the only ones it
		// gets.
		View incView = inflater.inflate(R.layout.applyfast, null);

		// Width is 300 units times canvasView.ratio and height wraps content. Added last, so the
		// FrameLayout draws it above the canvas, ads and flipper.
		params = new FrameLayout.LayoutParams(
				(int)(300.0f*canvasView.ratio), 
				FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		
		incView.setLayoutParams(params);
		rootLayout.addView(incView);
	
		// 進行初始設定
		try {
			SharedPreferences settings = getSharedPreferences(ITWApp.prefsName, Context.MODE_PRIVATE);
			// ApplyFastTime exists only after a successful apply; otherwise the default intro text
			// is shown.
			String applyTime = settings.getString("ApplyFastTime", "");
			TextView view = (TextView)incView.findViewById(R.id.info);
			if(applyTime!="") {
				
				view.setText(String.format(
						getString(R.string.apply_txt_applydate), applyTime));
			}else
				view.setText(R.string.apply_txt_applyfast);
		}catch(ClassCastException e){
			ITWApp.logException( e  );
		}

		((EditText)incView.findViewById(R.id.account)).setText(R.string.apply_txt_noyet);
		((EditText)incView.findViewById(R.id.password)).setText(R.string.apply_txt_noyet);
		
		((Button)incView.findViewById(R.id.apply)).setOnClickListener(
				applyFastClickListener);
		
        // rootLayout with all children becomes the content in one step.
        setContentView(rootLayout);
        
		// 設定執行狀態旗標
		active = true;
		
		// Runs after active is set; it fills the flipper that onClick later reads.
		ITWApp.loadFlipperAds(this, flipper);
		
		// refreshTask is scheduled here only when messages are already queued.
		if( ITWApp.pendingMessages.size()>0) handler.postDelayed( refreshTask, 200);
	}
	
	// 產生Activity選單設定
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu1, menu);
        // The music item offers the opposite of the current state, e.g. the "music on" title and
        // icon while music is disabled.
        if(!ITWApp.musicEnabled){
        	menu.findItem(R.id.menu_music).setTitle(R.string.menu_txt_musicon);
        	menu.findItem(R.id.menu_music).setIcon(R.drawable.icon_menu_musicon);
        } else {
        	menu.findItem(R.id.menu_music).setTitle(R.string.menu_txt_musicoff);
        	menu.findItem(R.id.menu_music).setIcon(R.drawable.icon_menu_musicoff);
        }
        return true;
    }

	// 選單事件通知函式
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
        // Every known item ends in false, whether it returns directly or breaks to the final
        // return; only unknown ids reach the superclass.
        case R.id.menu_music:
        	ITWApp.toggleMusic(this, item);
            return false;
        case R.id.menu_homepage:
        	ITWApp.openHomepage(this);
            return false;
        case R.id.menu_service:
        	ITWApp.showServiceDialog(this, 0, handler, refreshTask);
            return false;
        case R.id.menu_payment:
        	ITWApp.openPayment(this);
        	return false;
        case R.id.menu_exit:
        	ITWApp.confirmExit(this, this, null);
        	return false;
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
            return super.onOptionsItemSelected(item);
        }

		return false;
    }
    
 // 攔截返回鍵，回到主畫面
 	@Override
 	public boolean onKeyDown(int keyCode, KeyEvent event) {
 		boolean handled = false;
 		// Back is always consumed: it opens Xa_w with the zoom transition and finishes this
 		// screen.
 		if(keyCode==KeyEvent.KEYCODE_BACK){
 			handled = true;
 			// Cleared first so the onPause that follows skips pausing the music and it keeps
 			// playing across the switch.
 			active = false;
 			startActivity(new Intent(this, Xa_w.class));
 			overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
 			finish();
 		}
 		return handled?true:super.onKeyDown(keyCode, event); 
 	}
    
    @Override
	protected void onPause() {
		// Only while active; once back navigation clears the flag, the music is left running.
		if(active&&ITWApp.backgroundMusic != null) ITWApp.backgroundMusic.pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		if(active&&ITWApp.backgroundMusic != null) ITWApp.backgroundMusic.start();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Releases the drawing view before the activity is torn down.
		canvasView.release();
		super.onDestroy();
	}

	// ====================================================================================
	// 觸控事件
	// ====================================================================================	
	// 將觸控事件轉給繪圖區
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Coordinates are truncated to whole pixels; the event still goes to the superclass, whose
		// result is returned.
		int x = (int)event.getX(),y = (int)event.getY();
		canvasView.handleTouch(x, y, action);
		return super.onTouchEvent(event);
	}
	
}
