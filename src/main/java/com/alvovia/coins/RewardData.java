/*
 * Keeps reward entries keyed by event id in two maps. waitForReward puts an entry in the waiting
 * map, and then either moveToRewarded shifts it into the rewarded map or revertWait drops it. The
 * getters hand out the live maps, so callers see and change the same state this object uses.
 */
package com.alvovia.coins;

import java.util.HashMap;
import java.util.Map;

public class RewardData {

    private Map<String, RewardAppData> rewarded;
    private Map<String, RewardAppData> waiting;

    public RewardData() {
        rewarded = new HashMap<>();
        waiting = new HashMap<>();
    }

    /**
     * A second wait under the same event_id replaces the first; the type is kept as its int id and
     * turned back into a RewardType by getRewardTypeE.
     */
    public void waitForReward(String event_id, int count, String title, String where, RewardManager.RewardType type) {
        waiting.put(event_id, new RewardAppData(count, title, where, type.getId()));
    }

    public void revertWait(String event_id) {
        waiting.remove(event_id);
    }

    /**
     * Does nothing when event_id is not waiting, so a repeated call has no effect; an entry
     * already in the rewarded map under the same id is replaced.
     */
    public void moveToRewarded(String event_id) {
        RewardAppData rewardEntry = waiting.remove(event_id);
        if (rewardEntry != null) {
            rewarded.put(event_id, rewardEntry);
        }
    }

    public Map<String, RewardAppData> getRewarded() {
        return rewarded;
    }

    public Map<String, RewardAppData> getWaiting() {
        return waiting;
    }

    public static class RewardAppData {
        int amount;
        String name;
        String extra;
        int rewardType;

        public RewardAppData(int amount, String name, String extra, int rewardType) {
            this.amount = amount;
            this.name = name;
            this.extra = extra;
            this.rewardType = rewardType;
        }

        public String getTitle() {
            return name;
        }

        /**
         * The placement key the wait was registered under, e.g. "cfa_li".
         */
        public String getWhere() {
            return extra;
        }

        public void setTitle(String name) {
            this.name = name;
        }

        /**
         * An id that matches no RewardType gives def.
         */
        public RewardManager.RewardType getRewardTypeE(RewardManager.RewardType def) {
            return RewardManager.RewardType.fromId(rewardType, def);
        }
    }
}
