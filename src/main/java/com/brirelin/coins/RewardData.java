package com.brirelin.coins;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracks reward events by event id. Entries start in waiting, and only moveToRewarded transfers
 * them to rewarded.
 */
public class RewardData {

    private Map<String, RewardEntry> rewarded;
    private Map<String, RewardEntry> waiting;

    public RewardData() {
        rewarded = new HashMap<>();
        waiting = new HashMap<>();
    }

    /**
     * A second call with the same event_id replaces the earlier waiting entry.
     */
    public void waitForReward(String event_id, int count, String dev, String json_extra) {
        waiting.put(event_id, new RewardEntry(count, dev, json_extra));
    }

    public void revertWait(String event_id) {
        waiting.remove(event_id);
    }

    /**
     * Does nothing when event_id is not waiting. A repeated call therefore finds nothing and
     * leaves rewarded unchanged.
     */
    public void moveToRewarded(String event_id) {
        RewardEntry rewardEntry = waiting.remove(event_id);
        if (rewardEntry != null) {
            rewarded.put(event_id, rewardEntry);
        }
    }

    /**
     * Returns the live map, not a copy, so caller edits change this object.
     */
    public Map<String, RewardEntry> getRewarded() {
        return rewarded;
    }

    public Map<String, RewardEntry> getWaiting() {
        return waiting;
    }

    public static class RewardEntry {
        int amount;
        String name;
        String extra;

        public RewardEntry(int amount, String name, String extra) {
            this.amount = amount;
            this.name = name;
            this.extra = extra;
        }

        public String getName() {
            return name;
        }

        public String getExtra() {
            return extra;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
