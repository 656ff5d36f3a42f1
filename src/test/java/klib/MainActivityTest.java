/*
 * Checks that MainActivity hands one activity result to every listener registered with
 * ActivityResultManager, in registration order, and then to its own handler, with HostLog
 * recording each call as a line.
 */
package klib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import host.HostLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void everyListenerSeesEachResultOnceInOrderThenUnity() {
        // The listener list and the log are static, so both are cleared before registering.
        ActivityResultManager.getOnActivityResultListeners().clear();
        HostLog.lines.clear();
        PreferenceManager.OnActivityResultListener first = (requestCode, resultCode, data) -> {
            HostLog.told("first " + requestCode);
            return true;
        };
        ActivityResultManager.addOnActivityResultListener(first);
        ActivityResultManager.addOnActivityResultListener((requestCode, resultCode, data) -> {
            HostLog.told("second " + requestCode);
            return false;
        });
        // Added twice yet logged once; first returning true does not stop the second listener.
        ActivityResultManager.addOnActivityResultListener(first);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent asked = new Intent("klib.TEST");
        activity.startActivityForResult(asked, 7);
        // RESULT_OK is -1, as the expected line shows.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, null);

        assertEquals(Arrays.asList("first 7", "second 7", "Unity onActivityResult(7, -1)"), HostLog.lines);
    }
}
