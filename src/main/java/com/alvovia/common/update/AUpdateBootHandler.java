/*
 * Forwards each broadcast it receives to the static BootListener, if one is set, passing the
 * receiver's Context; with no listener the broadcast is only logged.
 */
package com.alvovia.common.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alvovia.logging.AppLogger;

public class AUpdateBootHandler extends BroadcastReceiver
{
    static public BootListener listener = null;

    @Override
    public void onReceive(Context context, Intent intent) {

        AppLogger.getInstance().info("AUpdateBootHandler: onReceive listener:"+listener);
        if (listener!=null) {
            listener.onBoot(context);
        }
    }

}
