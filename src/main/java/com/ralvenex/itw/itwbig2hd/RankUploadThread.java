/*
 * Builds alternating name and value strings from the nickname and every public field of the
 * current record, posts them, and on code 100 reads the rank and the player count. The result
 * reaches ResultHandler even when the post fails, with place and players left at 0.
 */
package com.ralvenex.itw.itwbig2hd;

import com.ralvenex.itw.ITWApp;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Xa_sglrc's upload of GameData.instance.record with the nickname to URL_MyRank; ResultHandler
 * shows the place the server gives, or its reply code.
 */
public class RankUploadThread extends Thread {
	private ResultHandler handler;

	public RankUploadThread(Xa_sglrc activity, String name) {
		super(name);
		// Made on the UI thread, so the result is shown there.
		handler = new ResultHandler(activity);
	}

	@Override
	public void run() {
		int place = 0;
		int players = 0;
		try {
			// One form field per record field, under the field's name.
			ArrayList<String> fields = new ArrayList<String>();
			fields.add("nickname");
			fields.add(ITWApp.singleNickname);
			// A field f holding 7 adds "f" then "7"; every public field is read with getLong.
			for (Field field : GameData.Record.class.getFields()) {
				fields.add(field.getName());
				fields.add(String.valueOf(field.getLong(GameData.instance.record)));
			}
			JSONObject reply = ITWApp.httpPost(ITWApp.urlMyRank, fields.toArray(new String[0]));
			if (reply != null && ITWApp.httpResult == 100) {
				place = reply.optInt("rank");
				players = reply.optInt("players");
			}
		} catch (IllegalAccessException e) {
			ITWApp.logException(e);
		}
		handler.sendMessage(handler.obtainMessage(ITWApp.httpResult, place, players));
	}
}
