/*
 * WebChromeClient that holds a GameActivity reference and overrides nothing, so every callback
 * keeps WebChromeClient's default behaviour.
 */
package com.ralvenex.itw.itwbig2hd;

import android.webkit.WebChromeClient;

/**
 * The web banner's chrome client (the banner page's JavaScript dialogs and progress).
 */
public class TopBannerChromeClient extends WebChromeClient {
	final GameActivity activity;

	public TopBannerChromeClient(GameActivity activity) {
		this.activity = activity;
	}
}
