package com.alvovia.game;

/**
 * What the dialog ads get from the game's ad config.
 */
public interface AdBlockFactory {
}
