package com.alvovia.persistent;

/**
 * An object kept by Storage as Gson JSON under getId() in the preferences named getStorageId().
 */
public interface IStorageObject {
    String getStorageId();

    String getId();

    /**
     * Called after loading; returns true when the object was upgraded and must be saved again.
     */
    boolean checkForUpgrade();

    void initDefault();
}
