/*
 * Plain mutable holder whose fields start empty or zero until filled in. ServerSelectListener
 * copies its name, host and port into ITWApp.
 */
package com.ralvenex.itw.itwbig2hd;

/**
 * One server of Xa_slc's choice dialog, with its load in percent.
 */
public class ServerItem
{
	public String name = "";
	public String host = "";
	public int port = 0;
	public float load = 0.0f;

	public ServerItem(Xa_slc activity)
	{
	}
}
