/*
 * Starts AppActivity under Robolectric and checks the engine set-up it performs: the MultiDex log,
 * the engine's activity and layout, hidden navigation and short-edge cutout mode. It then passes a
 * permission result to the activity. HostLog, which records each native call as a text line, shows
 * whether that result reached the game's native callback.
 */
package org.axmol.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.WindowManager;

import host.HostLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.axmol.lib.AxmolEngine;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Test
    public void startSetsUpTheEngineAndForwardsPermissionResultsToTheGame() {
        // HostLog.lines is a static list shared by all tests. It is emptied before the activity
        // starts, so only this test's native calls are compared.
        HostLog.lines.clear();
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        assertFalse(ShadowLog.getLogsForTag("MultiDex").isEmpty());
        assertSame(activity, AxmolEngine.getActivity());
        assertSame(activity.getWindow().getDecorView(), AxmolEngine.getLayout().getRootView());
        // The flag is read as a bit of the decor view's visibility mask, so other flags set
        // alongside it do not affect the check.
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);

        // the system's answer to the helper's request (code 3001), through the loaded native library
        activity.onRequestPermissionsResult(3001, new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Collections.singletonList("nativeRequirePermissionResult(android.permission.READ_MEDIA_IMAGES, true)"), HostLog.lines);
    }
}
