/*
 * Has no overrides, so the center banner's WebView gets exactly the top banner client's page
 * handling.
 */
package com.ralvenex.itw.itwbig2hd;

/**
 * The web banner's client when the center banner created the WebView; see TopBannerWebViewClient.
 */
public class CenterBannerWebViewClient extends TopBannerWebViewClient {
	public CenterBannerWebViewClient(GameActivity activity) {
		super(activity);
	}
}
