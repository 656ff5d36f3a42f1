package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's player (the host of a C# game, which can't be had here): only
 * currentActivity, the Unity activity on screen, which UnityPlayerActivity sets.
 */
public class UnityPlayer {
    /**
     * Unity's UnityPlayer is also the game's view and offers UnitySendMessage; only this field is
     * here.
     */
    public static Activity currentActivity;
}
