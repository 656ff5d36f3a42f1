package com.ironsource.mediationsdk.model;

/** Stand-in for the ironSource SDK's placement (an ad service that can't be had here): its reward. */
public class Placement {
    private final String m_RewardName;
    private final int m_RewardAmount;

    public Placement(String rewardName, int rewardAmount) {
        m_RewardName = rewardName;
        m_RewardAmount = rewardAmount;
    }

    public String getRewardName() {
        return m_RewardName;
    }

    public int getRewardAmount() {
        return m_RewardAmount;
    }
}
