package com.alvovia.common.storage;

/**
 * Contains game-specific data. Each game has its own set of variables and data.
 *
 */
public interface IGameData {

    /**
     * @return true if this is the initial data
     */
    boolean isInitial();
}
