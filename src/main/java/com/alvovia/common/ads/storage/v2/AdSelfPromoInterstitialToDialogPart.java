package com.alvovia.common.ads.storage.v2;

import com.alvovia.common.AdConstants.AdNetwork;
import com.alvovia.common.AdConstants.PlacementId;

/**
 * Interstitial part with the "dialog" sub-type. It has no loc and reuses id as a PlacementId key.
 */
public class AdSelfPromoInterstitialToDialogPart extends AdPart {

    public AdSelfPromoInterstitialToDialogPart(AdNetwork adType, String subType, String id, int weight) {
        super(adType, subType, id, weight, null);
    }

    /**
     * Returns null when id matches no PlacementId key.
     */
    public PlacementId getWhere() {
        return PlacementId.fromKey(id);
    }
}
