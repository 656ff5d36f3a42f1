/*
 * Builds the login form from saved preferences, posts the typed account and password on a
 * background thread, and handles the reply back on the UI thread in loginDone. On success it
 * replaces GameData.instance, fills the member and the ITWApp session fields, rewrites the saved
 * Login_* values and moves on to Xa_m. On failure it only shows a dialog, and the form stays open
 * for another try.
 */
package com.ralvenex.itw.itwbig2hd;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ralvenex.itw.ITWApp;

import org.json.JSONObject;

/**
 * The online login: account, password and save-password (the Login_* preferences the apply
 * screens write) are checked at URL_Login; the member's data go to GameData and ITWApp, then on
 * to the member menu. The server's refusal is shown; back to the main menu.
 */
public class LoginActivity extends MenuScreen {
	EditText accountText = null;
	EditText passwordText = null;
	CheckBox savePass = null;
	ProgressDialog progressDialog = null;

	public LoginActivity() {
		// 16 is this screen's bit, which MenuScreen tests against the ITWApp ad masks.
		super(16L);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences settings = getSharedPreferences(ITWApp.prefsName, Context.MODE_PRIVATE);
		accountText = new EditText(this);
		accountText.setHint(R.string.login_txt_account);
		accountText.setSingleLine(true);
		passwordText = new EditText(this);
		passwordText.setHint(R.string.login_txt_password);
		passwordText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		savePass = new CheckBox(this);
		savePass.setText(R.string.login_txt_savepass);
		// A stored value of another type throws ClassCastException; it is logged, and the fields
		// not filled yet stay empty or unchecked.
		try {
			accountText.setText(settings.getString("Login_Account", ""));
			savePass.setChecked(settings.getBoolean("Login_SavePass", false));
			if(savePass.isChecked())
				passwordText.setText(settings.getString("Login_Password", ""));
		} catch(ClassCastException e) {
			ITWApp.logException(e);
		}
		panel.addView(accountText);
		panel.addView(passwordText);
		panel.addView(savePass);
		addButton(R.string.login_txt_login);
	}

	@Override
	void onButton(int id) {
		// The form has a single button, so id is not checked; the account is trimmed, but the
		// password is sent exactly as typed.
		final String account = accountText.getText().toString().trim();
		final String password = passwordText.getText().toString();
		// The dialog cannot be cancelled, so it stays up until loginDone dismisses it.
		progressDialog = ProgressDialog.show(this, "", getString(R.string.login_txt_logging), true, false);
		Thread thread = new Thread("HttpLogin") {
			@Override
			public void run() {
				final JSONObject reply = ITWApp.httpPost(ITWApp.urlLogin, "account", account, "password", password,
						"version", ITWApp.fullVersion, "device", ITWApp.deviceId, "mac", ITWApp.macAddress);
				// The reply is handed to the UI thread because loginDone touches views and
				// dialogs.
				handler.post(new Runnable() {
					@Override
					public void run() {
						loginDone(reply, account, password);
					}
				});
			}
		};
		// As a daemon thread, it does not keep the process alive if the app exits during the
		// request.
		thread.setDaemon(true);
		thread.start();
	}

	final void loginDone(JSONObject reply, String account, String password) {
		if(progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		// No reply means the server could not be reached, and the noserver text is shown; a reply
		// with any code but 100 is a refusal, and its message field is shown.
		if(reply == null || ITWApp.httpResult != 100) {
			new AlertDialog.Builder(this).setTitle(R.string.login_txt_login).setIcon(R.drawable.icon_sad)
				.setMessage(reply != null ? reply.optString("message") : getString(R.string.login_txt_noserver))
				.setPositiveButton(R.string.alert_dlg_ok, null).show();
			return;
		}
		// A fresh GameData, so nothing from an earlier member carries over.
		GameData.instance = new GameData();
		GameData.Member member = GameData.instance.player;
		member.memberId = reply.optLong("memberId");
		// Falls back to the typed account when the reply has none.
		member.account = reply.optString("account", account);
		member.roleId = reply.optLong("roleId");
		member.point = reply.optLong("point");
		member.score = reply.optLong("score");
		member.loginTimes = reply.optLong("loginTimes");
		ITWApp.memberId = member.memberId;
		ITWApp.account = member.account;
		ITWApp.password = password;
		ITWApp.applyDate = reply.optString("applyDate");
		ITWApp.readServers(reply, ITWApp.serverList);
		try {
			SharedPreferences.Editor editor = getSharedPreferences(ITWApp.prefsName, Context.MODE_PRIVATE).edit();
			editor.putString("Login_Account", account);
			// With the box unchecked, an empty password overwrites any password saved before.
			editor.putString("Login_Password", savePass.isChecked() ? password : "");
			editor.putBoolean("Login_SavePass", savePass.isChecked());
			editor.commit();
		} catch(ClassCastException e) {
			ITWApp.logException(e);
		}
		// Only reached on success; the login screen finishes here.
		go(Xa_m.class);
	}

	@Override
	void back() {
		go(Xa_w.class);
	}
}
