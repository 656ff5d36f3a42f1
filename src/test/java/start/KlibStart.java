/*
 * Plays the calls that the C# game makes into klib from the Unity activity, and prints each
 * answer. It first calls the KUtil helpers, then a sign-in that also plays the relay activity and
 * the browser. As in the sign-in tests, each activity result is passed back by hand with
 * receiveResult. The result goes from the browser to the relay and then from the relay to the
 * Unity activity, and only then does the callback print it.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import klib.MainActivity;
import klib.signin.SignInOAuth;
import klib.signin.SignInOAuthActivity;
import klib.util.KUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * klib's example (README): a Unity-side caller, as the C# game calls klib from Unity's activity
 * (klib.MainActivity), run in Robolectric; it prints what it was told ("caller told:"). The host's
 * part, the relay activity's start and the browser's answer, is played here too.
 */
@RunWith(RobolectricTestRunner.class)
public class KlibStart {
    private static void told(String what) {
        System.out.println("caller told: " + what);
    }

    @Test
    public void run() {
        MainActivity unity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the device's id, as a device has one
        Settings.Secure.putString(unity.getContentResolver(), Settings.Secure.ANDROID_ID, "5E1C0A7D9B3F2468");

        told("KUtil.md5(\"klib\") = " + KUtil.md5("klib"));
        told("KUtil.sha1(\"klib\") = " + KUtil.sha1("klib"));
        told("KUtil.genRandInt(1, 6) = " + KUtil.genRandInt(1, 6));
        told("KUtil.getAndroidID = \"" + KUtil.getAndroidID(unity) + "\"");

        SignInOAuth.init((result, uri) -> told("signInResult(" + result + ", " + uri + ")"));
        SignInOAuth.signIn("http://127.0.0.1/oauth/authorize?client_id=klib", "klibstart");
        // signIn starts the relay for a result from the Unity activity. Building the relay from
        // that same intent mirrors what the system would do.
        Intent toRelay = shadowOf(unity).getNextStartedActivityForResult().intent;
        SignInOAuthActivity relay = Robolectric.buildActivity(SignInOAuthActivity.class, toRelay).setup().get();
        Intent authTab = shadowOf(relay).getNextStartedActivityForResult().intent;
        // The redirect's code comes from genRandString, so it differs on every run.
        shadowOf(relay).receiveResult(authTab, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("klibstart://signed-in?code=" + KUtil.genRandString(8))));
        // Only this last result, passed back to the Unity activity, makes the callback print
        // signInResult.
        shadowOf(unity).receiveResult(toRelay, shadowOf(relay).getResultCode(), shadowOf(relay).getResultIntent());
    }
}
