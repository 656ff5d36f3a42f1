package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import host.HostLog;

/**
 * Stand-in for Unity's activity (the host of a C# game, which can't be had here): it becomes
 * UnityPlayer.currentActivity, and Unity's own handling of an activity result hands it to the
 * host side (host.HostLog).
 */
public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This activity sets currentActivity itself and shows no game view, where Unity's activity
        // creates a UnityPlayer as its content.
        UnityPlayer.currentActivity = this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        HostLog.told("Unity onActivityResult(" + requestCode + ", " + resultCode + ")");
    }
}
