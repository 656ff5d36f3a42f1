package com.google.ads;

/**
 * Stand-in for the old AdMob SDK (an ad service, not rebuilt): the listener of an AdView.
 */
public interface AdListener {
	/** An ad arrived. */
	void onReceiveAd();
	/** The shown ad was tapped. */
	void onPresentScreen();
	/** No ad came: the screen shows its own in its place. */
	void onFailedToReceiveAd();
}
