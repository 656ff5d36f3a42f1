/*
 * Only holds data: numbers start at 0 and strings start empty, never null.
 */
package com.ralvenex.itw;

/**
 * One broadcast entry shown in the screens' flippers: the view that shows it and the URL a tap opens.
 */
public class AdEntry {
	public int viewId = 0;
	public String url = "";
	public String text = "";
}
