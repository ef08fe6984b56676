package com.alvovia.common;

import android.content.Context;

/**
 * A ContextProvider that keeps the context it is given.
 */
public class ContextHolder implements ContextProvider {

    private final Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }
}
