/*
 * Worker that fetches the server status list for the account and, whatever the outcome, sends an
 * empty message through the messenger so Xa_slcs can refresh.
 */
package com.ralvenex.itw.itwbig2hd;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.ralvenex.itw.ITWApp;

import org.json.JSONObject;

/**
 * Xa_slcs: fetches the servers' status (URL_ServerList) into ITWApp.serverStatusList, then tells
 * the screen.
 */
public class HttpServerThread extends Thread
{
	private final Messenger messenger;

	public HttpServerThread(Xa_slcs activity, String name, Messenger messenger)
	{
		super(name);
		this.messenger = messenger;
	}

	@Override
	public void run()
	{
		JSONObject reply = ITWApp.httpPost(ITWApp.urlServerList, "account", ITWApp.account, "version", ITWApp.fullVersion);
		// Only a reply with result 100 refreshes serverStatusList; otherwise the old list stays.
		if (reply != null && ITWApp.httpResult == 100)
		{
			ITWApp.readServers(reply, ITWApp.serverStatusList);
		}
		try
		{
			// Sent after a failure too, so the screen is told in every case.
			messenger.send(Message.obtain());
		}
		catch (RemoteException e)
		{
			ITWApp.logException(e);
		}
	}
}
