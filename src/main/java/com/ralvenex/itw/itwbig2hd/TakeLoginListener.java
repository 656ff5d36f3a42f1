/*
 * Leaves ApplyFastActivity for LoginActivity. It clears active, starts the login screen with the
 * zoom transition, then finishes the form, so back does not return to it.
 */
package com.ralvenex.itw.itwbig2hd;

import android.content.Intent;
import android.view.View;

/**
 * ApplyFastActivity's button once the account is made: on to the login.
 */
public class TakeLoginListener implements View.OnClickListener {
	private final ApplyFastActivity activity;

	public TakeLoginListener(ApplyFastActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.active = false;
		activity.startActivity(new Intent(activity, LoginActivity.class));
		activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
		activity.finish();
	}
}
