package com.alvovia.game;

/**
 * Marks the activity that hosts the game.
 */
public interface GameCallbacks {
}
