/*
 * Single dispose callback; DefaultGame.dispose calls it when getCleanupHook returns one.
 */
package com.alvovia.game;

public interface CleanupHook {
    void dispose();
}
