/*
 * Turns the battery broadcast's level and scale into a percentage, pushes it into GameActivity's
 * game view and redraws that view.
 */
package com.ralvenex.itw.itwbig2hd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * The battery level for GameActivity's table.
 */
public class BatteryReceiver extends BroadcastReceiver {
	private final GameActivity activity;

	public BatteryReceiver(GameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		// A missing level (-1), a zero scale or no game view yet leaves the old value in place;
		// scale defaults to 100 when absent.
		if (level >= 0 && scale > 0 && activity.gameView != null) {
			// Multiplies before dividing to keep integer precision: level 45 of scale 50 gives 90.
			activity.gameView.battery = level * 100 / scale;
			activity.gameView.invalidate();
		}
	}
}
