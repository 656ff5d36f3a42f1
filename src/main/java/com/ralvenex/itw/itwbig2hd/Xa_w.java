/*
 * Main menu that passes 1L to MenuScreen and adds four buttons keyed by their string resource IDs.
 * onButton maps each ID to its screen. Back hands over to ITWApp.confirmExit instead of leaving at
 * once.
 */
package com.ralvenex.itw.itwbig2hd;

import android.os.Bundle;

import com.ralvenex.itw.ITWApp;

/**
 * The main menu: single play, online login, quick account, account form; back asks before exiting.
 */
public class Xa_w extends MenuScreen {
	public Xa_w() {
		super(1L);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addButton(R.string.main_txt_single);
		addButton(R.string.main_txt_login);
		addButton(R.string.main_txt_applyfast);
		addButton(R.string.main_txt_applyfull);
	}

	@Override
	void onButton(int id) {
		switch(id) {
			case R.string.main_txt_single: go(Xa_sgl.class); break;
			case R.string.main_txt_login: go(LoginActivity.class); break;
			case R.string.main_txt_applyfast: go(ApplyFastActivity.class); break;
			case R.string.main_txt_applyfull: go(ApplyFullActivity.class); break;
		}
	}

	@Override
	void back() {
		ITWApp.confirmExit(this, this, null);
	}
}
