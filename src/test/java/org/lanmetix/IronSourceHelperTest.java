/*
 * Checks IronSourceHelper under Robolectric, with the main looper driven by hand. Each test resets
 * the helper's static init marker by reflection and builds a fresh AppActivity, so the tests do
 * not depend on their order. Calls go in through the helper's static methods. idle advances the
 * clock so that posted work and delayed loads run. Every report to the game is read back from
 * HostLog as text lines, which told compares in full and in order and then clears. The banner and
 * the shown ad are each found as the last child of their container.
 */
package org.lanmetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ironsource.mediationsdk.IronSource;

import host.HostLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.axmol.cpp.AppActivity;
import org.axmol.lib.AxmolEngine;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class IronSourceHelperTest {
    private ActivityController<AppActivity> app;

    @Before
    public void start() throws Exception {
        // each test starts before init: the helper's marker of it (static) goes back to null
        Field handler = IronSourceHelper.class.getDeclaredField("m_Handler");
        // The field is private, hence setAccessible. The instance argument may be null because the
        // field is static.
        handler.setAccessible(true);
        handler.set(null, null);
        // A fresh activity each test gives AxmolEngine a new layout, so no banner from an earlier
        // test is left in it.
        app = Robolectric.buildActivity(AppActivity.class).setup();
    }

    private static void idle(int seconds) {
        // Moves the main looper's clock forward and runs every task due by then. idle(0) runs only
        // tasks that are already due, such as those posted by the last call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** What the game was told since the last call, as expected. */
    private static void told(String... lines) {
        // Copying into an ArrayList makes the comparison list equality, so the order and count of
        // lines both matter. Clearing afterwards makes each check cover only the lines since the
        // previous one.
        assertEquals(Arrays.asList(lines), new ArrayList<>(HostLog.lines));
        HostLog.lines.clear();
    }

    private static ViewGroup banner() {
        ViewGroup layout = AxmolEngine.getLayout();
        // This relies on the helper adding its banner after the layout's other children, with the
        // surface as child 0.
        return (ViewGroup) layout.getChildAt(layout.getChildCount() - 1);
    }

    /** The ad the stand-in shows over the activity. */
    private View adScreen() {
        ViewGroup content = app.get().findViewById(android.R.id.content);
        // The shown ad is taken as the newest view over the activity's content.
        return content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void beforeInitEveryCallReportsItsError() {
        HostLog.lines.clear();
        // The empty key leaves the helper uninitialised and adds no line. Each of the six calls
        // after it adds exactly one line, in call order. The empty idle(60) shows that no delayed
        // load was scheduled either.
        IronSourceHelper.init("");
        IronSourceHelper.createBanner(1, 33, 0, 0);
        IronSourceHelper.closeBanner();
        assertFalse(IronSourceHelper.isBannerShowed());
        IronSourceHelper.showInterstitial();
        assertFalse(IronSourceHelper.isRewardVideoReady());
        IronSourceHelper.showRewardVideo();
        idle(60);
        told("nativeBannerCallback(-2, 1)", "nativeBannerCallback(-2, 5)", "nativeBannerCallback(-2, 9)",
                "nativeInterstitialCallback(-2, 5)", "nativeRewardCallback(-2, 9)", "nativeRewardCallback(-2, 7)");
    }

    @Test
    public void adsReachTheGameThroughTheNativeCallbacks() {
        HostLog.lines.clear();
        IronSourceHelper.init("klib-app-key");
        // Although init and createBanner are each called twice, the told list shows a single
        // banner load and one extra -2 line, so duplicates do not start a second load.
        IronSourceHelper.init("klib-app-key");
        idle(0);
        IronSourceHelper.setConsent(false);
        IronSourceHelper.createBanner(1, 33, 0, 0);
        IronSourceHelper.createBanner(1, 33, 0, 0);
        idle(1);
        told("nativeBannerCallback(-2, 3)", "nativeBannerCallback(1, 0)", "nativeBannerCallback(2, 0)",
                "nativeBannerRawCallback(onBannerAdLoaded)", "nativeBannerCallback(3, 0)", "nativeBannerBoundCallback(0, 0, 320, 50)");
        assertTrue(IronSourceHelper.isBannerShowed());
        // The banner's text shows the consent given above, so setConsent must come before
        // createBanner to take effect.
        assertEquals("Ad (not personalised) BANNER", ((TextView) banner().getChildAt(0)).getText().toString());
        assertEquals("300,250", IronSourceHelper.getBannerSize(5));

        banner().performClick();
        // pause and resume play the user leaving the app for the ad and coming back. The last two
        // lines in the next check appear only after the resume.
        app.pause().resume();
        idle(0);
        told("nativeBannerRawCallback(onBannerAdClicked)", "nativeBannerRawCallback(onBannerAdScreenPresented)",
                "nativeBannerRawCallback(onBannerAdLeftApplication)", "nativeBannerRawCallback(onBannerAdScreenDismissed)",
                "nativeBannerCallback(4, 0)");

        // each position kind; a new banner replaces the shown one
        int[][] kinds = {{17, Gravity.TOP | Gravity.START}, {65, Gravity.TOP | Gravity.END},
                {36, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL}, {18, Gravity.CENTER_VERTICAL | Gravity.START},
                {34, Gravity.CENTER}, {68, Gravity.BOTTOM | Gravity.END}};
        for (int[] kind : kinds) {
            IronSourceHelper.createBanner(1, kind[0], 0, 0);
            idle(1);
            assertEquals(kind[1], ((FrameLayout.LayoutParams) banner().getLayoutParams()).gravity);
        }
        // With bottom center, x = -5 becomes a right margin of 5, and y = 20 becomes a bottom
        // margin of 20.
        IronSourceHelper.createBanner(3, 36, -5, 20);
        idle(1);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner().getLayoutParams();
        assertEquals(5, params.rightMargin);
        assertEquals(20, params.bottomMargin);
        // With position 0, y is measured from the surface's bottom to the banner's bottom edge.
        // For a surface of height H, the top margin is H - 100 - 50, where 50 is the banner height
        // at density 1.
        IronSourceHelper.createBanner(1, 0, 10, 100);
        idle(1);
        params = (FrameLayout.LayoutParams) banner().getLayoutParams();
        assertEquals(10, params.leftMargin);
        assertEquals(AxmolEngine.getLayout().getChildAt(0).getHeight() - 100 - 50, params.topMargin);
        // This discards the lines from the replacing loads above, so the next check sees only the
        // close.
        HostLog.lines.clear();
        IronSourceHelper.closeBanner();
        idle(0);
        told("nativeBannerCallback(5, 0)");
        assertFalse(IronSourceHelper.isBannerShowed());

        // the first interstitial and rewarded loads start 30 s after init
        idle(30);
        told("nativeInterstitialCallback(2, 0)", "nativeRewardCallback(2, 0)",
                "nativeInterstitialRawCallback(onInterstitialAdReady)", "nativeInterstitialCallback(3, 0)",
                "nativeRewardRawCallback(onAdLoaded)", "nativeRewardCallback(3, 0)");
        assertTrue(IronSourceHelper.isInterstitialReady());
        IronSourceHelper.showInterstitial();
        idle(0);
        adScreen().performClick();
        app.pause().resume();
        // The 30 s covers the reload that follows the close: a new interstitial is requested and
        // is ready again before this check.
        idle(30);
        told("nativeInterstitialCallback(4, 0)", "nativeInterstitialRawCallback(onInterstitialAdOpened)",
                "nativeInterstitialCallback(5, 0)", "nativeInterstitialRawCallback(onInterstitialAdShowSucceeded)",
                "nativeInterstitialRawCallback(onInterstitialAdClicked)", "nativeInterstitialRawCallback(onInterstitialAdClosed)",
                "nativeInterstitialCallback(6, 0)", "nativeInterstitialCallback(2, 0)",
                "nativeInterstitialRawCallback(onInterstitialAdReady)", "nativeInterstitialCallback(3, 0)");

        assertTrue(IronSourceHelper.isRewardVideoReady());
        IronSourceHelper.showRewardVideo();
        idle(0);
        adScreen().performClick();
        app.pause().resume();
        idle(30);
        // The reward is reported twice, as a raw line and as nativeRewardSuccessCallback with its
        // name and amount, before the close. The reload follows the close.
        told("nativeRewardRawCallback(onRewardedVideoAdOpened)", "nativeRewardCallback(4, 0)",
                "nativeRewardRawCallback(onRewardedVideoAdLeftApplication)", "nativeRewardRawCallback(onRewarded:Reward:1)",
                "nativeRewardCallback(6, 0)", "nativeRewardSuccessCallback(Reward, 1)",
                "nativeRewardRawCallback(onRewardedVideoAdClosed)", "nativeRewardCallback(5, 0)",
                "nativeRewardCallback(2, 0)", "nativeRewardRawCallback(onAdLoaded)", "nativeRewardCallback(3, 0)");
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void failuresReachTheGameAndTheAdsLoadAgainAfter30s() {
        IronSourceHelper.init("klib-app-key");
        // Waiting 31 s lets the first interstitial and rewarded loads finish before the failures
        // below.
        idle(31);
        // the SMART banner is as wide as the surface at density 2
        assertEquals(AxmolEngine.getLayout().getChildAt(0).getWidth() + ",100", IronSourceHelper.getBannerSize(7));
        HostLog.lines.clear();
        // As the next check shows, the next ad operation fails with this code and message. Here
        // that operation is the banner load, which reports -1 with 606.
        IronSource.failNext(606, "no fill");
        IronSourceHelper.createBanner(1, 36, 0, 0);
        idle(1);
        told("nativeBannerCallback(1, 0)", "nativeBannerCallback(2, 0)",
                "nativeBannerRawCallback(onBannerAdLoadFailed:606)", "nativeBannerCallback(-1, 606)");
        // A failed banner load is retried 30 s later, and that retry succeeds.
        idle(30);
        assertTrue(HostLog.lines.contains("nativeBannerCallback(3, 0)"));
        IronSourceHelper.closeBanner();
        idle(0);
        HostLog.lines.clear();

        // the interstitial stays ready after its failed show, so it is not loaded again
        IronSource.failNext(520, "show failed");
        IronSourceHelper.showInterstitial();
        idle(0);
        IronSource.failNext(521, "show failed");
        IronSourceHelper.showRewardVideo();
        idle(0);
        IronSource.failNext(509, "no fill");
        // The rewarded show fails with 521, and the reload after it fails with 509. Another load
        // follows 30 s later and succeeds, so two load attempts appear in the lines.
        idle(60);
        told("nativeInterstitialCallback(4, 0)", "nativeInterstitialRawCallback(onInterstitialAdShowFailed:show failed)",
                "nativeInterstitialCallback(-1, 520)", "nativeRewardRawCallback(onRewardedVideoAdFailedToLoad)",
                "nativeRewardCallback(-1, 521)", "nativeRewardCallback(2, 0)", "nativeRewardRawCallback(onAdFailedToLoad)",
                "nativeRewardCallback(-1, 509)", "nativeRewardCallback(2, 0)", "nativeRewardRawCallback(onAdLoaded)",
                "nativeRewardCallback(3, 0)");
    }
}
