package com.google.ads;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * Stand-in for the old AdMob SDK (an ad service, not rebuilt): a view that answers each request
 * through its listener.
 */
public class AdView extends FrameLayout {
	private d_2 listener = null;

	public AdView(Activity activity, f size, String unitId) {
		super(activity);
	}

	public void a(d_2 listener) {
		this.listener = listener;
	}

	public void a(c_2 request) {
	}
}
