/*
 * Broadcast receiver that reports network type changes to one process-wide listener. On each
 * broadcast it asks a lazily created ConnectivityChecker for the current type. It calls the
 * listener only when that type differs from the last one this receiver instance saw.
 */
package com.jalvono.android.impl.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alvovia.common.ContextProvider;
import com.alvovia.common.network.ConnectivityChecker;
import com.alvovia.common.network.NetworkMonitor;
import com.alvovia.common.network.NetworkStateListener;

public class NetworkChangeReceiver extends BroadcastReceiver {
    private NetworkMonitor networkMonitor;

    /**
     * Static, so every receiver instance shares one listener slot, and registering replaces the
     * previous listener.
     */
    private static NetworkStateListener listener;

    /**
     * Starts null, so the first broadcast notifies whenever the reported type is non-null.
     */
    NetworkMonitor.NetworkType lastNetworkState = null;


    @Override
    public void onReceive(final Context context, Intent intent) {
        if (networkMonitor == null) {
            // The provider keeps returning the context from the first broadcast, even on later
            // broadcasts.
            networkMonitor = new ConnectivityChecker(new ContextProvider() {
                @Override
                public Context getContext() {
                    return context;
                }
            });
        }
        NetworkMonitor.NetworkType st = networkMonitor.getNetworkType();
        if (lastNetworkState != st) {
            lastNetworkState = st;
            NetworkStateListener listener = NetworkChangeReceiver.listener;
            if (listener != null) {
                listener.onNetworkStateChanged(st);
            }

        }
    }


    public static void registerListener(NetworkStateListener listener) {
        NetworkChangeReceiver.listener = listener;
    }

    public static void unregisterListener(NetworkStateListener listener) {
        // Clears the slot only when the given listener is the registered one, so a different
        // registered listener stays in place.
        if (NetworkChangeReceiver.listener == listener) {
            registerListener(null);
        }
    }
}
