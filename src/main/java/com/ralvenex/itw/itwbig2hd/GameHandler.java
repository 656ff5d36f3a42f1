/*
 * Main-looper handler that turns GameView's messages into GameActivity actions: showing or hiding
 * the center banner, showing toasts, and leaving the table when the points run out.
 */
package com.ralvenex.itw.itwbig2hd;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * GameActivity's side of the game view's messages: the center banner, the toasts, and the end of the
 * session when the player has no points left.
 */
public class GameHandler extends Handler {
	private final GameActivity activity;

	public GameHandler(GameActivity activity) {
		// Bound to the main looper, so the UI calls below run on the UI thread whichever thread
		// built the handler.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case GameView.MSG_CENTER_BANNER:
				GameActivity.updateCenterBanner(activity, msg.arg1 != 0);
				break;
			case GameView.MSG_TOAST:
				activity.showToast((String) msg.obj);
				break;
			case GameView.MSG_SESSION_END:
				GameActivity.clearReadyFlag(activity);
				activity.showToast(activity.getString(R.string.game_txt_nopoint));
				// Reuses the exit confirmation path with a null dialog, ending the session and
				// returning to Xa_sgl just as the OK button does.
				new ExitConfirmListener(activity).onClick(null, 0);
				break;
		}
	}
}
