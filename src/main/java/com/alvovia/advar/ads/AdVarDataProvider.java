/*
 * Declares one accessor that returns the current AdVarData object.
 */
package com.alvovia.advar.ads;

import com.alvovia.common.ads.storage.v2.AdVarData;

public interface AdVarDataProvider {
    AdVarData getAdVarData();
}
