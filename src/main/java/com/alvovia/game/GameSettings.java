/*
 * Read-only string settings by key, with the key set and prefs name.
 */
package com.alvovia.game;

import java.util.Set;

public interface GameSettings {
    String getSetting(String key);

    Set<String> getKeys();

    String getPrefsName();
}
