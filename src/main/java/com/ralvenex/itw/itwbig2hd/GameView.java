package com.ralvenex.itw.itwbig2hd;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Messenger;
import android.view.View;

/**
 * 遊戲畫面: the splash screen's view (Xa_spl) and the table of a game against three computers
 * (GameActivity).
 */
public class GameView extends View {
	/** Lock held while the game state changes. */
	public final Object lock = new Object();
	/** 0 playing, 2 paused. */
	public int state = 0;
	/** Auto play on. */
	public boolean autoPlay = false;
	/** Auto play may be switched. */
	public boolean autoAvailable = true;

	/** Splash mode. */
	public GameView(Context context, Activity activity) {
		super(context);
	}

	/** Game mode. */
	public GameView(Activity activity, Messenger messenger, boolean single) {
		super(activity);
	}

	public void start() {
	}

	public void setState(int s) {
		state = s;
	}

	public void updateAutoPlay() {
	}

	public void openAdPanel() {
	}

	public void closeAdPanel() {
	}

	public void release() {
	}

	@Override
	protected void onDraw(Canvas canvas) {
	}
}
