/*
 * Holds one account and its rank data as strings, both starting empty.
 */
package com.ralvenex.itw;

/**
 * One row of a rank list.
 */
public class RankEntry {
	public String account = "";
	public String data = "";
}
