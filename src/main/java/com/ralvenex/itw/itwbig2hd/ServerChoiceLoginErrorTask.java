/*
 * Runnable that calls Xa_slc.showLoginError each time it runs and holds only the activity.
 */
package com.ralvenex.itw.itwbig2hd;

/**
 * Xa_slc: shows why the login failed.
 */
public class ServerChoiceLoginErrorTask implements Runnable
{
	private final Xa_slc activity;

	public ServerChoiceLoginErrorTask(Xa_slc activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		activity.showLoginError();
	}
}
