/*
 * Backdrop of the member-record screen. It stores ScreenView's width and height ratios as scaleX
 * and scaleY and draws nothing of its own.
 */
package com.ralvenex.itw.itwbig2hd;

import android.app.Activity;
import android.content.Context;
import android.os.Messenger;

/**
 * The member record's backdrop.
 */
public class UserInfoView extends ScreenView {
	public final float scaleX;
	public final float scaleY;

	public UserInfoView(Context context, Activity activity, Messenger messenger) {
		super(context, 0xff24465e);
		scaleX = ratioWidth;
		scaleY = ratioHeight;
	}
}
