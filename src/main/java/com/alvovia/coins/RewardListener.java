package com.alvovia.coins;

/**
 * The game's name for a RewardHost.
 */
public interface RewardListener extends RewardHost {
}
