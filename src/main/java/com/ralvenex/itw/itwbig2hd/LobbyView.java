/*
 * Landscape lobby view that scales an 800x480 layout to the screen. It sizes itself once in the
 * constructor, draws the title and three buttons, and remembers which button is pressed between
 * down and up. Touches arrive through handleTouch from the activity, not through onTouchEvent. A
 * release over the same button sends that button's index through the messenger.
 */
package com.ralvenex.itw.itwbig2hd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.MotionEvent;
import android.view.View;

import com.ralvenex.itw.ITWApp;

/**
 * Xa_sgl's lobby: the title and the buttons play, records and rank. A button let go under the
 * finger sends its index (0 play, 1 records, 2 rank) to the activity's LobbyHandler.
 */
public class LobbyView extends View
{
	public int viewWidth=0;
	public int viewHeight=0;
	/** The screen density (dpi) the ad area is sized by. */
	public int adAreaHeight=0;
	/** Scale from the design size, 800x480 on wide screens and 480x320 below 800 px. */
	public float widthScale=1f;
	public float heightScale=1f;
	private Messenger messenger=null;
	private RectF[] buttons=new RectF[3];
	private String[] labels=new String[3];
	private int pressed=-1;
	private Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);

	public LobbyView(Context context,Xa_sgl activity,Messenger messenger)
	{
		super(context);
		this.messenger=messenger;
		// The screen is landscape: the longer side is the width.
		int w=ITWApp.screenWidth>0?ITWApp.screenWidth:context.getResources().getDisplayMetrics().widthPixels;
		int h=ITWApp.screenHeight>0?ITWApp.screenHeight:context.getResources().getDisplayMetrics().heightPixels;
		viewWidth=Math.max(w,h);
		viewHeight=Math.min(w,h);
		adAreaHeight=ITWApp.screenDensity>0?ITWApp.screenDensity:context.getResources().getDisplayMetrics().densityDpi;
		// On a 1280x720 screen widthScale is 1280/800 = 1.6 and heightScale is 720/480 = 1.5; a
		// 480x320 screen gives 1 and 1.
		widthScale=viewWidth/(viewWidth>=800?800f:480f);
		heightScale=viewHeight/(viewWidth>=800?480f:320f);
		// Three buttons side by side below the title, in the 800x480 design space.
		for(int i=0;i<3;i++)
		{
			// Each button is 200 design units wide with 30 between them: at width 800 button 1
			// spans 300 to 500, and all three share the band from 220 to 320.
			buttons[i]=new RectF(viewWidth*(70+i*230)/800f,viewHeight*220/480f,viewWidth*(270+i*230)/800f,viewHeight*320/480f);
		}
		labels[0]=context.getString(R.string.single_btn_play);
		labels[1]=context.getString(R.string.single_btn_record);
		labels[2]=context.getString(R.string.single_btn_rank);
	}

	/** Touches as the activity gets them: down presses a button, up on it sends its index. */
	public void handleTouch(int x,int y,int action)
	{
		int hit=-1;
		for(int i=0;i<3;i++)
		{
			// The buttons do not overlap, so at most one matches.
			if(buttons[i].contains(x,y))hit=i;
		}
		if(action==MotionEvent.ACTION_DOWN)
		{
			pressed=hit;
		}
		else if(action==MotionEvent.ACTION_UP)
		{
			// Sends only when the finger lifts over the button it went down on; lifting anywhere
			// else cancels the press.
			if(hit>=0 && hit==pressed)
			{
				try
				{
					// The index goes in the message's what field, which LobbyHandler switches on.
					messenger.send(Message.obtain(null,hit));
				}
				catch(RemoteException e)
				{
					ITWApp.logException(e);
				}
			}
			// Cleared on every up, including one away from all buttons, so the pressed colour goes
			// away.
			pressed=-1;
		}
		invalidate();
	}

	public void release()
	{
		messenger=null;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		canvas.drawColor(Color.rgb(0,90,40));
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.WHITE);
		paint.setTextSize(48*heightScale);
		canvas.drawText(getContext().getString(R.string.single_txt_title),viewWidth/2f,viewHeight*150/480f,paint);
		paint.setTextSize(32*heightScale);
		for(int i=0;i<3;i++)
		{
			// A pressed button turns from gold to orange.
			paint.setColor(i==pressed?Color.rgb(230,110,20):Color.rgb(240,190,40));
			canvas.drawRoundRect(buttons[i],12*widthScale,12*heightScale,paint);
			paint.setColor(Color.BLACK);
			// The baseline sits 12 design units below the centre, which roughly centres the
			// 32-unit text.
			canvas.drawText(labels[i],buttons[i].centerX(),buttons[i].centerY()+12*heightScale,paint);
		}
	}
}
