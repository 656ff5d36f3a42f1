/*
 * Runnable that ends Xa_spl: it creates the music, opens Xa_w with the zoom transition and
 * finishes the splash. It does none of this when GameRunner was stopped or the activity is already
 * finishing, so a splash left with back neither starts music nor opens the menu.
 */
package com.ralvenex.itw.itwbig2hd;

import android.content.Intent;

import com.ralvenex.itw.ITWApp;

/**
 * The splash's end, once loaded: makes the background music and goes on to the main menu (Xa_w),
 * unless back stopped the splash.
 */
public class SplashEndTask implements Runnable {
	private final Xa_spl activity;

	public SplashEndTask(Xa_spl activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if(GameRunner.instance.stopped || activity.isFinishing())
			return;
		ITWApp.createMusic();
		activity.startActivity(new Intent(activity, Xa_w.class));
		activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
		activity.finish();
	}
}
