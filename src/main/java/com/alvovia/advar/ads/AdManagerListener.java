package com.alvovia.advar.ads;

/**
 * Notified after the ad manager has stored a new server config.
 */
public interface AdManagerListener {
    void onServerDataChanged(AdVarSource source);
}
