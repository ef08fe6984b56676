package com.alvovia.common.server;

import android.content.Context;

/**
 * Keeps the application context for the server side of the app.
 */
public class ServerDirectory {

    private static Context context;

    public static void setContext(Context context) {
        ServerDirectory.context = context;
    }
}
