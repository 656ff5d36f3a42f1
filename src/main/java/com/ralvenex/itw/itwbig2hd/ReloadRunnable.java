package com.ralvenex.itw.itwbig2hd;

/**
 * Xa_slcs: shows why the login failed.
 */
public class ReloadRunnable implements Runnable
{
	private final Xa_slcs activity;

	public ReloadRunnable(Xa_slcs activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		activity.showLoginError();
	}
}
