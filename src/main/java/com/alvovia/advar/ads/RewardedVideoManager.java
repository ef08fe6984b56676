/*
 * Picks rewarded-video parts for one placement from an AdVarSource and keeps one preloaded
 * candidate and the last shown part. preloadAd fills preloadedAd and marks the preload path.
 * loadAndShow clears the preload and fills shownAd. Both hand non-SITE parts to the subclass's
 * onAdLoaded. onLoadFailed adds the failed network to an exclusion set and retries along whichever
 * path ran last, with all failed networks excluded, until the failure count passes three and the
 * state resets. A separate map tracks ad types blocked through blockAdType.
 */
package com.alvovia.advar.ads;

import com.alvovia.common.AdConstants.AdNetwork;
import com.alvovia.common.AdConstants.PlacementId;
import com.alvovia.common.AdConstants.SplitMode;
import com.alvovia.common.ads.storage.v2.AdPart;
import com.alvovia.common.ads.storage.v2.AdRewardedVideoPart;
import com.alvovia.logging.AppLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * classs to work with ads
 */
public abstract class RewardedVideoManager {
    protected boolean disabled;
    /**
     * The count and the failed set accumulate across consecutive failures and are cleared only
     * once the count passes 3.
     */
    protected int failCount;
    protected long lastLoadTime;

    protected AdRewardedVideoPart shownAd;
    protected AdRewardedVideoPart preloadedAd;

    protected Set<AdNetwork> failedTypes;

    /**
     * Set by preloadAd and cleared by loadAndShow, so onLoadFailed retries along the path that ran
     * last.
     */
    protected boolean preloaded;
    protected AdVarSource adProvider;
    protected PlacementId placement;
    protected Placeholder adManager;
    protected AdVarEventListener rewardConfig;
    /**
     * Holds only false values: an absent key means not blocked, and unblockAdType removes the key.
     */
    private Map<AdNetwork, Boolean> adTypeAvailability = new HashMap<AdNetwork, Boolean>();

    public void blockAdType(AdNetwork adType) {
        adTypeAvailability.put(adType, false);
    }

    public void unblockAdType(AdNetwork adType) {
        adTypeAvailability.remove(adType);
    }

    public boolean isAdTypeBlocked(AdNetwork adType) {
        return adTypeAvailability.containsKey(adType)?!adTypeAvailability.get(adType):false;
    }

    public void preload() {
        preloadIfNeeded(null);
    }

    protected void preloadIfNeeded(Set<AdNetwork> excludeAdType) {
        // Preloads only when the config allows it and nothing is already preloaded.
        if(adProvider.isPreloadRewardedVideo() && preloadedAd == null) {
            preloadAd(excludeAdType);
        }
    }

    public AdRewardedVideoPart getLastAd() {
        return shownAd;
    }

    protected void preloadAd(Set<AdNetwork> excludeAdType) {
        if(disabled) {
            return;
        }

        try {
            // Both fields change before the pick, so they are updated even when no part results.
            lastLoadTime = System.currentTimeMillis();
            preloaded = true;
            this.adManager = null;
            // SKIP gives unrewardable self-game parts zero weight, ratios of 1 keep positive
            // weights unchanged, and checkOnline true lets mediated networks count when online.
            AdPart adPart = adProvider.createPart(placement, excludeAdType, SplitMode.SKIP, true, 1, 1, null, null);
            // A null part or any part that is not an AdRewardedVideoPart leaves preloadedAd null.
            if(adPart != null && adPart instanceof AdRewardedVideoPart) {
                preloadedAd = (AdRewardedVideoPart) adPart;
            } else {
                preloadedAd = null;
            }

            if(preloadedAd == null) {
                AppLogger.getInstance().debug("ARewardedVideoManager preloadedInterstitialAdData==null adPart:" + adPart + " where:" + placement + " except:" + excludeAdType);
                return;
            }

            AdNetwork adType = preloadedAd.getAdType();
            if(adType == null) {
                AppLogger.getInstance().debug("ARewardedVideoManager preloadedInterstitialAdData adType == null :" + preloadedAd);
                return;
            }

            // A SITE part is kept as the preloaded ad, but onAdLoaded is not called for it.
            switch (adType) {
                case SITE:
                    break;
                default:
                    onAdLoaded(preloadedAd);
            }

        } catch (Exception e) {
            AppLogger.getInstance().error("ARewardedVideoManager: preloadedInterstitialAdData e:" + e, e);
        }
    }

    protected void loadAndShow(Set<AdNetwork> except) {
        if(disabled) {
            return;
        }

        // Dropping the preload forces a fresh pick with the given exclusions.
        preloadedAd = null;
        preloaded = false;
        AdPart adPart = adProvider.createPart(placement, except, SplitMode.SKIP, true, 1,1,null, null);
        if(adPart != null && adPart instanceof AdRewardedVideoPart) {
            shownAd = (AdRewardedVideoPart) adPart;
        } else {
            shownAd = null;
        }

        if(shownAd == null) {
            AppLogger.getInstance().debug("ARewardedVideoManager loadAndShowInterstitial==null adPart:" + adPart + " where:" + placement + " except:" + except);
            return;
        }
        AdNetwork adType = shownAd.getAdType();
        if(adType == null) {
            AppLogger.getInstance().debug("ARewardedVideoManager loadAndShowInterstitial adType==null lastInterstitialAdData:" + shownAd);
            return;
        }

        switch (adType) {
            case SITE:
                break;
            default:
                onAdLoaded(shownAd);
        }
    }

    public void onLoadFailed(AdNetwork network) {
        if(disabled) {
            return;
        }

        try {
            // When the config turns reloading off, failures are neither counted nor retried.
            if(!adProvider.isLoadAnotherAdIfFail()) {
                return;
            }

            failCount++;
            failedTypes.add(network);
            // Failures one to three retry with all failed networks excluded; the fourth clears the
            // preload, the count and the set without retrying.
            if(failCount > 3) {
                preloadedAd = null;
                preloaded = false;
                failCount = 0;
                failedTypes.clear();
            } else if(preloaded) {
                AppLogger.getInstance().debug("failLoad->preload()");
                preloadAd(failedTypes);
            } else {
                AppLogger.getInstance().debug("failLoad->loadAndShowInterstitial()");
                loadAndShow(failedTypes);
            }
        } catch (Exception e) {
            AppLogger.getInstance().error("error in failLoad adType:" + network+" e:"+e, e);
        }
    }

    public AdVarEventListener getRewardConfig() {
        return rewardConfig;
    }

    public PlacementId getPlacement() {
        return placement;
    }

    protected abstract void onAdLoaded(AdRewardedVideoPart adPart);

    protected class Placeholder{
    }


}
