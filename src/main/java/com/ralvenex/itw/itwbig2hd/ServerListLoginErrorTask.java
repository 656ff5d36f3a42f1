/*
 * Runnable that calls Xa_slcs.showLoginError each time it runs; it is the Xa_slcs twin of
 * ServerChoiceLoginErrorTask.
 */
package com.ralvenex.itw.itwbig2hd;

/**
 * Xa_slcs: shows why the login failed.
 */
public class ServerListLoginErrorTask implements Runnable
{
	private final Xa_slcs activity;

	public ServerListLoginErrorTask(Xa_slcs activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		activity.showLoginError();
	}
}
