/*
 * Backdrop view for the full-account form that keeps ScreenView's scale factors under its own
 * names and derives the ad strip height from them.
 */
package com.ralvenex.itw.itwbig2hd;

import android.app.Activity;
import android.content.Context;
import android.os.Messenger;

/**
 * The account form's backdrop.
 */
public class ApplyFullView extends ScreenView {
	public final int adHeight;
	public final float ratioX;
	public final float ratioY;

	public ApplyFullView(Context context, Activity activity, Messenger messenger) {
		super(context, 0xff1e5e36);
		ratioX = ratioWidth;
		ratioY = ratioHeight;
		// 50 design units scaled by the vertical ratio and truncated: at ratioY 1.5 this gives 75
		// px.
		adHeight = (int)(50 * ratioY);
	}
}
