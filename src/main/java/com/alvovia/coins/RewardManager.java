/*
 * Declares the reward-tracking contract. Callers register an app install they are waiting on, call
 * refresh to collect rewards, and ask whether a package can still be rewarded. RewardType tags
 * each reward with a numeric id and a string name.
 */
package com.alvovia.coins;

import com.alvovia.advar.ads.AdVarStatListener;

public interface RewardManager {
    public enum RewardType {
        UNKNOWN(-1, "unknown"),
        NOTHING(0, "nothing"),
        COINS(1, "coins"),
        ADS_OFF(2, "ads_off"),
        GAME_SPECIFIC(3, "game_specific");

        int id;
        String name;

        RewardType(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /**
         * Scans values() in order and returns the first type whose id matches, or defaultType if
         * none does. For example, fromId(2, UNKNOWN) gives ADS_OFF and fromId(7, UNKNOWN) gives
         * UNKNOWN.
         */
        public static RewardType fromId(int id, RewardType defaultType) {
            RewardType[] types = values();
            RewardType result = defaultType;
            for (RewardType type : types) {
                if (type.getId() == id) {
                    result = type;
                    break;
                }
            }
            return result;
        }
    }

    int waitForReward(String rewardAppPackageId, int rewardCount, String title, String where, RewardType type);

    void refresh();

    void setStatListener(AdVarStatListener statListener);

    boolean canReward(String rewardAppPackageId);

    RewardData getRewardData();
}
