/*
 * One callback taking a placement, ad network, integer code and video-ad flag.
 */
package com.alvovia.advar.ads;

import com.alvovia.common.AdConstants.AdNetwork;
import com.alvovia.common.AdConstants.PlacementId;

public interface AdVarEventListener {
    void onAdClosed(PlacementId placementId, AdNetwork vendor, int code, boolean isVideoAd);
}
