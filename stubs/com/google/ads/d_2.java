package com.google.ads;

/**
 * Stand-in for the old AdMob SDK (an ad service, not rebuilt): the listener of an AdView.
 */
public interface d_2 {
	/** An ad arrived. */
	void b_();
	/** The request failed. */
	void c();
	/** The ad was dismissed. */
	void c_();
}
