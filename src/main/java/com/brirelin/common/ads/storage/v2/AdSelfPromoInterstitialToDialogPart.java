package com.brirelin.common.ads.storage.v2;

import com.brirelin.common.Constants.AD_TYPE;
import com.brirelin.common.Constants.AD_WHERE;

/**
 * Interstitial part with the "dialog" sub-type. It has no loc and reuses id as an AD_WHERE id.
 */
public class AdSelfPromoInterstitialToDialogPart extends AdPart {

    public AdSelfPromoInterstitialToDialogPart(AD_TYPE adType, String subType, String id, int weight) {
        super(adType, subType, id, weight, null);
    }

    /**
     * Returns null when id matches no AD_WHERE id.
     */
    public AD_WHERE getWhere() {
        return AD_WHERE.getValueById(id);
    }
}
