/*
 * Member menu that shows the player's account and three buttons. Each button's string resource ID
 * doubles as the id onButton switches on.
 */
package com.ralvenex.itw.itwbig2hd;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The member menu after the login: play online, record, role; back to the main menu.
 */
public class Xa_m extends MenuScreen {
	public Xa_m() {
		super(0x10000L);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView info = new TextView(this);
		info.setText(String.format(getString(R.string.member_txt_info), GameData.instance.player.account));
		panel.addView(info);
		addButton(R.string.member_txt_online);
		addButton(R.string.member_txt_record);
		addButton(R.string.member_txt_role);
	}

	@Override
	void onButton(int id) {
		switch(id) {
			// Online opens Xa_slc with CHOOSE_AT_ONCE set. ServerChoiceView then sends CHOOSE as
			// soon as it is built, and the server dialog appears without a tap.
			case R.string.member_txt_online: go(new Intent(this, Xa_slc.class).putExtra(ServerChoiceView.CHOOSE_AT_ONCE, true)); break;
			case R.string.member_txt_record: go(Xa_mrc.class); break;
			case R.string.member_txt_role: go(Xa_mrl.class); break;
		}
	}

	@Override
	void back() {
		go(Xa_w.class);
	}
}
