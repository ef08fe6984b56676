package com.alvovia.advar.ads;

/**
 * Start and stop control, with queries for running and paused state.
 */
public interface AdVarLifecycle {
    void start();
    boolean isRunning();

    boolean isPaused();

    void stop();
}
