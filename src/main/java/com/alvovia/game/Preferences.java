/*
 * Key-value store of long, string and boolean values with defaults on read; put and remove return
 * the store so calls can be chained.
 */
package com.alvovia.game;

public interface Preferences {
    Preferences remove(String key);

    Preferences putLong(String key, long value);

    Preferences putString(String key, String value);

    Preferences putBoolean(String key, boolean value);

    boolean flush();

    long getLong(String key, long defValue);

    String getString(String key, String defValue);

    boolean getBoolean(String key, boolean defValue);
}
