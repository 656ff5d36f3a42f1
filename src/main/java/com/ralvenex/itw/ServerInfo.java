/*
 * A plain holder that ITWApp.readServers fills from each JSON server object; priority is a byte,
 * so values above 127 wrap around.
 */
package com.ralvenex.itw;

/**
 * A game server of the server list.
 */
public class ServerInfo {
	public int id = 0;
	public String name = "";
	public String host = "";
	public int port = 0;
	public String description = "";
	public int flags = 0;
	public int status = 0;
	public int iconIndex = 0;
	public byte priority = 0;
	public int playerCount = 0;
	public int maxPlayers = 0;
}
