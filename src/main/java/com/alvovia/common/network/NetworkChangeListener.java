package com.alvovia.common.network;

/**
 * Told the new network type when it changes.
 */
public interface NetworkChangeListener {
    void onNetworkTypeChanged(NetworkMonitor.NetworkType networkType);
}
