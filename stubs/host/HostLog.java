package host;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in recorder for the host side, which can't be had here: the C stand-in of the game's
 * native side (stubs/native/game.c) and the Unity stand-in hand each call they receive to told(),
 * which prints it and keeps it, so a run shows and a test reads what the game was told.
 */
public class HostLog {
    public static final List<String> lines = new ArrayList<>();

    public static synchronized void told(String line) {
        System.out.println("told: " + line);
        lines.add(line);
    }
}
