package com.alvovia.advar.ads;

/**
 * Whether the advertising id is known yet, and the id itself.
 */
public interface AdvertiseIdProvider {
    boolean isAdvertiseIdInited();

    String getAdvertiseId();
}
