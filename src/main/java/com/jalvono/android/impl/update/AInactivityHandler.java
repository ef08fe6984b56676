/*
 * Forwards each broadcast's context and intent to the static UpdateListener when one is set. Any
 * Exception it throws is caught and dropped, so onReceive returns normally.
 */
package com.jalvono.android.impl.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alvovia.common.update.UpdateListener;

public class AInactivityHandler extends BroadcastReceiver {

    protected String logPrefix = "varr ih:";


    public static UpdateListener handler;


    @Override
    public void onReceive(Context context, Intent intent) {
        UpdateListener currentHandler = handler;
        if(currentHandler!=null) {
            try {
                currentHandler.onUpdate(context, intent);
            } catch (Exception ex) {
            }
        }
    }

    public static void setHandler(UpdateListener handler_) {
        handler = handler_;
    }
}
