package com.alvovia.common.update;

import android.content.Context;

/**
 * Called by AUpdateNetworkChangeHandler with the context of each received broadcast.
 */
public interface ConnectivityListener {
    void onConnectivityChanged(Context context);
}
