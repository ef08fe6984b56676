/*
 * Callback AUpdateBootHandler invokes with each received broadcast's Context.
 */
package com.alvovia.common.update;

import android.content.Context;

public interface BootListener {
    void onBoot(Context context);
}
