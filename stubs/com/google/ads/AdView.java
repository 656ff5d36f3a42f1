package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the old AdMob SDK (an ad service, not rebuilt): a view that answers each request
 * through its listener, on the UI thread. With an ad unit id an ad arrives (onReceiveAd) and shows
 * as a plain box; without one no ad can be served (onFailedToReceiveAd). A tap on the shown ad tells
 * onPresentScreen().
 */
public class AdView extends FrameLayout {
	private AdListener listener = null;
	private final String unitId;
	private final TextView ad;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public AdView(Activity activity, AdSize size, String unitId) {
		super(activity);
		this.unitId = unitId == null ? "" : unitId;
		float density = activity.getResources().getDisplayMetrics().density;
		ad = new TextView(activity);
		ad.setGravity(Gravity.CENTER);
		ad.setTextColor(Color.BLACK);
		ad.setBackgroundColor(0xffe8c840);
		addView(ad, new FrameLayout.LayoutParams((int)(size.width * density), (int)(size.height * density)));
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null && ad.getText().length() > 0)
					listener.onPresentScreen();
			}
		});
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * The request argument is not used here, and every call answers from the unit id alone. The
	 * real AdView sends the request to the ad service, so its answer can also fail for network or
	 * fill reasons.
	 */
	public void loadAd(AdRequest request) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if(listener == null)
					return;
				if(unitId.length() == 0) {
					ad.setText("");
					listener.onFailedToReceiveAd();
				} else {
					ad.setText("Ad " + unitId);
					listener.onReceiveAd();
				}
			}
		});
	}
}
