/*
 * Moves reward confirmation to a server, while local state still goes through the base class.
 * Requests are URLs built from the reward URL, the advertise id, the game's prefs name and server
 * info. waitForReward records locally, then announces the wait, which also turns on a persisted
 * check flag. refresh polls the server only while that flag is set, and applies the app ids the
 * server reports as rewarded. An advertise id provider must be set before either call does any
 * work. tryStoreNewInstall separately reports a first install once per package.
 */
package com.alvovia.coins;

import com.badlogic.gdx.Gdx;
import com.alvovia.advar.ads.AdVarEventSink;
import com.alvovia.advar.ads.AdvertiseIdProvider;
import com.alvovia.common.UrlProvider;
import com.alvovia.common.network.NetworkMonitor;
import com.alvovia.common.server.ResponseHandler;
import com.alvovia.common.server.RemoteSender;
import com.alvovia.common.server.UrlBuilder;
import com.alvovia.game.GameSettings;
import com.alvovia.game.PrefsFactory;
import com.alvovia.logging.AppLogger;

import java.util.HashMap;
import java.util.Map;

public class RewardManagerRemoteImpl extends RewardManagerBase {

    private NetworkMonitor networkChecker;
    private UrlProvider appUrls;
    private AdvertiseIdProvider advertiseIdProvider;
    private String userAdvertiseId;

    private RemoteSender remoteSender;

    private ServerInfoProvider serverInfoProvider;

    public void setAdvertiseIdProvider(AdvertiseIdProvider advertiseIdProvider) {
        this.advertiseIdProvider = advertiseIdProvider;
    }

    /**
     * Caches the first non-null id. While the provider returns null, every call asks again.
     */
    private void loadUserAdvertiseId() {
        if (userAdvertiseId == null && advertiseIdProvider != null)
            userAdvertiseId = advertiseIdProvider.getAdvertiseId();
    }

    public void tryStoreNewInstall(String where, String rewardAppPackageId) {
        try {
            // A per-package preference flag sends the new-install report at most once. The flag is
            // written only while online, and the request goes out only after the flag has been
            // flushed, so a lost request is not retried.
            if (!prefs.getBoolean("k_n_i_f_r_" + rewardAppPackageId, false)) {
                if (networkChecker.isOnline())
                if (prefs.putBoolean("k_n_i_f_r_" + rewardAppPackageId, true).flush()) {
                    String rewardUrl = appUrls.getRewardUrl();
                    String url = UrlBuilder.buildUrlWithInfo(rewardUrl,
                            "new/" + where + "/" + rewardAppPackageId,
                            serverInfoProvider.getServerInfo(), null);
                    remoteSender.send(url, null);
                }
            }
        } catch (Exception e) {
            AppLogger.getInstance().error("RewardManagerRemoteImpl: __test_tryToStoreNewInstallForReward e:" + e, e);
        }
    }

    /**
     * Adds two early returns before the base checks: 3 when no advertise id is available yet, and
     * 4 when offline. Neither case touches local state. Codes 0, 1 and 2 come from the base class,
     * and only 0 triggers the wait request.
     */
    @Override
    public int waitForReward(String rewardPackageId, int rewardCount, String rewardPackageName, String where, RewardType type) {
        loadUserAdvertiseId();
        if (userAdvertiseId == null) {
            AppLogger.getInstance().debug("RewardManagerRemoteImpl !waitForReward userAdvertiseId == null");
            return 3;
        } else if (!networkChecker.isOnline()) {
            return 4;
        } else {
            int result = super.waitForReward(rewardPackageId, rewardCount, rewardPackageName, where, type);
            if (result == 0) {
                String rewardUrl = appUrls.getRewardUrl();
                String url = UrlBuilder.buildUrlWithInfo(rewardUrl,
                        "wait/" + userAdvertiseId + "/" + gameInfo.getPrefsName() + "/" + rewardPackageId,
                        serverInfoProvider.getServerInfo(), null);
                remoteSender.send(url, null);
                // Turning the check flag on lets refresh start polling. It stays on until a check
                // response reports no waiting apps.
                setCheckAllowed(true);
            }
            return result;
        }
    }

    /**
     * Replaces the base refresh entirely, so rewards come only from the server's answer and not
     * from GameSettings keys. Nothing is sent without an advertise id, while offline, or while the
     * check flag is off. The flag is off until the first successful wait.
     */
    @Override
    public void refresh() {
        loadUserAdvertiseId();
        if (userAdvertiseId == null) {
            AppLogger.getInstance().debug("RewardManagerRemoteImpl !checkForReward userAdvertiseId == null");
            return;
        }
        if (!networkChecker.isOnline() || !isCheckAllowed())
            return;
        String rewardUrl = appUrls.getRewardUrl();
        String url = UrlBuilder.buildUrlWithInfo(rewardUrl,
                "check/" + userAdvertiseId + "/" + gameInfo.getPrefsName(),
                serverInfoProvider.getServerInfo(), null);
        remoteSender.send(url, new ResponseHandler() {
            @Override
            public void onStringResponse(final String str) {
                if (str != null) {
                    try {
                        // Parsing happens in the response callback. The state changes and listener
                        // calls are posted to the libGDX render thread.
                        final RewardCheckData data = gson.fromJson(str, RewardCheckData.class);
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                if (data != null) {
                                    // A waiting count of zero turns polling off, for example once
                                    // the last pending app is confirmed.
                                    setCheckAllowed(data.getWaitingCount() > 0);
                                    Map<String, RewardData.RewardAppData> rewardedNow = null;
                                    if (data.getRewardedAppIds() != null)
                                        for (String appId : data.getRewardedAppIds()) {
                                            if (rewardedNow == null)
                                                rewardedNow = new HashMap<String, RewardData.RewardAppData>();
                                            // Ids the server reports that are not in the local
                                            // waiting map are logged and skipped, so rewardedNow
                                            // can end up empty. applyReward ignores an empty map.
                                            RewardData.RewardAppData appData = getWaitingApp(appId);
                                            if (appData != null) {
                                                if (appData.getTitle() == null)
                                                    appData.setTitle(gameInfo.getSetting(appId));
                                                rewardedNow.put(appId, appData);
                                                rewardData.moveToRewarded(appId);
                                            } else {
                                                AppLogger.getInstance().debug("RewardManagerRemoteImpl.checkForReward cannot find in waiting packageId:" + appId
                                                        + "\nrewardCheckData:" + data
                                                        + "\nrewardData:" + getRewardData()
                                                );
                                            }
                                        }
                                    applyReward(rewardedNow);
                                }
                            }
                        });
                    } catch (Exception e) {
                        AppLogger.getInstance().debug("RewardManagerRemoteImpl.checkForReward cannot parse str:" + str + " e:" + e);
                    }
                }
            }

            @Override
            public void onBytesResponse(byte[] bytes) {}

            @Override
            public ResponseType getResponseType() {
                return ResponseType.STRING;
            }
        });
    }

    private RewardData.RewardAppData getWaitingApp(String appId) {
        return rewardData.getWaiting().get(appId);
    }

    private boolean isCheckAllowed() {
        // Defaults to false and is kept in preferences, so the polling state survives restarts.
        return prefs.getBoolean("reward_allow_check_key", false);
    }

    private void setCheckAllowed(boolean val) {
        prefs.putBoolean("reward_allow_check_key", val).flush();
    }
    public RewardManagerRemoteImpl(String prefix, PrefsFactory prefsFactory, RewardHost listener, GameSettings gameInfo, AdVarEventSink statistics,
                                   NetworkMonitor networkChecker, UrlProvider appUrls, RemoteSender remoteSender, ServerInfoProvider serverInfoProvider) {
        // The base constructor loads saved reward data before the network collaborators are
        // assigned.
        super(prefix, prefsFactory, listener, gameInfo, statistics);
        this.networkChecker = networkChecker;
        this.appUrls = appUrls;
        this.remoteSender = remoteSender;
        this.serverInfoProvider = serverInfoProvider;
    }
}
