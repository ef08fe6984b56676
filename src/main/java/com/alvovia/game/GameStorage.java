package com.alvovia.game;

/**
 * The store the game's objects are saved in (see com.alvovia.persistent.Storage).
 */
public interface GameStorage {
}
