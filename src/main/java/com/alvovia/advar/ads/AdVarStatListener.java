package com.alvovia.advar.ads;

/**
 * Receives promo stats: an app's promo reward given, and a wait for a promo app's install begun.
 */
public interface AdVarStatListener {
    void statPromo(String appName, String packageId, String where);
    void statWaitPromo(String appName, String packageId, String where);
}
