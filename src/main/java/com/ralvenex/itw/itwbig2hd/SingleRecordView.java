/*
 * Plain View that paints Xa_sglrc's blue background and the record title near the top left, scaled
 * from a design size chosen by the screen width. The constructor prefers ITWApp's stored screen
 * size and density, and falls back to the display metrics when those are zero or less. Swapping
 * the sides keeps the scales landscape even if a portrait size is reported. handleTouch and
 * release are empty.
 */
package com.ralvenex.itw.itwbig2hd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Messenger;
import android.view.View;

import com.ralvenex.itw.ITWApp;

/**
 * Xa_sglrc's background: the title above the record panel. It has no touch targets of its own.
 */
public class SingleRecordView extends View {
	public int screenWidth = 0;
	public int screenHeight = 0;
	public int screenDensity = 0;
	/** Scale from the design size, 800x480 on wide screens and 480x320 below 800 px. */
	public float widthScale = 1f;
	public float heightScale = 1f;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SingleRecordView(Context context, Xa_sglrc activity, Messenger messenger) {
		super(context);
		// The screen is landscape: the longer side is the width.
		int w = ITWApp.screenWidth > 0 ? ITWApp.screenWidth : context.getResources().getDisplayMetrics().widthPixels;
		int h = ITWApp.screenHeight > 0 ? ITWApp.screenHeight : context.getResources().getDisplayMetrics().heightPixels;
		screenWidth = Math.max(w, h);
		screenHeight = Math.min(w, h);
		screenDensity = ITWApp.screenDensity > 0 ? ITWApp.screenDensity : context.getResources().getDisplayMetrics().densityDpi;
		// A 960x540 screen gives widthScale 1.2 and heightScale 1.125. A reported 720x1280 is
		// swapped to 1280x720 first, giving 1.6 and 1.5.
		widthScale = screenWidth / (screenWidth >= 800 ? 800f : 480f);
		heightScale = screenHeight / (screenWidth >= 800 ? 480f : 320f);
	}

	public void handleTouch(int x, int y, int action) {
	}

	public void release() {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(20, 60, 110));
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.LEFT);
		// At heightScale 1.125 the title is 31.5 px high, with its baseline 36 px down and a left
		// inset of 10 times widthScale.
		paint.setTextSize(28 * heightScale);
		// left of the flipper's strip at the top, above the panel
		canvas.drawText(getContext().getString(R.string.record_txt_title), 10 * widthScale, 32 * heightScale, paint);
	}
}
