package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;

/**
 * Stand-in for the ironSource SDK's rewarded listener for manual loads (an ad service that can't
 * be had here).
 */
public interface LevelPlayRewardedVideoManualListener {
    void onAdReady(AdInfo adInfo);
    void onAdLoadFailed(IronSourceError ironSourceError);
    void onAdOpened(AdInfo adInfo);
    void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo);
    void onAdClicked(Placement placement, AdInfo adInfo);
    void onAdRewarded(Placement placement, AdInfo adInfo);
    void onAdClosed(AdInfo adInfo);
}
