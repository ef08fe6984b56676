package com.alvovia.coins;

import java.util.Map;

/**
 * Told which waited apps were rewarded, after the reward manager has saved them.
 */
public interface RewardHost {
    void onRewardsReceived(Map<String, RewardData.RewardAppData> appHashes);
}
