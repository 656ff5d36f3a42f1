/*
 * Handler that maps LobbyView's button index to the next screen, starts it with the zoom
 * transition and finishes Xa_sgl.
 */
package com.ralvenex.itw.itwbig2hd;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * Xa_sgl's handler for the lobby buttons LobbyView sends: 0 play, 1 records, 2 rank.
 */
public class LobbyHandler extends Handler
{
	private Xa_sgl activity;

	/**
	 * The no-argument Handler constructor binds to the looper of the thread that creates it.
	 */
	public LobbyHandler(Xa_sgl activity)
	{
		this.activity=activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		Class<?> next;
		switch(msg.what)
		{
			case 0:next=GameActivity.class;break;
			case 1:next=Xa_sglrc.class;break;
			case 2:next=SingleRankActivity.class;break;
			// An unknown code returns before running is cleared, so the lobby stays open.
			default:return;
		}
		// As with back, the music plays on into the next screen.
		activity.running=false;
		activity.startActivity(new Intent(activity,next));
		activity.overridePendingTransition(R.anim.zoomin,R.anim.zoomout);
		activity.finish();
	}
}
