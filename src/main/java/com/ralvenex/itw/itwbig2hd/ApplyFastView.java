/*
 * Takes its backdrop colour from ScreenView and keeps ScreenView's ratioWidth and ratioHeight as
 * scale factors. ratio is the smaller of the two, and adHeight is 50 scaled vertically; for
 * example, ratioY 1.5 gives 75.
 */
package com.ralvenex.itw.itwbig2hd;

import android.app.Activity;
import android.content.Context;
import android.os.Messenger;

/**
 * The quick account screen's backdrop.
 */
public class ApplyFastView extends ScreenView {
	public final int adHeight;
	public final float ratio;
	public final float ratioX;
	public final float ratioY;

	public ApplyFastView(Context context, Activity activity, Messenger messenger) {
		super(context, 0xff1e5e36);
		ratioX = ratioWidth;
		ratioY = ratioHeight;
		ratio = Math.min(ratioX, ratioY);
		adHeight = (int)(50 * ratioY);
	}
}
