package com.google.ads;

/**
 * Stand-in for the old AdMob SDK (an ad service, not rebuilt): an ad size.
 */
public class f {
	public static final f a = new f(320, 50);
	public static final f b = new f(300, 250);

	public final int width;
	public final int height;

	private f(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
