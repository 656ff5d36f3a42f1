/*
 * Runs the OAuth sign-in through both activity hops under Robolectric. SignInOAuth.signIn starts
 * the relay activity for a result from the Unity activity, and the relay opens an Auth Tab for a
 * result of its own. Each outcome ends in the callback given to init. The signIn helper hands each
 * result back by hand with receiveResult, relay first and Unity activity second. The callback
 * writes every answer into told as "result uri", so the tests compare whole lists in order.
 */
package klib.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.browser.auth.AuthTabIntent;

import klib.ActivityResultManager;
import klib.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SignInOAuthTest {
    private static final String URL = "http://127.0.0.1/oauth/authorize?client_id=klib";
    private final List<String> told = new ArrayList<>();
    private MainActivity unity;

    @Before
    public void start() {
        // The list is reached through a static method, so it outlives each test's activity.
        // Clearing it first keeps a listener left by an earlier test from answering this test's
        // result.
        ActivityResultManager.getOnActivityResultListeners().clear();
        unity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SignInOAuth.init((result, uri) -> told.add(result + " " + uri));
    }

    /** Signs in from the Unity activity; the browser, if the relay opens it, answers code and data. */
    private void signIn(String url, String scheme, int code, Intent data) {
        SignInOAuth.signIn(url, scheme);
        Intent toRelay = shadowOf(unity).getNextStartedActivityForResult().intent;
        SignInOAuthActivity relay = Robolectric.buildActivity(SignInOAuthActivity.class, toRelay).setup().get();
        ShadowActivity.IntentForResult tab = shadowOf(relay).getNextStartedActivityForResult();
        // No tab is started when the relay finishes without opening one. The relay must still
        // finish and return a result code for the Unity activity.
        if (tab != null) {
            assertEquals(url, tab.intent.getDataString());
            assertEquals(scheme, tab.intent.getStringExtra(AuthTabIntent.EXTRA_REDIRECT_SCHEME));
            shadowOf(relay).receiveResult(tab.intent, code, data);
        }
        assertTrue(relay.isFinishing());
        shadowOf(unity).receiveResult(toRelay, shadowOf(relay).getResultCode(), shadowOf(relay).getResultIntent());
    }

    @Test
    public void theRedirectUriComesBackAsSuccess() {
        signIn(URL, "klibtest", Activity.RESULT_OK, new Intent().setData(Uri.parse("klibtest://done?code=42")));
        assertEquals(Collections.singletonList("1 klibtest://done?code=42"), told);
    }

    @Test
    public void cancelErrorsAndMissingArgumentsComeBackAsSuch() {
        signIn(URL, "klibtest", Activity.RESULT_CANCELED, null);
        signIn(URL, "klibtest", Activity.RESULT_OK, null);
        signIn(URL, "klibtest", AuthTabIntent.RESULT_VERIFICATION_FAILED, null);
        signIn(null, "klibtest", 0, null);
        signIn(URL, null, 0, null);
        // As traced through the calls above, a cancel gives 0, and an OK without a redirect or a
        // failed verification gives -1. A missing url or scheme gives 0. None of them carries a
        // uri, hence the empty text after the space.
        assertEquals(Arrays.asList("0 ", "-1 ", "-1 ", "0 ", "0 "), told);
    }

    @Test
    public void aRecreatedRelayOpensNoSecondTabAndStillRelaysTheRedirect() {
        SignInOAuth.signIn(URL, "klibtest");
        Intent toRelay = shadowOf(unity).getNextStartedActivityForResult().intent;
        ActivityController<SignInOAuthActivity> relay = Robolectric.buildActivity(SignInOAuthActivity.class, toRelay).setup();
        ShadowActivity.IntentForResult tab = shadowOf(relay.get()).getNextStartedActivityForResult();
        // recreate() replaces the relay instance. The null check below shows that the new instance
        // does not open a second tab. The first tab's result still reaches the new instance and
        // finishes it.
        relay.recreate();
        assertNull(shadowOf(relay.get()).getNextStartedActivityForResult());
        shadowOf(relay.get()).receiveResult(tab.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("klibtest://done?code=7")));
        assertTrue(relay.get().isFinishing());
        shadowOf(unity).receiveResult(toRelay, shadowOf(relay.get()).getResultCode(), shadowOf(relay.get()).getResultIntent());
        assertEquals(Collections.singletonList("1 klibtest://done?code=7"), told);
    }
}
