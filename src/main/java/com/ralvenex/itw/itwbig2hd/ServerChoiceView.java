/*
 * Draws a backdrop with two buttons side by side at mid-screen, and turns a finger lifted over
 * either one into a message for ServerChoiceHandler through the Messenger. The constructor lays
 * out both rectangles from ScreenView's scale ratios. When the starting intent carries
 * CHOOSE_AT_ONCE, the constructor sends CHOOSE at once, so the server choice opens without a tap.
 * Touches other than ACTION_UP, and taps outside both buttons, do nothing.
 */
package com.ralvenex.itw.itwbig2hd;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.MotionEvent;

import com.ralvenex.itw.ITWApp;

/**
 * The server choice's backdrop with two buttons: choose a server again (ServerChoiceHandler.CHOOSE)
 * and customer service (ServerChoiceHandler.SERVICE). Entered from the member menu, it asks for the
 * server choice at once; back from the server list or customer service, it waits for a tap.
 */
public class ServerChoiceView extends ScreenView {
	/** Set by the member menu: choose the server as soon as the screen opens. */
	static final String CHOOSE_AT_ONCE = "choose_at_once";

	public final float scaleX;
	public final float scaleY;
	private final Messenger messenger;
	private final Rect[] buttons = new Rect[2];
	private final String[] labels = new String[2];
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ServerChoiceView(Context context, Activity activity, Messenger messenger) {
		super(context, 0xff1e3e5e);
		scaleX = ratioWidth;
		scaleY = ratioHeight;
		this.messenger = messenger;
		// With scaleX and scaleY at 1 on an 800x480 screen, w is 160, h is 40 and y is 220. The
		// left button then spans x 230..390 and the right one 410..570, leaving a 20 px gap around
		// the centre.
		int w = (int)(160 * scaleX), h = (int)(40 * scaleY), y = screenHeight / 2 - h / 2;
		buttons[0] = new Rect(screenWidth / 2 - w - 10, y, screenWidth / 2 - 10, y + h);
		buttons[1] = new Rect(screenWidth / 2 + 10, y, screenWidth / 2 + w + 10, y + h);
		labels[0] = context.getString(R.string.selectgs_txt_title);
		labels[1] = context.getString(R.string.service_txt_title);
		paint.setTextSize(16 * screenDensity / 160.0f);
		paint.setTextAlign(Paint.Align.CENTER);
		if (activity.getIntent().getBooleanExtra(CHOOSE_AT_ONCE, false))
			send(ServerChoiceHandler.CHOOSE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < 2; i++) {
			paint.setColor(0xffd8b040);
			canvas.drawRect(buttons[i], paint);
			paint.setColor(Color.BLACK);
			// Adding a third of the text size to the centre y lowers the baseline, so the label
			// sits roughly centred in the button.
			canvas.drawText(labels[i], buttons[i].centerX(), buttons[i].centerY() + paint.getTextSize() / 3, paint);
		}
	}

	@Override
	public void handleTouch(int x, int y, int action) {
		if (action != MotionEvent.ACTION_UP)
			return;
		if (buttons[0].contains(x, y))
			send(ServerChoiceHandler.CHOOSE);
		else if (buttons[1].contains(x, y))
			send(ServerChoiceHandler.SERVICE);
	}

	private void send(int what) {
		try {
			messenger.send(Message.obtain(null, what));
		} catch (RemoteException e) {
			ITWApp.logException(e);
		}
	}
}
