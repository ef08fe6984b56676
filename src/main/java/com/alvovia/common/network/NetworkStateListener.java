/*
 * Renames the network callback: each onNetworkTypeChanged call is forwarded unchanged to
 * onNetworkStateChanged.
 */
package com.alvovia.common.network;

public interface NetworkStateListener extends NetworkChangeListener {

    void onNetworkStateChanged(NetworkMonitor.NetworkType newState);

    default void onNetworkTypeChanged(NetworkMonitor.NetworkType networkType) {
        onNetworkStateChanged(networkType);
    }
}
