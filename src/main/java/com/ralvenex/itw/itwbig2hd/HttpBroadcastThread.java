/*
 * Startup worker that posts the device and version details to the broadcast URL. On a reply with
 * result 100 it parses the flipper entries on its own thread, then posts a task to the splash's
 * handler. That task replaces ITWApp's ad entries, queues the messages, updates the ad and banner
 * settings, and saves the banner bits to preferences. finished is the flag GameDataLoaderThread
 * polls to stop waiting.
 */
package com.ralvenex.itw.itwbig2hd;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;

import com.ralvenex.itw.AdEntry;
import com.ralvenex.itw.ITWApp;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Fetches the broadcast (URL_Broadcast) at the start: the flippers' entries, the messages to show,
 * and the settings the server gives (flip interval, web banner odds, AdMob screens and unit id,
 * the banner bits, saved as preferences). They take effect on the UI thread.
 */
public class HttpBroadcastThread extends Thread {
	/** The reply is in, or none came. */
	static volatile boolean finished = false;
	private final Xa_spl activity;

	public HttpBroadcastThread(Xa_spl activity, String name) {
		super(name);
		this.activity = activity;
		// Resetting the static flag here makes a new splash wait again, even if an earlier thread
		// had already finished.
		finished = false;
	}

	@Override
	public void run() {
		final JSONObject reply = ITWApp.httpPost(ITWApp.urlBroadcast, "version", ITWApp.fullVersion, "device", ITWApp.deviceId,
				"mac", ITWApp.macAddress, "info", ITWApp.deviceInfo, "network", String.valueOf(ITWApp.networkType),
				"location", ITWApp.locationName, "nickname", ITWApp.singleNickname);
		// With no reply or a result other than 100, only the finished flag is set, so the earlier
		// settings stay.
		if(reply != null && ITWApp.httpResult == 100) {
			final ArrayList<AdEntry> entries = new ArrayList<AdEntry>();
			JSONArray list = reply.optJSONArray("entries");
			for(int i = 0; list != null && i < list.length(); i++) {
				AdEntry entry = new AdEntry();
				// Each entry gets a freshly generated view id, so views built from the entries
				// have distinct ids.
				entry.viewId = View.generateViewId();
				entry.text = list.optJSONObject(i).optString("text");
				entry.url = list.optJSONObject(i).optString("url");
				entries.add(entry);
			}
			// The shared ITWApp fields and the preferences change only inside this posted task, on
			// the splash handler's thread.
			activity.handler.post(new Runnable() {
				@Override
				public void run() {
					// Clearing and then adding replaces the whole list; an empty entries array
					// leaves it empty.
					ITWApp.adEntries.clear();
					ITWApp.adEntries.addAll(entries);
					JSONArray messages = reply.optJSONArray("messages");
					for(int i = 0; messages != null && i < messages.length(); i++)
						ITWApp.pendingMessages.add(messages.optString(i));
					// Each setting keeps its current value when its key is missing, through the
					// opt default.
					ITWApp.adFlipInterval = reply.optInt("adFlipInterval", ITWApp.adFlipInterval);
					ITWApp.webBannerOdds = reply.optInt("webBannerOdds", ITWApp.webBannerOdds);
					ITWApp.adViewFlags = reply.optLong("adViewFlags", ITWApp.adViewFlags);
					ITWApp.adUnitId = reply.optString("adUnitId", ITWApp.adUnitId);
					ITWApp.bannerShow = reply.optLong("bannerShow", ITWApp.bannerShow);
					ITWApp.bannerClickHide = reply.optLong("bannerClickHide", ITWApp.bannerClickHide);
					ITWApp.bannerClickOnce = reply.optLong("bannerClickOnce", ITWApp.bannerClickOnce);
					// Only the three banner values are saved; the other settings live in ITWApp
					// fields for this process only.
					SharedPreferences.Editor editor = activity.getSharedPreferences(ITWApp.prefsName, Activity.MODE_PRIVATE).edit();
					editor.putLong("BannerShow", ITWApp.bannerShow);
					editor.putLong("BannerClickHide", ITWApp.bannerClickHide);
					editor.putLong("BannerClickOnce", ITWApp.bannerClickOnce);
					editor.commit();
				}
			});
		}
		// Set on every path, so the loader never waits the full 10 s after a failed request; the
		// posted task may still be queued at this point.
		finished = true;
	}
}
