/*
 * Passes each received broadcast's Context to the static ConnectivityListener when one is set,
 * logging every call at warn level under its own tag; the Intent itself is not forwarded.
 */
package com.alvovia.common.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alvovia.logging.AppLogger;

public class AUpdateNetworkChangeHandler extends BroadcastReceiver {
    public static ConnectivityListener listener = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLogger.getInstance().warn("AUpdateNetworkCH" ,"onReceive listener:"+listener);
        if (listener != null) {
            listener.onConnectivityChanged(context);
        }
    }
}
