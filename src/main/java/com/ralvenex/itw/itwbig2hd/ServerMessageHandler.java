/*
 * Any message, whatever its what or content, makes Xa_slcs rebuild the list through
 * populateServerList(false); the message's fields are never read.
 */
package com.ralvenex.itw.itwbig2hd;

import android.os.Handler;
import android.os.Message;

/**
 * Xa_slcs: the server list arrived (ITWApp.httpResult tells how); it is shown.
 */
public class ServerMessageHandler extends Handler
{
	private final Xa_slcs activity;

	public ServerMessageHandler(Xa_slcs activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		activity.populateServerList(false);
	}
}
