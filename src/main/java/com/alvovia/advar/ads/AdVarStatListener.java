package com.alvovia.advar.ads;

/**
 * Receives stat events as an event name plus a key/value pair, through two separate methods.
 */
public interface AdVarStatListener {
    void onStat(String eventName, String key, String value);
    void onStatByVendor(String eventName, String key, String value);
}
