package org.axmol.lib;

/**
 * Stand-in for the Axmol engine's library loader (the engine can't be had here): it loads the
 * game's native library, here the C stand-in stubs/native/game.c that the build compiles; the
 * build names its file in the system property game.library.
 */
public class SharedLoader {
    public static void load() {
        String path = System.getProperty("game.library");
        if (path != null) {
            System.load(path);
        } else {
            System.loadLibrary("game");
        }
    }
}
