/*
 * Dialog button handler that leaves the current screen: it ends the session when the activity is a
 * SessionListener, marks ApplyFullActivity inactive, starts the next screen with a zoom transition
 * and finishes the current one. GameHandler also calls onClick directly with a null dialog, so
 * dialog must stay unused here.
 */
package com.ralvenex.itw.itwbig2hd;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.ralvenex.itw.SessionListener;

/**
 * OK of an exit question: GameActivity ends its session and goes back to the lobby (Xa_sgl);
 * ApplyFullActivity, no longer active (its onPause leaves the music to Xa_w), goes back to Xa_w.
 */
public class ExitConfirmListener implements DialogInterface.OnClickListener {
	private final Activity activity;

	public ExitConfirmListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (activity instanceof SessionListener) {
			((SessionListener) activity).onSessionEnd();
		}
		if (activity instanceof ApplyFullActivity) {
			((ApplyFullActivity) activity).active = false;
		}
		// Only GameActivity goes to Xa_sgl; every other activity goes to Xa_w.
		activity.startActivity(new Intent(activity, activity instanceof GameActivity ? Xa_sgl.class : Xa_w.class));
		// Must follow startActivity so it applies to that transition.
		activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
		activity.finish();
	}
}
