/*
 * Relays each received broadcast, with its Context and Intent, to the static UpdateListener when
 * one is set; otherwise it only logs the call.
 */
package com.alvovia.common.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alvovia.logging.AppLogger;

public class AUpdateHandler extends BroadcastReceiver {

    static public UpdateListener listener = null;
    @Override
    public void onReceive(Context context, Intent intent) {

        AppLogger.getInstance().info("AUpdateHandler: onReceive listener:"+listener);

        if (listener != null) {
            listener.onUpdate(context, intent);
        }
    }
}
