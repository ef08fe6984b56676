package com.alvovia.advar.ads;

import com.alvovia.common.AdConstants.AdNetwork;

/**
 * The interstitial side that AdVarSource.createPart asks which networks are set up.
 */
public interface AdVarInterstitialHost {
    boolean isAdTypeInited(AdNetwork adType);

    boolean consumeReadyFlag();
}
