/*
 * Paints the backdrop in one fixed colour and exposes ScreenView's width and height ratios as
 * public scale values.
 */
package com.ralvenex.itw.itwbig2hd;

import android.app.Activity;
import android.content.Context;
import android.os.Messenger;

/**
 * The role screen's backdrop.
 */
public class RoleView extends ScreenView {
	public final float scaleX;
	public final float scaleY;

	public RoleView(Context context, Activity activity, Messenger messenger) {
		super(context, 0xff3e2e5e);
		scaleX = ratioWidth;
		scaleY = ratioHeight;
	}
}
