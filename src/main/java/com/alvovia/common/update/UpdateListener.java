/*
 * Callback AUpdateHandler invokes with each received broadcast's Context and Intent.
 */
package com.alvovia.common.update;

import android.content.Context;
import android.content.Intent;

public interface UpdateListener {
    void onUpdate(Context context, Intent intent);
}
