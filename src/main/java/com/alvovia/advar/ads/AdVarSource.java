/*
 * Contract that ad code queries for app keys per network, blocks per placement and newly built ad
 * parts. It also offers the advertising-id lookup, vendor and SDK-range filters, request and
 * connection objects, the coin store and preload pause bounds. As a NetworkListener it also takes
 * network callbacks.
 */
package com.alvovia.advar.ads;

import com.alvovia.common.AdConstants;
import com.alvovia.common.AdConstants.AdNetwork;
import com.alvovia.common.ads.storage.v2.AdAppKey;
import com.alvovia.common.ads.storage.v2.AdBlock;
import com.alvovia.common.ads.storage.v2.AdPart;
import com.alvovia.common.ads.storage.v2.AdVarData;
import com.alvovia.common.network.NetworkListener;
import com.alvovia.common.server.ServerSelector;

import java.util.Set;

public interface AdVarSource extends AdvertiseIdProvider, NetworkListener {
    AdAppKey getAppKey(AdNetwork vendor);
    AdBlock getBlock(AdConstants.PlacementId placementId);

    /**
     * Builds one ad part for a placement without the excluded vendors, by split mode and weight ratios.
     */
    AdPart createPart(AdConstants.PlacementId placementId, Set<AdNetwork> excludedVendors,
                        AdConstants.SplitMode splitMode, boolean checkOnline, float vidRewardRatio,
                        float imgRewardRatio, AdVarInterstitialHost filter, AdVarId adVarId);

    void defineAdvertiseId(boolean ready);

    /**
     * AdVarManager's version treats non-positive bounds as unset and falls back to defaultValue
     * only when the device level is unknown.
     */
    boolean isSdkVersionInRange(int minSdk, int maxSdk, boolean defaultValue);

    /**
     * AdVarManager's version ignores placementId and checks a fixed vendor set.
     */
    boolean isVendorAllowed(AdConstants.PlacementId placementId, AdNetwork vendor);

    com.alvovia.common.http.RequestSender getRequestSender();

    com.alvovia.common.ConnectionInfo getConnectionInfo();

    com.alvovia.coins.RewardManager getCoinsStore();

    AdVarData getAdVarData();

    boolean isOnline();

    void tryToCheckVersion();

    boolean isPremium();

    boolean isPreloadRewardedVideo();

    boolean isLoadAnotherAdIfFail();

    int getPausePreloadMin();

    int getPausePreloadMax();

    ServerSelector getServerConnection();

    String getAppName();

    boolean usePcBanners();
}
