package com.alvovia.common.ads.storage.v2;

import com.alvovia.common.AdConstants.AdNetwork;

/**
 * Part of a rewarded video block, with the reward given for watching it.
 */
public class AdRewardedVideoPart extends AdPart {

    private int reward;

    public AdRewardedVideoPart(AdNetwork adType, String subType, String id, int weight, int reward, AdPartLoc loc) {
        super(adType, subType, id, weight, loc);
        this.reward = reward;
    }

    public int getReward() {
        return reward;
    }

    @Override
    public String toString() {
        return "AdRewardedVideoPart{" +
                "reward=" + reward +
                " " + super.toString() +
                '}';
    }
}
