/*
 * Keeps reward state in a RewardData object that is stored as one JSON string in preferences. It
 * is loaded once in the constructor and rewritten in full by saveData after each change.
 * waitForReward records a pending install. refresh matches pending package ids against the keys of
 * GameSettings and moves each match to the rewarded side. applyReward saves, then notifies the
 * host, the event sink and the stat listener. While a package is in the rewarded map,
 * waitForReward refuses it.
 */
package com.alvovia.coins;

import com.google.gson.Gson;
import com.alvovia.advar.ads.AdVarEventSink;
import com.alvovia.advar.ads.AdVarStatListener;
import com.alvovia.game.GameSettings;
import com.alvovia.game.PrefsFactory;
import com.alvovia.game.Preferences;
import com.alvovia.logging.AppLogger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RewardManagerBase implements RewardManager {
    /**
     * Fallback type handed to getRewardTypeE when the reward type is logged.
     */
    protected static final RewardType defaultType = RewardType.UNKNOWN;
    protected RewardHost listener;
    protected RewardData rewardData;
    protected GameSettings gameInfo;

    protected Gson gson;

    protected Preferences prefs;
    protected AdVarEventSink statistics;
    protected AdVarStatListener statListener;

    public RewardManagerBase(String prefix, PrefsFactory prefsFactory, RewardHost listener, GameSettings gameInfo, AdVarEventSink statistics) {
        this.listener = listener;
        this.gameInfo = gameInfo;
        this.statistics = statistics;
        this.gson = new Gson();

        // If preferences are missing, only a log line is written. loadData then throws inside its
        // try block, and the manager starts with an empty RewardData.
        prefs = prefsFactory.getPreferences(prefix);
        if (prefs == null)
            AppLogger.getInstance().debug("",
                    "RewardManager prefs==null");

        if (!loadData())
            AppLogger.getInstance().debug("",
                    "RewardManager !load()");
    }

    @Override
    public void setStatListener(AdVarStatListener statListener) {
        this.statListener = statListener;
    }

    @Override
    public boolean canReward(String packageId) {
        // Only the rewarded map is checked, so a package that is still waiting can be waited on
        // again.
        return !rewardData.getRewarded().containsKey(packageId);
    }

    /**
     * Returns 0 when the wait was recorded and saved, and 1 when the package was already rewarded.
     * It returns 2 when saving failed, after revertWait is called for the package. The stat
     * listener is told only after a successful save, and its exceptions are logged without
     * changing the result.
     */
    @Override
    public int waitForReward(String rewardAppPackageId, int rewardCount, String rewardAppName, String where, RewardType type) {
        if (!canReward(rewardAppPackageId))
            return 1;
        rewardData.waitForReward(rewardAppPackageId, rewardCount, rewardAppName, where, type);
        if (!saveData()) {
            rewardData.revertWait(rewardAppPackageId);
            return 2;
        } else {
            if (statListener != null) try {
                statListener.statWaitPromo(gameInfo.getPrefsName(), rewardAppPackageId, where);
            } catch (Exception e) {
                AppLogger.getInstance().debug("game_tmplt", "cannot statWaitPromo while waitForReward e:" + e);
            }
        }
        return 0;
    }

    @Override
    public void refresh() {
        Map<String, RewardData.RewardAppData> rewardedNow = null;
        // Loop through waiting list and find packageId in settings:
        Set<Map.Entry<String, RewardData.RewardAppData>> waitingItems =
                new HashSet<Map.Entry<String, RewardData.RewardAppData>>(rewardData.getWaiting().entrySet());
        Set<String> keys = null;
        for (Map.Entry<String, RewardData.RewardAppData> data : waitingItems) {
            // GameSettings keys are fetched lazily, only when at least one package is waiting, and
            // are then reused for every entry.
            if (keys==null) keys = gameInfo.getKeys();
            String packageId = data.getKey();
            if (keys.contains(packageId)) {
                if (rewardedNow == null)
                    rewardedNow = new HashMap<String, RewardData.RewardAppData>();
                RewardData.RewardAppData appData = data.getValue();
                // A missing title is filled from the game setting stored under the same package
                // id.
                if (appData.getTitle() == null)
                    appData.setTitle(gameInfo.getSetting(packageId));
                rewardedNow.put(packageId, appData);
                rewardData.moveToRewarded(packageId);
            }
        }
        // rewardedNow stays null when nothing matched, and applyReward then does nothing.
        applyReward(rewardedNow);
    }

    protected void applyReward(Map<String, RewardData.RewardAppData> rewardedNow) {
        // The order of the checks matters. Saving is attempted only when something was rewarded,
        // and no listener or statistic fires unless that save succeeded.
        if (rewardedNow != null && !rewardedNow.isEmpty() && saveData()) {
            if (listener != null)
                listener.onRewardsReceived(rewardedNow);
            if (statistics != null) {
                for (Map.Entry<String, RewardData.RewardAppData> entry : rewardedNow.entrySet()) {
                    RewardData.RewardAppData data = entry.getValue();
                    // Each entry logs three events. An exception skips only the remaining events
                    // of that entry; the other entries are still logged.
                    try {
                        statistics.logEventWithParams("Promo Installed AdVar",
                                new String[]{"Where", "Id"}, new String[]{data.getWhere(), entry.getKey()});
                        statistics.logEvent("Promo Installed AdVar W", data.getWhere(), entry.getKey());
                        statistics.logEvent("Promo Installed Type", "type", data.getRewardTypeE(defaultType).getName());
                    } catch (Exception e) {
                        AppLogger.getInstance().debug("game_tmplt", "cannot statisticEvent while applyReward e:" + e);
                    }
                }
            }
            if (statListener != null) {
                for (Map.Entry<String, RewardData.RewardAppData> entry : rewardedNow.entrySet()) {
                    RewardData.RewardAppData data = entry.getValue();
                    try {
                        statListener.statPromo(gameInfo.getPrefsName(), entry.getKey(), data.getWhere());
                    } catch (Exception e) {
                        AppLogger.getInstance().debug("game_tmplt", "cannot statPromo while applyReward e:" + e);
                    }
                }
            }
        }
    }

    public boolean saveData() {
        boolean result = false;
        try {
            // The whole RewardData is serialized each time under one key. Any failure, including a
            // null prefs, yields false.
            String rewardDataStr = gson.toJson(rewardData);
            prefs.putString("reward_data_key", rewardDataStr);
            prefs.flush();
            result = true;
        } catch (Exception e) {
            AppLogger.getInstance().debug("", "RewardManager cannot save e:" + e);
        }
        return result;
    }

    public boolean loadData() {
        // Starts from an empty RewardData. A missing key, or a parse exception, therefore leaves
        // empty state instead of the previous object.
        rewardData = new RewardData();
        boolean result;
        try {
            String rewardDataStr = prefs.getString("reward_data_key", null);
            if (rewardDataStr != null)
                rewardData = gson.fromJson(rewardDataStr, RewardData.class);
            result = true;
        } catch (Exception e) {
            result = false;
            AppLogger.getInstance().debug("", "RewardManager cannot save e:" + e);
        }
        return result;
    }



    @Override
    public RewardData getRewardData() {
        return rewardData;
    }
}
