package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the ironSource mediation SDK (an ad service that can't be had here). It answers each
 * init, load and show itself through the listeners, posted on the main thread: a load makes an ad
 * ready, a show puts it over the activity as a plain box (a tap on it is a click), and an ad on
 * screen closes when the app's activity comes back (onPause, then onResume), a rewarded one paying
 * its placement's reward first. A load or show fails only after failNext, a test's own call.
 */
public class IronSource {
    public enum AD_UNIT { INTERSTITIAL, REWARDED_VIDEO, BANNER }

    private static final Placement PLACEMENT = new Placement("Reward", 1);
    private static final Handler s_Handler = new Handler(Looper.getMainLooper());
    private static final Map<String, String> s_Settings = new HashMap<>();
    private static final List<IronSourceBannerLayout> s_Banners = new ArrayList<>();
    private static IronSourceError s_NextError;
    private static Activity s_Activity;
    private static boolean s_Paused;
    private static LevelPlayInterstitialListener s_InterstitialListener;
    private static LevelPlayRewardedVideoManualListener s_RewardedListener;
    private static boolean s_InterstitialReady;
    private static boolean s_RewardedReady;
    private static AD_UNIT s_Showing;
    private static TextView s_AdScreen;

    /** A test's own call: the next load or show, of any ad unit, fails with this error. */
    public static void failNext(int errorCode, String message) {
        s_NextError = new IronSourceError(errorCode, message);
    }

    private static IronSourceError takeError() {
        IronSourceError error = s_NextError;
        s_NextError = null;
        return error;
    }

    public static void setAdaptersDebug(boolean enabled) {
        s_Settings.put("adaptersDebug", String.valueOf(enabled));
    }

    /**
     * Of the settings kept in this map, only consent is ever read back, to label the ad; the SDK
     * acts on the debug, metadata and network-tracking settings, and this stub does not.
     */
    public static void setMetaData(String key, String value) {
        s_Settings.put(key, value);
    }

    public static void shouldTrackNetworkState(Context context, boolean track) {
        s_Settings.put("trackNetworkState", String.valueOf(track));
    }

    /** Without consent the ads shown are not personalised. */
    public static void setConsent(boolean consent) {
        s_Settings.put("consent", String.valueOf(consent));
    }

    private static String adText() {
        return "true".equals(s_Settings.get("consent")) ? "Ad" : "Ad (not personalised)";
    }

    /**
     * The adUnits argument is ignored here, where the SDK initializes only the units listed.
     */
    public static void init(Activity activity, String appKey, InitializationListener listener, AD_UNIT... adUnits) {
        s_Activity = activity;
        s_Settings.put("appKey", appKey);
        s_Handler.post(listener::onInitializationComplete);
    }

    public static void onPause(Activity activity) {
        s_Paused = true;
    }

    /** The app is back in front: an ad screen it left for has closed. */
    public static void onResume(Activity activity) {
        // Closing an ad on resume is this stub's own rule; the SDK's full-screen ads close through
        // their own close control.
        s_Activity = activity;
        if (!s_Paused) {
            return;
        }
        s_Paused = false;
        for (IronSourceBannerLayout banner : s_Banners) {
            if (banner.m_ScreenPresented) {
                banner.m_ScreenPresented = false;
                s_Handler.post(() -> banner.m_Listener.onAdScreenDismissed(new AdInfo()));
            }
        }
        final AD_UNIT closed = s_Showing;
        if (closed == null) {
            return;
        }
        ((ViewGroup) s_AdScreen.getParent()).removeView(s_AdScreen);
        s_Showing = null;
        s_Handler.post(() -> {
            if (closed == AD_UNIT.INTERSTITIAL) {
                s_InterstitialListener.onAdClosed(new AdInfo());
            } else if (s_RewardedListener != null) {
                s_RewardedListener.onAdRewarded(PLACEMENT, new AdInfo());
                s_RewardedListener.onAdClosed(new AdInfo());
            }
        });
    }

    /** Puts the ad of the unit over the activity, or answers the error asked for. */
    private static IronSourceError show(AD_UNIT unit) {
        IronSourceError error = takeError();
        if (error != null) {
            return error;
        }
        s_Showing = unit;
        // The SDK shows a full-screen ad in an activity of its own, not as a view added over the
        // app's activity.
        s_AdScreen = new TextView(s_Activity);
        s_AdScreen.setText(adText() + " " + unit);
        s_AdScreen.setGravity(Gravity.CENTER);
        s_AdScreen.setTextColor(Color.WHITE);
        s_AdScreen.setBackgroundColor(0xff204080);
        s_AdScreen.setOnClickListener(v -> {
            if (unit == AD_UNIT.INTERSTITIAL) {
                s_InterstitialListener.onAdClicked(new AdInfo());
            } else if (s_RewardedListener != null) {
                s_RewardedListener.onAdClicked(PLACEMENT, new AdInfo());
            }
        });
        s_Activity.addContentView(s_AdScreen, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return null;
    }

    public static void setLevelPlayInterstitialListener(LevelPlayInterstitialListener listener) {
        s_InterstitialListener = listener;
    }

    public static void loadInterstitial() {
        final IronSourceError error = takeError();
        s_Handler.post(() -> {
            if (error != null) {
                s_InterstitialListener.onAdLoadFailed(error);
            } else {
                s_InterstitialReady = true;
                s_InterstitialListener.onAdReady(new AdInfo());
            }
        });
    }

    public static boolean isInterstitialReady() {
        return s_InterstitialReady;
    }

    /**
     * A show here needs no loaded ad, where the SDK reports onAdShowFailed when none is ready.
     */
    public static void showInterstitial() {
        final IronSourceError error = show(AD_UNIT.INTERSTITIAL);
        if (error == null) {
            s_InterstitialReady = false;
        }
        s_Handler.post(() -> {
            AdInfo adInfo = new AdInfo();
            if (error != null) {
                s_InterstitialListener.onAdShowFailed(error, adInfo);
            } else {
                s_InterstitialListener.onAdOpened(adInfo);
                s_InterstitialListener.onAdShowSucceeded(adInfo);
            }
        });
    }

    public static void setLevelPlayRewardedVideoManualListener(LevelPlayRewardedVideoManualListener listener) {
        s_RewardedListener = listener;
    }

    public static void removeRewardedVideoListener() {
        s_RewardedListener = null;
    }

    public static void loadRewardedVideo() {
        final IronSourceError error = takeError();
        s_Handler.post(() -> {
            if (s_RewardedListener == null) {
                return;
            }
            if (error != null) {
                s_RewardedListener.onAdLoadFailed(error);
            } else {
                s_RewardedReady = true;
                s_RewardedListener.onAdReady(new AdInfo());
            }
        });
    }

    public static boolean isRewardedVideoAvailable() {
        return s_RewardedReady;
    }

    /**
     * As with interstitials, a show goes ahead without a loaded video, where the SDK would fail
     * it.
     */
    public static void showRewardedVideo() {
        final IronSourceError error = show(AD_UNIT.REWARDED_VIDEO);
        if (error == null) {
            s_RewardedReady = false;
        }
        s_Handler.post(() -> {
            if (s_RewardedListener == null) {
                return;
            }
            AdInfo adInfo = new AdInfo();
            if (error != null) {
                s_RewardedListener.onAdShowFailed(error, adInfo);
            } else {
                s_RewardedListener.onAdOpened(adInfo);
            }
        });
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        IronSourceBannerLayout banner = new IronSourceBannerLayout(activity, size);
        s_Banners.add(banner);
        return banner;
    }

    public static void loadBanner(final IronSourceBannerLayout banner) {
        final IronSourceError error = takeError();
        s_Handler.post(() -> {
            if (!s_Banners.contains(banner)) {
                return;
            }
            if (error != null) {
                banner.m_Listener.onAdLoadFailed(error);
            } else {
                banner.showAd(adText());
                banner.m_Listener.onAdLoaded(new AdInfo());
            }
        });
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        s_Banners.remove(banner);
        banner.removeAllViews();
    }
}
