/*
 * Static fields hold the one game in play, so every screen that reads GameState sees the same
 * player, table, round and settings; replacing one of the three objects swaps it for all readers
 * at once.
 */
package game;

/**
 * 遊戲狀態: the game in play, shared by the game screen and its view.
 */
public class GameState {
	/**
	 * Created when the class loads, so a player exists before any screen fills it in.
	 */
	public static Player player = new Player();
	public static Table table = new Table();
	public static GameRound round = new GameRound();

	/** The points a seat starts with. */
	public static long initialPoint = 1000;
	/** A computer seat below this leaves; a new computer sits down with initialPoint. */
	public static long minPoint = 0;
	public static long maxPoint = 0;
	/** Seconds the player has for a turn (preference GameTime). */
	public static int gameTime = 10;
	/** 0 playing, 2 paused. */
	public static int pauseState = 0;
	public static boolean newGame = false;
	public static boolean gameActive = false;
	public static boolean singleRoom = false;
	public static boolean roomOpened = false;
	public static int betLevelCount = 0;
	public static int minBetLevel = 0;
	public static int maxBetLevel = 0;
	public static int maxJoinTimes = 0;
}
