/*
 * Turns system connectivity broadcasts into calls on one shared NetworkChangeListener, passing on
 * only changes of network type. Each broadcast queries a ConnectivityChecker built lazily around
 * the broadcast's Context, logs the result, and compares it with the type this receiver instance
 * saw last.
 */
package com.alvovia.common.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alvovia.common.ContextProvider;
import com.alvovia.logging.AppLogger;

public class NetworkChangeReceiver extends BroadcastReceiver {

    /**
     * Static, so one listener is shared by every receiver instance, and setting a new one replaces
     * the old.
     */
    private static NetworkChangeListener listener;

    private NetworkMonitor networkChecker;
    NetworkMonitor.NetworkType prevNetworkType = null;

    public static void setListener(NetworkChangeListener listener) {
        NetworkChangeReceiver.listener = listener;
    }

    /**
     * Clears the listener only if the given one is still registered, so an old caller cannot
     * remove a newer listener.
     */
    public static void removeListener(NetworkChangeListener listenerToRemove) {
        if (NetworkChangeReceiver.listener == listenerToRemove) {
            setListener(null);
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {

        // The checker keeps the Context of the first broadcast this instance received.
        if (networkChecker == null) {
            networkChecker = new ConnectivityChecker(
                    new ContextProvider() {
                        @Override
                        public Context getContext() {
                            return context;
                        }
                    }
            );
        }

        NetworkMonitor.NetworkType networkType = networkChecker.getNetworkType();
        AppLogger.getInstance().warn("NetworkChangeReceiver status:" + networkType);
        // prevNetworkType starts null, so the first broadcast on an instance always notifies the
        // listener.
        if (prevNetworkType != networkType) {
            prevNetworkType = networkType;
            if (listener != null) {
                listener.onNetworkTypeChanged(networkType);
            }
        }else{
            AppLogger.getInstance().warn("NetworkChangeReceiver same status:"+networkType+" == prevNetworkType:"+prevNetworkType);
        }

    }

}
