package com.alvovia.advar.ads;

/**
 * Readiness flag and name shared by ad sources.
 */
public interface AdVarIdentity {
    boolean isReady();

    String getName();
}
