package com.alvovia.advar.ads;

import com.alvovia.common.AdConstants;

/**
 * Decides whether ads are off for a placement: true means blocked, and the reason is written into
 * the id.
 */
public interface AdVarChecker {
    boolean isBlocked(AdConstants.PlacementId placementId, AdVarId id);
}
