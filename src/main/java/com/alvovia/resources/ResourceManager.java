package com.alvovia.resources;

/**
 * Optional game resources: loaded when the game is created and released when it is disposed.
 */
public interface ResourceManager {
    void init();

    void dispose();
}
