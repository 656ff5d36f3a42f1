/*
 * Each tap opens ITWApp.showUserAgreement's dialog over the activity; that dialog has only an OK
 * button and changes no state.
 */
package com.ralvenex.itw.itwbig2hd;

import android.view.View;

import com.ralvenex.itw.ITWApp;

/**
 * ApplyFullActivity's agreement button: shows the user agreement.
 */
public class ApplyFullAgreementListener implements View.OnClickListener {
	private final ApplyFullActivity activity;

	public ApplyFullAgreementListener(ApplyFullActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ITWApp.showUserAgreement(activity);
	}
}
