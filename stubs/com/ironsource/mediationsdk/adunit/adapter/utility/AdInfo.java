package com.ironsource.mediationsdk.adunit.adapter.utility;

/**
 * Stand-in for the ironSource SDK's ad description (an ad service that can't be had here): the ad
 * unit an answer is about.
 */
public class AdInfo {
    private final String m_AdUnit;

    public AdInfo(String adUnit) {
        m_AdUnit = adUnit;
    }

    @Override
    public String toString() {
        return m_AdUnit;
    }
}
