/*
 * Adapts a libGDX Preferences object to the game's Preferences interface by forwarding each call
 * to it. Setters and remove return this so calls can be chained. libGDX writes nothing to storage
 * until flush runs.
 */
package com.alvovia.game;

public class PreferencesWrapper implements Preferences {
    private com.badlogic.gdx.Preferences prefs;

    /**
     * Stores the given object itself, so other holders of it see the same values.
     */
    public PreferencesWrapper(com.badlogic.gdx.Preferences preferences) {
        this.prefs = preferences;
    }

    @Override
    public boolean flush() {
        // libGDX flush returns nothing, so this always returns true.
        prefs.flush();
        return true;
    }

    @Override
    public Preferences remove(String key) {
        this.prefs.remove(key);
        return this;
    }

    @Override
    public Preferences putLong(String key, long value) {
        this.prefs.putLong(key, value);
        return this;
    }

    @Override
    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    @Override
    public Preferences putString(String key, String value) {
        this.prefs.putString(key, value);
        return this;
    }

    @Override
    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    @Override
    public Preferences putBoolean(String key, boolean value) {
        this.prefs.putBoolean(key, value);
        return this;
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return this.prefs.getBoolean(key, defValue);
    }
}
