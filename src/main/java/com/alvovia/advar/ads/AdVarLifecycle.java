package com.alvovia.advar.ads;

/**
 * Show and start control, with queries for running and paused state.
 */
public interface AdVarLifecycle {
    void show();
    boolean isRunning();

    boolean isPaused();

    void onStart();
}
