package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;

/** Stand-in for the ironSource SDK's banner listener (an ad service that can't be had here). */
public interface LevelPlayBannerListener {
    void onAdLoaded(AdInfo adInfo);
    void onAdLoadFailed(IronSourceError ironSourceError);
    void onAdClicked(AdInfo adInfo);
    void onAdLeftApplication(AdInfo adInfo);
    void onAdScreenPresented(AdInfo adInfo);
    void onAdScreenDismissed(AdInfo adInfo);
}
