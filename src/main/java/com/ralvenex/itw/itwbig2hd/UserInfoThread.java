/*
 * Background thread that posts the stored account and password to ITWApp.urlUserInfo. On a
 * non-null reply with httpResult 100, it copies the member's figures into
 * GameData.instance.player. Whatever the outcome, it then sends one empty message through the
 * Messenger, so the screen hears of failures as well as successes.
 */
package com.ralvenex.itw.itwbig2hd;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.ralvenex.itw.ITWApp;

import org.json.JSONObject;

/**
 * Xa_mrc: fetches the member's account and record (URL_UserInfo) into GameData.instance.player,
 * then tells the screen.
 */
public class UserInfoThread extends Thread
{
	private final Messenger messenger;

	public UserInfoThread(Xa_mrc activity, String name, Messenger messenger)
	{
		super(name);
		this.messenger = messenger;
	}

	@Override
	public void run()
	{
		JSONObject r = ITWApp.httpPost(ITWApp.urlUserInfo, "account", ITWApp.account, "password", ITWApp.password);
		if (r != null && ITWApp.httpResult == 100)
		{
			GameData.Member m = GameData.instance.player;
			// account and roleId fall back to the values already held when the reply lacks them.
			// Every later field becomes 0 when missing, because optLong defaults to 0, so a
			// partial reply clears those counters.
			m.account = r.optString("account", m.account);
			m.roleId = r.optLong("roleId", m.roleId);
			m.point = r.optLong("point");
			m.score = r.optLong("score");
			m.winRounds = r.optLong("winRounds");
			m.loseRounds = r.optLong("loseRounds");
			m.winCards = r.optLong("winCards");
			m.loseCards = r.optLong("loseCards");
			m.winPlayers = r.optLong("winPlayers");
			m.cWinRounds = r.optLong("cWinRounds");
			m.cLoseRounds = r.optLong("cLoseRounds");
			m.cWinCards = r.optLong("cWinCards");
			m.cLoseCards = r.optLong("cLoseCards");
			m.cWinPlayers = r.optLong("cWinPlayers");
			m.straightTimes = r.optLong("straightTimes");
			m.fullHouseTimes = r.optLong("fullHouseTimes");
			m.fourOfAKindTimes = r.optLong("fourOfAKindTimes");
			m.straightFlushTimes = r.optLong("straightFlushTimes");
			m.homeRunTimes = r.optLong("homeRunTimes");
			m.manganHomeRunTimes = r.optLong("manganHomeRunTimes");
			m.onlineSeconds = r.optLong("onlineSeconds");
			m.loginTimes = r.optLong("loginTimes");
			m.winPoint = r.optLong("winPoint");
			m.losePoint = r.optLong("losePoint");
			m.offlineTimes = r.optLong("offlineTimes");
		}
		// Reached after a failed request too, so the waiting screen is always told once.
		try
		{
			messenger.send(Message.obtain());
		}
		catch (RemoteException e)
		{
			ITWApp.logException(e);
		}
	}
}
