/*
 * Holds the list's rows in order and a Time; each instance starts with its own empty ones.
 */
package com.ralvenex.itw;

import android.text.format.Time;

import java.util.ArrayList;

/**
 * A rank list as the server last sent it.
 */
public class RankInfo {
	public ArrayList<RankEntry> entries = new ArrayList<RankEntry>();
	public Time updateTime = new Time();
}
