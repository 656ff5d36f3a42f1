/*
 * Plays the calls that the C++ game makes on AppActivity, in the order a session would. They are:
 * the permission request and grant, IronSource init and a bottom-center banner, then an
 * interstitial and a rewarded video, each followed by a return to the app, and finally closing the
 * app. idle advances the main looper's clock, so each delayed step runs before the next game call.
 * Output is printed only; nothing is asserted.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import klib.other.PermissionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanmetix.IronSourceHelper;
import org.axmol.cpp.AppActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/**
 * The Axmol activity's start (README): AppActivity runs in Robolectric on the engine stand-in. This
 * class makes the calls the C++ game makes ("game:") and plays the user and the system; each
 * "told:" line is what the game's native side was told.
 */
@RunWith(RobolectricTestRunner.class)
public class AxmolStart {
    private static void game(String call) {
        System.out.println("game: " + call);
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void run() {
        ActivityController<AppActivity> app = Robolectric.buildActivity(AppActivity.class).setup();

        game("PermissionHelper.requestAllPermissions()");
        PermissionHelper.requestAllPermissions();
        // The request made by the helper is read back, so the reply below answers the same code
        // and permissions.
        ShadowActivity.PermissionsRequest request = shadowOf(app.get()).getLastRequestedPermission();
        // the user grants them all (PERMISSION_GRANTED is 0)
        app.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);

        game("IronSourceHelper.init, createBanner(bottom center)");
        IronSourceHelper.init("axmol-start");
        idle(1);
        IronSourceHelper.createBanner(1, 36, 0, 0);
        // This waits past the 30 s after init when the first interstitial and rewarded loads
        // start, so both are ready to show below.
        idle(31);
        game("IronSourceHelper.showInterstitial(), then the user comes back");
        IronSourceHelper.showInterstitial();
        idle(0);
        // pause then resume plays the user leaving for the ad and coming back. The helper's close
        // reports arrive on that resume.
        app.pause().resume();
        idle(0);
        game("IronSourceHelper.showRewardVideo(), then the user comes back");
        IronSourceHelper.showRewardVideo();
        idle(0);
        app.pause().resume();
        idle(0);
        // Running the whole teardown shows whatever the activity does while it is destroyed.
        app.pause().stop().destroy();
    }
}
