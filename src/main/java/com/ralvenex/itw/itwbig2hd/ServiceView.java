/*
 * Backdrop of the service screen that holds its scale ratios. scale is the smaller of the two, so
 * ratios of 1.5 and 1.2 give 1.2, and uniform scaling then fits both axes.
 */
package com.ralvenex.itw.itwbig2hd;

import android.app.Activity;
import android.content.Context;
import android.os.Messenger;

/**
 * The customer-service screen's backdrop.
 */
public class ServiceView extends ScreenView {
	public final float widthScale;
	public final float heightScale;
	public final float scale;

	public ServiceView(Context context, Activity activity, Messenger messenger) {
		super(context, 0xff4e3e1e);
		widthScale = ratioWidth;
		heightScale = ratioHeight;
		scale = Math.min(widthScale, heightScale);
	}
}
