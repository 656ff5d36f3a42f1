package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the ironSource SDK's integration check (an ad service that can't be had here): it
 * logs what it finds, here no network adapters beside the stand-in.
 */
public class IntegrationHelper {
    public static void validateIntegration(Activity activity) {
        // Only one fixed line is logged here, where the SDK's check inspects the app's adapters
        // and setup.
        Log.i("IntegrationHelper", activity.getPackageName() + ": no network adapters, ironSource stand-in only");
    }
}
