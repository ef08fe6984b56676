package com.alvovia.common.network;

/**
 * Passes network type changes to the listener registered with it.
 */
public interface NetworkManager {

    void addNetworkListener(NetworkChangeListener listener);

    void removeNetworkListener(NetworkChangeListener listener);
}
