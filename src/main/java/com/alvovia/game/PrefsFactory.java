package com.alvovia.game;

/**
 * Gives the key/value store of the given name.
 */
public interface PrefsFactory {
    Preferences getPreferences(String prefsKey);
}
