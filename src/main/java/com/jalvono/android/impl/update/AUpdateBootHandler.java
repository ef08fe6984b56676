/*
 * Hands each broadcast's context to the static BootListener when one has been set, and does
 * nothing otherwise.
 */
package com.jalvono.android.impl.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alvovia.common.update.BootListener;

/**
 * This class handles autoupdater BOOT features
 */
public class AUpdateBootHandler extends BroadcastReceiver {
    public static BootListener bootListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Read once into a local, so the null check and the call use the same reference.
        BootListener listener = bootListener;
        if (listener != null)
            listener.onBoot(context);
    }

    public static void setBootListener(BootListener listener) {
        bootListener = listener;
    }
}
