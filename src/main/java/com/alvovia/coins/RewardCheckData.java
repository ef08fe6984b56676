package com.alvovia.coins;

import java.util.List;

/**
 * The reward server's answer to a check: how many apps still wait, and which were installed.
 */
public class RewardCheckData {
    private int waitingCount;
    private List<String> rewardedAppIds;

    public int getWaitingCount() {
        return waitingCount;
    }

    public List<String> getRewardedAppIds() {
        return rewardedAppIds;
    }

    @Override
    public String toString() {
        return "RewardCheckData{" +
                "waitingCount=" + waitingCount +
                ", rewardedAppIds=" + rewardedAppIds +
                '}';
    }
}
