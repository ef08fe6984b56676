/*
 * Supplies an Android Context; ContextHolder returns the one it was built with.
 */
package com.alvovia.common;

import android.content.Context;

public interface ContextProvider {
    Context getContext();
}
