/*
 * Reports the device's current network as a NetworkType by asking the system ConnectivityManager
 * for the active network, and counts any type except TYPE_NOT_CONNECTED as online. The no-argument
 * methods use the provider's Context; the Context-taking methods let a caller supply its own.
 */
package com.alvovia.common.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alvovia.common.ContextProvider;

public class ConnectivityChecker implements NetworkMonitor {

    private ContextProvider provider;

    @Override
    public boolean isConnectedType(NetworkType type) {
        // TYPE_REACHABLE counts as connected here, though queryNetworkType never returns it.
        return type != NetworkType.TYPE_NOT_CONNECTED;
    }

    public ConnectivityChecker(ContextProvider provider) {
        this.provider = provider;
    }

    public boolean isOnline() {
        return isContextOnline(provider.getContext());
    }

    public boolean isContextOnline(Context context) {
        NetworkType networkType = queryNetworkType(context);
        return isConnectedType( networkType );
    }

    public NetworkType getNetworkType() {
        return queryNetworkType(provider.getContext());
    }

    public NetworkType queryNetworkType(Context context) {
        // Stays TYPE_NOT_CONNECTED both when there is no active network and when it is neither
        // Wi-Fi nor mobile, such as Ethernet.
        NetworkType type = NetworkType.TYPE_NOT_CONNECTED;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null) {
            if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                type = NetworkType.TYPE_WIFI;
            } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                type = NetworkType.TYPE_MOBILE;
            }
        }
        return type;
    }
}
