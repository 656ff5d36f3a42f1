/*
 * A checkbox's click listener runs after the box has toggled, so the button's enabled state
 * follows the new tick.
 */
package com.ralvenex.itw.itwbig2hd;

import android.view.View;

/**
 * ApplyFullActivity's agreement box: the apply button works only while it is ticked.
 */
public class ApplyFullAgreeListener implements View.OnClickListener {
	private final ApplyFullActivity activity;

	public ApplyFullAgreeListener(ApplyFullActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.applyButton.setEnabled(activity.agreeCheckBox.isChecked());
	}
}
