package com.alvovia.game;

/**
 * Told when a promoted package has been found installed.
 */
public interface CacheStore {
    void onPackageInstalled(String packageId);
}
