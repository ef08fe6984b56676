package com.alvovia.advar.ads;

import com.alvovia.common.ads.storage.v2.AdPart;

/**
 * Picks the ad part for a dialog placement and, when asked, shows it. The returned part tells which
 * network was picked; SITE means no ad.
 */
public interface AdVarPromo {
    AdPart show(boolean show, Runnable onAccept, Runnable onDecline);

    void destroy();
}
