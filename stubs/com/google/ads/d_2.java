package com.google.ads;

/**
 * Stand-in for the old AdMob SDK (an ad service, not rebuilt): the listener of an AdView.
 */
public interface d_2 {
	/** An ad arrived. */
	void b_();
	/** The shown ad was tapped. */
	void c();
	/** No ad came: the screen shows its own in its place. */
	void c_();
}
