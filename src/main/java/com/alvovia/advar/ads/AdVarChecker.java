package com.alvovia.advar.ads;

import com.alvovia.common.AdConstants;

/**
 * Decides whether an ad variant id may be used for a placement.
 */
public interface AdVarChecker {
    boolean isAllowed(AdConstants.PlacementId placementId, AdVarId id);
}
