package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the AdMob SDK's banner size in dp (an ad SDK that can't be had here): only the
 * anchored adaptive size, as wide as asked, its height keeping a 320x50 banner's shape within
 * 50 to 90 dp.
 */
public final class AdSize {
    private final int m_Width;
    private final int m_Height;

    private AdSize(int width, int height) {
        m_Width = width;
        m_Height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // The context is ignored here, where the Google Mobile Ads SDK uses it to size the banner
        // for the device.
        return new AdSize(width, Math.max(50, Math.min(90, width * 50 / 320)));
    }
}
