/*
 * Connects a native game engine to the IronSource mediation SDK for three ad units: banners,
 * interstitials and rewarded video. init must succeed first, because it creates the main-thread
 * Handler that every other entry point checks; it also registers the interstitial and rewarded
 * listeners, and once the SDK finishes initializing it schedules the first loads. Public methods
 * post their SDK work to that Handler and report progress to native code as an (event, param)
 * pair, with a matching raw string callback. Static flags, guarded by per-unit lock objects, track
 * requests in flight, and failed or closed ads schedule a new load 30 seconds later.
 */
package org.lanmetix;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdSize;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;

import java.util.Locale;

import klib.PlatformFunc;

import org.axmol.lib.AxmolActivity;
import org.axmol.lib.AxmolEngine;
import org.axmol.lib.ResizeLayout;

public class IronSourceHelper {
    /**
     * Created once by init on the main looper. While it is null (init not called, or called with
     * an empty key), every public method except setConsent and getBannerSize returns early or
     * reports an error instead of touching the SDK.
     */
    private static Handler m_Handler = null;

    /**
     * Position bit flags: at most one vertical flag (TOP, MIDDLE, BOTTOM) is meant to be ORed with
     * one horizontal flag (LEFT, CENTER, RIGHT). For example TOP|CENTER is 1|32 = 33. ANY (0)
     * places the banner absolutely from its offsets instead of by gravity.
     */
    private static final int BANNERPOSITION_ANY    = 0;
    private static final int BANNERPOSITION_TOP    = 1;
    private static final int BANNERPOSITION_MIDDLE = 2;
    private static final int BANNERPOSITION_BOTTOM = 4;
    private static final int BANNERPOSITION_LEFT   = 16;
    private static final int BANNERPOSITION_CENTER = 32;
    private static final int BANNERPOSITION_RIGHT  = 64;

    /**
     * True while a banner create or load is in flight. createBanner rejects new calls while it is
     * set; load success, load failure, a load exception, closeBanner and the delayed reload all
     * clear it.
     */
    private static boolean m_bRequestBanner = false;
    /**
     * Arguments of the last accepted createBanner call, kept so that reloadBanner can rebuild the
     * same banner after a load failure.
     */
    private static int m_iBannerType = 0;
    private static int m_iBannerPosition = 0;
    private static int m_iBannerOffsetX = 0;
    private static int m_iBannerOffsetY = 0;

    /**
     * The banner view currently added to the layout. It becomes non-null on creation and goes back
     * to null when closeBanner, a recreate or a reload destroys it; most accesses lock
     * m_SyncBanner.
     */
    private static IronSourceBannerLayout m_ironSourceBanner = null;
    private static final Object m_SyncBanner = new Object();
    /**
     * Kept in a field so that the listener can unregister itself once it has reported a nonzero
     * banner height.
     */
    private static View.OnLayoutChangeListener m_BannerLayoutChangeListener = null;

    /**
     * The pending delayed banner reload. It is kept so that a newer reload, a successful load or
     * closeBanner can cancel it before it fires.
     */
    private static Runnable m_RunnableReloadBanner = null;

    /**
     * Event codes for nativeBannerCallback. With BANNER_ERROR, the param identifies the failing
     * step and often reuses one of these constants.
     */
    private static final int BANNER_CREATE        =  1;
    private static final int BANNER_REQUEST       =  2;
    private static final int BANNER_SHOW          =  3;
    private static final int BANNER_BACKAPP       =  4;
    private static final int BANNER_HIDE          =  5;
    private static final int BANNER_FAILED        = -1;
    private static final int BANNER_ERROR         = -2;

    /**
     * Set when a loadInterstitial call is issued and cleared by onAdReady or onAdLoadFailed.
     * reloadInterstitial schedules nothing while it is true, so at most one load is requested at a
     * time.
     */
    private static boolean m_isLoadingInterstitial = false;
    private static final Object m_SyncInterstitial = new Object();

    /**
     * The pending delayed interstitial load, replaced whenever reloadInterstitial schedules a new
     * one.
     */
    private static Runnable m_RunnableReloadInterstitial = null;

    /**
     * Event codes sent to nativeInterstitialCallback. FAILED carries the SDK error code, and ERROR
     * carries a local step number.
     */
    private static final int INTERSTITIAL_CREATE   =  1;
    private static final int INTERSTITIAL_REQUEST  =  2;
    private static final int INTERSTITIAL_LOAD     =  3;
    private static final int INTERSTITIAL_SHOW     =  4;
    private static final int INTERSTITIAL_OPEN     =  5;
    private static final int INTERSTITIAL_CLOSED   =  6;
    private static final int INTERSTITIAL_FAILED   = -1;
    private static final int INTERSTITIAL_ERROR    = -2;

    /**
     * Plays the same role for rewarded video as m_isLoadingInterstitial does for interstitials,
     * and is guarded by m_SyncReward.
     */
    private static boolean m_isLoadingReward = false;
    private static final Object m_SyncReward = new Object();

    private static Runnable m_RunnableReloadReward = null;

    /**
     * Event codes for nativeRewardCallback. REWARDED means the reward was granted and is separate
     * from BACKAPP, which is sent when the ad closes; the two events arrive through different
     * listener methods.
     */
    private static final int REWARD_CREATE   =  1;
    private static final int REWARD_REQUEST  =  2;
    private static final int REWARD_LOAD     =  3;
    private static final int REWARD_SHOW     =  4;
    private static final int REWARD_BACKAPP  =  5;
    private static final int REWARD_REWARDED =  6;
    private static final int REWARD_RELEASE  =  7;
    private static final int REWARD_FAILED   = -1;
    private static final int REWARD_ERROR    = -2;

    /**
     * A second call, or a call with an empty key, does nothing, so the key from the first
     * successful call stays in effect; appKey must be non-null because isEmpty is called on it.
     * m_Handler is assigned at once, but all SDK setup runs later on the main thread. Runnables
     * posted afterwards to the same looper are queued behind this setup.
     */
    public static void init(final String appKey)
    {
        if (m_Handler != null || appKey.isEmpty())
        {
            return;
        }

        m_Handler = new Handler(Looper.getMainLooper());
        m_Handler.post(() -> {
            final Activity activity = AxmolEngine.getActivity();

            // Debug builds only: log the key, validate the SDK integration against the activity
            // and turn on adapter debug logging.
            if (PlatformFunc.isDebug())
            {
                Log.i("ironSourceSDK", "AppKey: " + appKey);
                IntegrationHelper.validateIntegration(activity);

                IronSource.setAdaptersDebug(true);
            }

            // Mediation metadata is plain string key/value pairs and is set here, before
            // IronSource.init is called below.
            IronSource.setMetaData("AdMob_TFCD", "true");
            IronSource.setMetaData("AdMob_TFUA", "true");

            IronSource.setMetaData("Facebook_IS_CacheFlag", "IMAGE");

            IronSource.setMetaData("AppLovin_AgeRestrictedUser", "true");

            // Network state receiver
            IronSource.shouldTrackNetworkState( activity, true );

            // Consent defaults to granted; setConsent can change it later.
            IronSource.setConsent(true);

            // Manual-load rewarded listener: a new rewarded ad is fetched only when reloadReward
            // calls loadRewardedVideo. For that reason, load failure, show failure and close all
            // call reloadReward.
            IronSource.setLevelPlayRewardedVideoManualListener(new LevelPlayRewardedVideoManualListener() {
                @Override
                public void onAdReady(AdInfo adInfo) {
                    // The flag is cleared under the lock that reloadReward's runnable uses when it
                    // sets the flag, so a finished load is never reported as still in flight.
                    synchronized (m_SyncReward)
                    {
                        m_isLoadingReward = false;
                    }
                    nativeRewardRawCallback("onAdLoaded");
                    nativeRewardCallback(REWARD_LOAD, 0);
                }

                @Override
                public void onAdLoadFailed(IronSourceError ironSourceError) {
                    synchronized (m_SyncReward)
                    {
                        m_isLoadingReward = false;
                    }
                    // The flag must be cleared before this call; otherwise reloadReward would see
                    // m_isLoadingReward still true and schedule no retry. The retry fires 30
                    // seconds later.
                    reloadReward();
                    nativeRewardRawCallback("onAdFailedToLoad");
                    nativeRewardCallback(REWARD_FAILED, ironSourceError.getErrorCode());
                }

                @Override
                public void onAdOpened(AdInfo adInfo) {
                    nativeRewardRawCallback("onRewardedVideoAdOpened");
                    nativeRewardCallback(REWARD_SHOW, 0);
                }

                @Override
                public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
                    // A failed show schedules a fresh load, which reloadReward skips if a load is
                    // already in flight.
                    reloadReward();
                    nativeRewardRawCallback("onRewardedVideoAdFailedToLoad");
                    nativeRewardCallback(REWARD_FAILED, ironSourceError.getErrorCode());
                    Log.d("IronSource", String.format("Reward Error: %s", ironSourceError.getErrorMessage()));
                }

                @Override
                public void onAdClicked(Placement placement, AdInfo adInfo) {
                    nativeRewardRawCallback("onRewardedVideoAdLeftApplication");
                }

                @Override
                public void onAdRewarded(Placement placement, AdInfo adInfo) {
                    // A null placement still produces a reward callback, using an empty name and
                    // an amount of 0.
                    String rewardName = placement != null ? placement.getRewardName() : "";
                    int rewardAmount = placement != null ? placement.getRewardAmount() : 0;

                    // The raw message takes the form "onRewarded:<name>:<amount>"; for example, a
                    // placement rewarding 10 "coins" gives "onRewarded:coins:10".
                    nativeRewardRawCallback("onRewarded:" + rewardName + ":" + rewardAmount);
                    nativeRewardCallback(REWARD_REWARDED, 0);
                    nativeRewardSuccessCallback(rewardName, rewardAmount);
                }

                @Override
                public void onAdClosed(AdInfo adInfo) {
                    // Closing uses up the ad that was shown, so the next one is scheduled before
                    // native code is told the ad closed.
                    reloadReward();
                    nativeRewardRawCallback("onRewardedVideoAdClosed");
                    nativeRewardCallback(REWARD_BACKAPP, 0);
                }
            });

            // Interstitials follow the same pattern as rewarded video: clear the in-flight flag on
            // ready or failure, then reload after failure or close.
            IronSource.setLevelPlayInterstitialListener(new LevelPlayInterstitialListener() {
                @Override
                public void onAdLoadFailed(IronSourceError ironSourceError) {
                    synchronized (m_SyncInterstitial)
                    {
                        m_isLoadingInterstitial = false;
                    }
                    reloadInterstitial();
                    nativeInterstitialRawCallback("onInterstitialAdLoadFailed");
                    nativeInterstitialCallback(INTERSTITIAL_FAILED, ironSourceError.getErrorCode());
                    Log.d("IronSource", String.format("Interstitial error: %s", ironSourceError.getErrorMessage()));
                }

                @Override
                public void onAdOpened(AdInfo adInfo) {
                    nativeInterstitialRawCallback("onInterstitialAdOpened");
                    nativeInterstitialCallback(INTERSTITIAL_OPEN, 0);
                }

                @Override
                public void onAdClosed(AdInfo adInfo) {
                    reloadInterstitial();
                    nativeInterstitialRawCallback("onInterstitialAdClosed");
                    nativeInterstitialCallback(INTERSTITIAL_CLOSED, 0);
                }

                @Override
                public void onAdShowSucceeded(AdInfo adInfo) {
                    nativeInterstitialRawCallback("onInterstitialAdShowSucceeded");
                }

                @Override
                public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
                    // A reload is scheduled only when no interstitial is still ready; if one
                    // remains ready, it can be shown again without loading another.
                    if (!IronSource.isInterstitialReady()) {
                        reloadInterstitial();
                    }
                    nativeInterstitialRawCallback(String.format("onInterstitialAdShowFailed:%s", ironSourceError.getErrorMessage()));
                    nativeInterstitialCallback(INTERSTITIAL_FAILED, ironSourceError.getErrorCode());
                    Log.d("IronSource", String.format("Interstitial error: %s", ironSourceError.getErrorMessage()));
                }

                @Override
                public void onAdClicked(AdInfo adInfo) {
                    nativeInterstitialRawCallback("onInterstitialAdClicked");
                }

                @Override
                public void onAdReady(AdInfo adInfo) {
                    synchronized (m_SyncInterstitial)
                    {
                        m_isLoadingInterstitial = false;
                    }
                    nativeInterstitialRawCallback("onInterstitialAdReady");
                    nativeInterstitialCallback(INTERSTITIAL_LOAD, 0);
                }
            });

            // IronSource.init is given all three ad units. The completion callback schedules the
            // first interstitial and rewarded loads, each 30 seconds away through the reload
            // helpers. Banners are never loaded here; they load only through createBanner.
            IronSource.init(
                    activity,
                    appKey,
                    () -> {
                        Log.i("ironSourceSDK", "onInitializationComplete");

                        try {
                            reloadInterstitial();
                            reloadReward();
                        } catch (Exception e) {
                            e.printStackTrace();

                            // An exception from either scheduling call is reported on the rewarded
                            // channel, with REWARD_REQUEST as the param.
                            nativeRewardCallback(REWARD_ERROR, REWARD_REQUEST);
                        }
            }, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.BANNER);

        });
    }

    /**
     * This goes straight to the SDK without checking m_Handler, so it works before init as well.
     */
    public static void setConsent(boolean consent) {
        IronSource.setConsent(consent);
    }

    /**
     * Checks preconditions on the caller's thread and reports BANNER_ERROR with CREATE (init not
     * run), REQUEST (no layout) or SHOW (request already pending). It then saves the arguments and
     * sets m_bRequestBanner. If a banner already exists, the main thread destroys it and calls
     * createBanner again; otherwise the main thread builds, places and loads a new banner.
     */
    public static void createBanner(final int bannerType, final int bannerPosition, final int offsetX, final int offsetY)
    {
        if (m_Handler == null)
        {
            nativeBannerCallback(BANNER_ERROR, BANNER_CREATE);
            return;
        }
        ResizeLayout layout = AxmolEngine.getLayout();
        if (layout == null)
        {
            nativeBannerCallback(BANNER_ERROR, BANNER_REQUEST);
            return;
        }
        // Only one banner request is allowed at a time. A call made before the previous load
        // succeeds or fails is rejected and leaves the saved arguments unchanged.
        if (m_bRequestBanner)
        {
            nativeBannerCallback(BANNER_ERROR, BANNER_SHOW);
            return;
        }
        m_iBannerType = bannerType;
        m_iBannerPosition = bannerPosition;
        m_iBannerOffsetX = offsetX;
        m_iBannerOffsetY = offsetY;
        m_bRequestBanner = true;

        // Recreate path: the old banner is destroyed and BANNER_HIDE is sent. m_bRequestBanner is
        // cleared before the recursive call, because otherwise the guard above would reject that
        // call.
        if (m_ironSourceBanner != null) {
            // Destroy the current banner first, then create the new one
            m_Handler.post(() -> {
                synchronized (m_SyncBanner)
                {
                    if (m_ironSourceBanner != null)
                    {
                        IronSource.destroyBanner(m_ironSourceBanner);
                        nativeBannerCallback(BANNER_HIDE, 0);

                        ResizeLayout layout1 = AxmolEngine.getLayout();
                        if (layout1 != null) {
                            layout1.removeView(m_ironSourceBanner);
                        }
                        m_ironSourceBanner = null;
                    }
                }
                m_bRequestBanner = false;

                nativeBannerCallback(0, 0);

                createBanner(bannerType, bannerPosition, offsetX, offsetY);
            });
            return;
        }

        // The engine activity must be an AxmolActivity, which supplies getSurfaceViewResolution.
        final AxmolActivity activity = (AxmolActivity) AxmolEngine.getActivity();
        try {
            m_Handler.post(() -> {
                // bounds is filled by the activity and used below in pixels: bounds[0] as the
                // width for SMART sizes, and bounds[1] as the height for ANY positioning.
                int[] bounds = new int[2];
                activity.getSurfaceViewResolution(bounds);

                DisplayMetrics metrics = activity.getResources().getDisplayMetrics();

                ISBannerSize size;
                int width = 320;
                int height = 50;
                // Maps the banner type to a size in dp. 2 gives 468x60, 3 gives LARGE (320x90), 4
                // gives 728x90, 5 gives RECTANGLE (300x250), 6 gives 160x600, 7 and 8 give the
                // full surface width x 50, and any other value gives 320x50. For example, a 1080
                // px surface at density 3.0 gives a SMART width of 360 dp.
                switch(bannerType)
                {
                    case 2:
                        size = new ISBannerSize("FULLBANNER", 468, 60);
                        width = 468; height = 60;
                        break;
                    case 3:
                        size = ISBannerSize.LARGE;
                        height = 90;
                        break;
                    case 4:
                        size = new ISBannerSize("LEADERBOARD", 728,90);
                        width = 728; height = 90;
                        break;
                    case 5:
                        size = ISBannerSize.RECTANGLE;
                        width = 300; height = 250;
                        break;
                    case 6:
                        size = new ISBannerSize("WIDESKYSCRAPER", 160, 600);
                        width = 160; height = 600;
                        break;
                    case 7:
                    case 8:
                        size = new ISBannerSize("SMART", (int)(bounds[0] / metrics.density), 50);
                        width = size.getWidth();
                        break;
                    default:
                        size = ISBannerSize.BANNER;
                        break;
                }

                // Converts dp to pixels by multiplying by the density; at density 2.0, a 320x50 dp
                // banner becomes 640x100 px. The pixel height is needed for the ANY-position top
                // margin.
                width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, activity.getResources().getDisplayMetrics());
                height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, activity.getResources().getDisplayMetrics());

                // Creating the banner, attaching its listener, adding it to the layout and
                // starting the load all happen under m_SyncBanner on the main thread.
                // isBannerShowed therefore never sees a banner that exists but has not been added.
                synchronized (m_SyncBanner)
                {
                    m_ironSourceBanner = IronSource.createBanner(activity, size);
                    m_ironSourceBanner.setLevelPlayBannerListener(new LevelPlayBannerListener() {
                        @Override
                        public void onAdLoaded(AdInfo adInfo) {
                            // A successful load cancels any pending auto reload, so a banner that
                            // is showing is not destroyed and rebuilt 30 seconds later.
                            if (m_RunnableReloadBanner != null)
                            {
                                Log.i("IronSource", "Banner stop auto reload");

                                m_Handler.removeCallbacks(m_RunnableReloadBanner);
                                m_RunnableReloadBanner = null;
                            }

                            nativeBannerRawCallback("onBannerAdLoaded");
                            nativeBannerCallback(BANNER_SHOW, 0);

                            // The in-flight flag is cleared so that the next createBanner call is
                            // accepted; that call takes the recreate path because the banner still
                            // exists.
                            m_bRequestBanner = false;

                            synchronized (m_SyncBanner) {
                                m_ironSourceBanner.setVisibility(View.VISIBLE);
                                m_ironSourceBanner.requestLayout();

                                m_ironSourceBanner.bringToFront();
                                m_ironSourceBanner.invalidate();

                                // Bounds are reported in pixels relative to the parent layout. A
                                // height of zero means the view has not been laid out yet.
                                int l = m_ironSourceBanner.getLeft();
                                int t = m_ironSourceBanner.getTop();
                                int h = m_ironSourceBanner.getBottom() - t;
                                if (h != 0) {
                                    int w = m_ironSourceBanner.getRight() - l;
                                    nativeBannerBoundCallback(l, t, w, h);
                                }
                                else
                                {
                                    // Not laid out yet: report the bounds once the banner gets a height
                                    m_ironSourceBanner.setVisibility(View.INVISIBLE);
                                    // Runs on every layout pass and ignores passes with zero
                                    // height. INVISIBLE, unlike GONE, keeps the view in layout, so
                                    // the pass still happens. On the first nonzero height, the
                                    // listener shows the banner, removes itself and reports the
                                    // bounds exactly once.
                                    m_BannerLayoutChangeListener = (view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                                        synchronized (m_SyncBanner) {
                                            int bannerH = bottom - top;
                                            if (bannerH != 0) {
                                                m_ironSourceBanner.setVisibility(View.VISIBLE);

                                                m_ironSourceBanner.removeOnLayoutChangeListener(m_BannerLayoutChangeListener);
                                                m_BannerLayoutChangeListener = null;

                                                int bannerW = right - left;
                                                nativeBannerBoundCallback(left, top, bannerW, bannerH);
                                            }
                                        }
                                    };
                                    m_ironSourceBanner.addOnLayoutChangeListener(m_BannerLayoutChangeListener);
                                }
                            }
                        }

                        @Override
                        public void onAdLoadFailed(IronSourceError ironSourceError) {
                            nativeBannerRawCallback("onBannerAdLoadFailed:" + ironSourceError.getErrorCode());

                            // The flag is cleared and reloadBanner is scheduled. After 30 seconds,
                            // that reload destroys this banner and calls createBanner again with
                            // the saved arguments.
                            m_bRequestBanner = false;

                            nativeBannerCallback(BANNER_FAILED, ironSourceError.getErrorCode());
                            reloadBanner();
                        }

                        @Override
                        public void onAdClicked(AdInfo adInfo) {
                            nativeBannerRawCallback("onBannerAdClicked");
                        }

                        @Override
                        public void onAdLeftApplication(AdInfo adInfo) {
                            nativeBannerRawCallback("onBannerAdLeftApplication");
                        }

                        @Override
                        public void onAdScreenPresented(AdInfo adInfo) {
                            nativeBannerRawCallback("onBannerAdScreenPresented");
                        }

                        @Override
                        public void onAdScreenDismissed(AdInfo adInfo) {
                            nativeBannerRawCallback("onBannerAdScreenDismissed");
                            nativeBannerCallback(BANNER_BACKAPP, 0);
                        }
                    });

                    // SMART types 7 and 8 stretch to the parent's width; all other types wrap
                    // their content.
                    FrameLayout.LayoutParams params;
                    if (bannerType == 7 || bannerType == 8)
                    {
                        params = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT);
                    }
                    else
                    {
                        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT);
                    }

                    // The do/while(false) block lets break skip the offset margins, which happens
                    // for ANY positioning and for zero offsets. Vertical flags are tested in the
                    // order TOP, BOTTOM, MIDDLE, so TOP wins when several are set. A vertical flag
                    // with no horizontal flag leaves gravity at its default.
                    do {
                        if ((bannerPosition & BANNERPOSITION_TOP) > 0) {
                            if ((bannerPosition & BANNERPOSITION_LEFT) > 0) {
                                params.gravity = Gravity.TOP | Gravity.START;
                            } else if ((bannerPosition & BANNERPOSITION_RIGHT) > 0) {
                                params.gravity = Gravity.TOP | Gravity.END;
                            } else if ((bannerPosition & BANNERPOSITION_CENTER) > 0) {
                                params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                            }
                        } else if ((bannerPosition & BANNERPOSITION_BOTTOM) > 0) {
                            if ((bannerPosition & BANNERPOSITION_LEFT) > 0) {
                                params.gravity = Gravity.BOTTOM | Gravity.START;
                            } else if ((bannerPosition & BANNERPOSITION_RIGHT) > 0) {
                                params.gravity = Gravity.BOTTOM | Gravity.END;
                            } else if ((bannerPosition & BANNERPOSITION_CENTER) > 0) {
                                params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                            }
                        } else if ((bannerPosition & BANNERPOSITION_MIDDLE) > 0) {
                            if ((bannerPosition & BANNERPOSITION_LEFT) > 0) {
                                params.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
                            } else if ((bannerPosition & BANNERPOSITION_RIGHT) > 0) {
                                params.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
                            } else if ((bannerPosition & BANNERPOSITION_CENTER) > 0) {
                                params.gravity = Gravity.CENTER;
                            }
                        } else if (bannerPosition == BANNERPOSITION_ANY) {
                            // Free position: offsets are measured from the bottom-left corner
                            params.leftMargin = offsetX;
                            // Offsets are used as raw pixels. For example, a surface height of
                            // 1920, offsetY 100 and a height of 100 px give a topMargin of 1720,
                            // which puts the banner's bottom edge 100 px above the surface bottom.
                            params.topMargin = bounds[1] - offsetY - height;
                            break;
                        }

                        if (offsetX == 0 && offsetY == 0) {
                            break;
                        }

                        // The sign of each offset picks the edge: positive offsetX sets leftMargin
                        // and negative offsetX sets rightMargin; positive offsetY sets
                        // bottomMargin and negative offsetY sets topMargin. For example, offsetY =
                        // -20 gives a topMargin of 20, and a zero component leaves its margin at
                        // 0.
                        if (offsetX > 0) {
                            params.leftMargin = offsetX;
                        } else if (offsetX < 0) {
                            params.rightMargin = -offsetX;
                        }

                        if (offsetY > 0) {
                            params.bottomMargin = offsetY;
                        } else if (offsetY < 0) {
                            params.topMargin = -offsetY;
                        }
                    } while(false);

                    // BANNER_CREATE follows the addView call, and BANNER_REQUEST is sent only if
                    // loadBanner returns without throwing. The load result arrives later through
                    // the listener.
                    layout.addView(m_ironSourceBanner, params);

                    nativeBannerCallback(BANNER_CREATE, 0);

                    try {
                        IronSource.loadBanner(m_ironSourceBanner);
                        nativeBannerCallback(BANNER_REQUEST, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If loadBanner throws, the flag is cleared so that a later createBanner
                        // is accepted. No reload is scheduled on this path, and the view stays in
                        // the layout.
                        m_bRequestBanner = false;

                        nativeBannerCallback(BANNER_ERROR, BANNER_SHOW);
                    }
                }
            });
        } catch (Exception e) {
            // Only an exception thrown by the post call itself lands here. Failures inside the
            // runnable happen later on the main thread, outside this try block.
            e.printStackTrace();
            m_bRequestBanner = false;

            nativeBannerCallback(BANNER_ERROR, 4);
        }
    }

    /**
     * Any pending reload is cancelled immediately on the caller's thread, so it cannot rebuild the
     * banner after the close. The destroy step runs on the main thread. BANNER_HIDE is sent only
     * if a banner existed.
     */
    public static void closeBanner()
    {
        if (m_Handler == null)
        {
            nativeBannerCallback(BANNER_ERROR, BANNER_HIDE);
            return;
        }

        if (m_RunnableReloadBanner != null)
        {
            m_Handler.removeCallbacks(m_RunnableReloadBanner);
            m_RunnableReloadBanner = null;
        }

        m_Handler.post(() -> {
            synchronized (m_SyncBanner)
            {
                // The flag is cleared whether or not a banner exists, so createBanner is accepted
                // again after a close even if a load was still in flight.
                m_bRequestBanner = false;

                if (m_ironSourceBanner != null)
                {
                    IronSource.destroyBanner(m_ironSourceBanner);
                    nativeBannerCallback(BANNER_HIDE, 0);

                    ResizeLayout layout = AxmolEngine.getLayout();
                    if (layout != null) {
                        layout.removeView(m_ironSourceBanner);
                    }
                }

                m_ironSourceBanner = null;
            }
        });
    }

    /**
     * Returns true as soon as a banner view exists, even before it loads or becomes visible.
     * Before init, it reports a BANNER_ERROR event and returns false.
     */
    public static boolean isBannerShowed()
    {
        if (m_Handler == null)
        {
            nativeBannerCallback(BANNER_ERROR, 9);
            return false;
        }

        synchronized (m_SyncBanner) {
            return m_ironSourceBanner != null;
        }
    }

    /**
     * Runs on the caller's thread and does not need init. It returns "width,height" in pixels,
     * formatted with Locale.US so that the digits are ASCII. The width goes through
     * applyDimension, and the height is the SDK size height times the density. For example, type 2
     * at density 2.0 gives "936,120".
     */
    public static String getBannerSize(int bannerType)
    {
        final AxmolActivity activity = (AxmolActivity)AxmolEngine.getActivity();

        int[] bounds = new int[2];
        activity.getSurfaceViewResolution(bounds);

        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();

        ISBannerSize size;
        int width = 320;
        switch(bannerType)
        {
            case 2:
                size = new ISBannerSize("FULLBANNER", 468, 60);
                width = 468;
                break;
            case 3:
                size = ISBannerSize.LARGE;
                break;
            case 4:
                size = new ISBannerSize("LEADERBOARD", 728,90);
                width = 728;
                break;
            case 5:
                size = ISBannerSize.RECTANGLE;
                width = 300;
                break;
            case 6:
                size = new ISBannerSize("WIDESKYSCRAPER", 160, 600);
                width = 160;
                break;
            case 7:
            case 8:
                size = new ISBannerSize("SMART", (int)(bounds[0] / metrics.density), 50);
                width = size.getWidth();
                break;
            default:
                size = ISBannerSize.BANNER;
                break;
        }

        width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, activity.getResources().getDisplayMetrics());

        return String.format(Locale.US, "%d,%d", width, (int)(size.getHeight() * metrics.density));
    }

    /**
     * Computes an anchored adaptive banner size for the current orientation, passing the screen
     * width divided by the density as the width.
     */
    private static AdSize getAdaptiveSize() {
        Activity activity = AxmolEngine.getActivity();
        PlatformFunc.getCutout();

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, (int)(PlatformFunc.getScreenWidth() / PlatformFunc.getDensity()));
    }

    /**
     * Replaces any pending reload with a new one. After 30 seconds, it destroys the current banner
     * without sending BANNER_HIDE and recreates it from the arguments saved by the last accepted
     * createBanner.
     */
    protected static void reloadBanner()
    {
        Log.i("IronSource", "Banner will reload after 30s");

        if (m_RunnableReloadBanner != null)
            m_Handler.removeCallbacks(m_RunnableReloadBanner);

        m_RunnableReloadBanner = () -> {
            Log.i("IronSource", "Banner reload");

            // The flag must be false before createBanner runs, or the request guard rejects the
            // call. Nulling the banner first makes createBanner build a new banner directly
            // instead of taking the recreate path.
            m_bRequestBanner = false;

            if (m_ironSourceBanner != null)
            {
                IronSource.destroyBanner(m_ironSourceBanner);

                ResizeLayout layout = AxmolEngine.getLayout();
                if (layout != null) {
                    layout.removeView(m_ironSourceBanner);
                }
                m_ironSourceBanner = null;
            }

            createBanner(m_iBannerType, m_iBannerPosition, m_iBannerOffsetX, m_iBannerOffsetY);
        };

        m_Handler.postDelayed(m_RunnableReloadBanner, 30 * 1000);
    }

    /**
     * Does nothing while a load is in flight. Any earlier pending runnable is cancelled, so at
     * most one delayed load is scheduled. After 30 seconds, the runnable marks the load as in
     * flight, sends INTERSTITIAL_REQUEST and asks the SDK to load.
     */
    private static void reloadInterstitial()
    {
        if (m_Handler == null)
            return;

        if (m_isLoadingInterstitial)
            return;

        if (m_RunnableReloadInterstitial != null) {
            m_Handler.removeCallbacks(m_RunnableReloadInterstitial);
        }

        m_RunnableReloadInterstitial = () -> {
            synchronized (m_SyncInterstitial)
            {
                try {
                    // The flag is set under the same lock that onAdReady and onAdLoadFailed use to
                    // clear it.
                    m_isLoadingInterstitial = true;

                    nativeInterstitialCallback(INTERSTITIAL_REQUEST, 0);

                    IronSource.loadInterstitial();
                } catch (Exception e) {
                    e.printStackTrace();

                    nativeInterstitialCallback(INTERSTITIAL_ERROR, 4);
                }
            }
        };

        m_Handler.postDelayed(m_RunnableReloadInterstitial, 30 * 1000);
    }

    /**
     * Returns the SDK's readiness directly, or false before init, without sending any event.
     */
    public static boolean isInterstitialReady()
    {
        if (m_Handler == null)
            return false;

        synchronized (m_SyncInterstitial)
        {
            return IronSource.isInterstitialReady();
        }
    }

    /**
     * Readiness is checked again on the main thread at show time. INTERSTITIAL_SHOW is sent before
     * the SDK call, so native code receives it before the OPEN and CLOSED events from the
     * listener; if no ad is ready, INTERSTITIAL_ERROR is sent instead.
     */
    public static void showInterstitial()
    {
        if (m_Handler == null)
        {
            nativeInterstitialCallback(INTERSTITIAL_ERROR, 5);
            return;
        }

        m_Handler.post(() -> {
            synchronized (m_SyncInterstitial)
            {
                try {
                    if (IronSource.isInterstitialReady()) {
                        nativeInterstitialCallback(INTERSTITIAL_SHOW, 0);

                        IronSource.showInterstitial();
                    } else {
                        nativeInterstitialCallback(INTERSTITIAL_ERROR, 6);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    nativeInterstitialCallback(INTERSTITIAL_ERROR, 7);
                }
            }
        });
    }

    /**
     * Removes the SDK's rewarded listener on the main thread and reports REWARD_RELEASE, or
     * reports REWARD_ERROR if the call throws.
     */
    public static void releaseRewardVideo()
    {
        if (m_Handler == null)
        {
            nativeRewardCallback(REWARD_ERROR, 3);
            return;
        }

        m_Handler.post(() -> {
            synchronized (m_SyncReward) {
                try {
                    IronSource.removeRewardedVideoListener();

                    nativeRewardCallback(REWARD_RELEASE, 0);
                } catch (Exception e) {
                    e.printStackTrace();

                    nativeRewardCallback(REWARD_ERROR, 4);
                }
            }
        });
    }

    /**
     * Uses the same rules as reloadInterstitial for the rewarded unit, with m_isLoadingReward as
     * the in-progress flag.
     */
    private static void reloadReward()
    {
        if (m_Handler == null)
            return;

        if (m_isLoadingReward)
            return;

        if (m_RunnableReloadReward != null) {
            m_Handler.removeCallbacks(m_RunnableReloadReward);
        }

        // The try block wraps the lock here, and an exception is reported with REWARD_BACKAPP as
        // the param.
        m_RunnableReloadReward = () -> {
            try {
                synchronized(m_SyncReward)
                {
                    m_isLoadingReward = true;

                    // REWARD_REQUEST is sent before the SDK call, so it arrives ahead of the LOAD
                    // or FAILED event for this request.
                    nativeRewardCallback(REWARD_REQUEST, 0);
                    IronSource.loadRewardedVideo();
                }
            } catch (Exception e) {
                e.printStackTrace();

                nativeRewardCallback(REWARD_ERROR, REWARD_BACKAPP);
            }
        };

        m_Handler.postDelayed(m_RunnableReloadReward, 30 * 1000);
    }

    /**
     * Unlike isInterstitialReady, this reports a REWARD_ERROR event before init as well as
     * returning false.
     */
    public static boolean isRewardVideoReady()
    {
        if (m_Handler == null)
        {
            nativeRewardCallback(REWARD_ERROR, 9);
            return false;
        }

        synchronized (m_SyncReward) {
            return IronSource.isRewardedVideoAvailable();
        }
    }

    /**
     * No REWARD_SHOW is sent here; it comes from the listener's onAdOpened. If no ad is available
     * at show time, only REWARD_ERROR is sent.
     */
    public static void showRewardVideo()
    {
        if (m_Handler == null)
        {
            nativeRewardCallback(REWARD_ERROR, 7);
            return;
        }

        m_Handler.post(() -> {
            synchronized (m_SyncReward)
            {
                if (IronSource.isRewardedVideoAvailable()) {
                    IronSource.showRewardedVideo();
                } else {
                    nativeRewardCallback(REWARD_ERROR, 8);
                }
            }
        });
    }

    /**
     * Forwards activity lifecycle events to the SDK; the call does nothing until init has run.
     */
    public static void onPause(final Activity activity)
    {
        if (m_Handler == null)
            return;

        IronSource.onPause(activity);
    }

    public static void onResume(final Activity activity)
    {
        if (m_Handler == null)
            return;

        IronSource.onResume( activity );
    }

    /**
     * Native entry points. Each ad unit has a coded (event, param) channel and a raw string
     * channel. The reward-success call carries the reward name and amount, and the bound call
     * carries the banner position and size in pixels.
     */
    private static native void nativeInterstitialCallback(int evt, int param);
    private static native void nativeInterstitialRawCallback(String message);
    private static native void nativeBannerCallback(int evt, int param);
    private static native void nativeBannerRawCallback(String message);
    private static native void nativeRewardCallback(int evt, int param);
    private static native void nativeRewardRawCallback(String message);
    private static native void nativeRewardReadyCallback(boolean status);
    private static native void nativeRewardSuccessCallback(String type, int amount);
    private static native void nativeBannerBoundCallback(int x, int y, int w, int h);
}
