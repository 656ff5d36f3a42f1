/*
 * Lobby screen that passes 512L to MenuScreen and adds no buttons. It shows one formatted line
 * built from ITWApp.serverName and ITWApp.account, and back logs out.
 */
package com.ralvenex.itw.itwbig2hd;

import android.os.Bundle;
import android.widget.TextView;

import com.ralvenex.itw.ITWApp;

/**
 * The lobby after the game-server login: the server and account it is logged in with; back logs
 * out to the member menu.
 */
public class Xa_lb extends MenuScreen {
	public Xa_lb() {
		super(512L);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView info = new TextView(this);
		info.setText(String.format(getString(R.string.lobby_txt_info), ITWApp.serverName, ITWApp.account));
		panel.addView(info);
	}

	@Override
	void onButton(int id) {
	}

	@Override
	void back() {
		// The client may be null, so it is checked first. releaseConnection then runs either way
		// before the switch to Xa_m.
		if(ITWApp.gameClient != null)
			ITWApp.gameClient.disconnect();
		ITWApp.releaseConnection();
		go(Xa_m.class);
	}
}
