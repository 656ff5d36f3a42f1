/*
 * Tracks whether the current banner page failed. onPageStarted clears the flag, and
 * onReceivedError sets it and hides the view. onPageFinished then shows the view only if no error
 * arrived during that load, and only when the banner is still wanted.
 */
package com.ralvenex.itw.itwbig2hd;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * GameActivity's web banner (one WebView serves the top and the center banner): shown once its
 * page has loaded, if the banner asked for last is still wanted; hidden when the page fails.
 */
public class TopBannerWebViewClient extends WebViewClient {
	private final GameActivity activity;
	/**
	 * Reset for each load, so one failed page doesn't keep later pages hidden.
	 */
	private boolean failed = false;

	public TopBannerWebViewClient(GameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		failed = false;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// the center banner is wanted while the game view's ad panel is open
		if (!failed && (!activity.secondaryMode || activity.gameView.adPanel)) {
			view.setVisibility(WebView.VISIBLE);
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		failed = true;
		view.setVisibility(WebView.INVISIBLE);
		// In secondaryMode a failed page also closes the game view's ad panel, holding
		// gameView.lock while it does so.
		if (activity.secondaryMode) {
			synchronized (activity.gameView.lock) {
				activity.gameView.closeAdPanel();
			}
		}
	}
}
