/*
 * Adds no behaviour to TopBannerChromeClient; it is a separate type for the center banner's
 * WebView.
 */
package com.ralvenex.itw.itwbig2hd;

/**
 * The web banner's chrome client when the center banner created the WebView.
 */
public class CenterBannerChromeClient extends TopBannerChromeClient {
	public CenterBannerChromeClient(GameActivity activity) {
		super(activity);
	}
}
