/*
 * Renames the network callback: each onNetworkTypeChanged call is forwarded unchanged to
 * onNetworkStatusChanged.
 */
package com.alvovia.common.network;

public interface NetworkListener extends NetworkChangeListener {

    void onNetworkStatusChanged(NetworkMonitor.NetworkType networkStatus);

    default void onNetworkTypeChanged(NetworkMonitor.NetworkType networkType) {
        onNetworkStatusChanged(networkType);
    }
}
