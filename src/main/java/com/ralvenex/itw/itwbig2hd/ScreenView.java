/*
 * Reads the display metrics once, in the constructor. The larger side is taken as the width, so
 * portrait metrics still give landscape values, and the ratios let subclasses scale design
 * coordinates.
 */
package com.ralvenex.itw.itwbig2hd;

import android.content.Context;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * The backdrop of the online screens: the landscape screen's size in pixels, and its ratio to the
 * layouts' design size (800 x 480 on wide screens, 480 x 320 otherwise).
 */
class ScreenView extends View {
	public int screenWidth;
	public int screenHeight;
	public int screenDensity;
	final float ratioWidth;
	final float ratioHeight;
	private final int color;

	ScreenView(Context context, int color) {
		super(context);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = Math.max(dm.widthPixels, dm.heightPixels);
		screenHeight = Math.min(dm.widthPixels, dm.heightPixels);
		screenDensity = dm.densityDpi;
		// For example, 1280 x 720 gives 1280 / 800 = 1.6 and 720 / 480 = 1.5, while 480 x 320
		// gives 1.0 for both.
		ratioWidth = screenWidth / (screenWidth >= 800 ? 800.0f : 480.0f);
		ratioHeight = screenHeight / (screenWidth >= 800 ? 480.0f : 320.0f);
		this.color = color;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(color);
	}

	/** A touch the screen passed on (its coordinates in pixels). */
	public void handleTouch(int x, int y, int action) {
	}

	public void release() {
	}
}
