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
 * through its listener, on the UI thread. With an ad unit id an ad arrives (b_) and shows as a
 * plain box; without one no ad can be served (c_). A tap on the shown ad tells c().
 */
public class AdView extends FrameLayout {
	private d_2 listener = null;
	private final String unitId;
	private final TextView ad;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public AdView(Activity activity, f size, String unitId) {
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
					listener.c();
			}
		});
	}

	public void a(d_2 listener) {
		this.listener = listener;
	}

	public void a(c_2 request) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if(listener == null)
					return;
				if(unitId.length() == 0) {
					ad.setText("");
					listener.c_();
				} else {
					ad.setText("Ad " + unitId);
					listener.b_();
				}
			}
		});
	}
}
