/*
 * ScreenView backdrop for the server list. It only records the scale ratios and whether the screen
 * is at least 800 px wide, and adds no drawing of its own.
 */
package com.ralvenex.itw.itwbig2hd;

import android.app.Activity;
import android.content.Context;
import android.os.Messenger;

/**
 * The server list's backdrop.
 */
public class ServerListView extends ScreenView {
	public final boolean largeScreen;
	public final float widthScale;
	public final float heightScale;

	public ServerListView(Context context, Activity activity, Messenger messenger) {
		super(context, 0xff1e3e5e);
		largeScreen = screenWidth >= 800;
		widthScale = ratioWidth;
		heightScale = ratioHeight;
	}
}
