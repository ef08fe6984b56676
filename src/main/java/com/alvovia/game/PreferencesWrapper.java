package com.alvovia.game;

/**
 * Adapts libGDX Preferences to the game's Preferences interface. Every setter returns this so
 * calls can be chained.
 */
public class PreferencesWrapper implements Preferences {
    private com.badlogic.gdx.Preferences prefs;

    public PreferencesWrapper(com.badlogic.gdx.Preferences preferences) {
        this.prefs = preferences;
    }

    /**
     * Always returns true, whatever the wrapped call did.
     */
    @Override
    public boolean flush() {
        prefs.flush();
        return true;
    }

    @Override
    public Preferences remove(String truncatedGameId) {
        this.prefs.remove(truncatedGameId);
        return this;
    }

    @Override
    public Preferences putLong(String gamesIdKey, long gameId) {
        this.prefs.putLong(gamesIdKey, gameId);
        return this;
    }

    @Override
    public long getLong(String s, long l) {
        return prefs.getLong(s, l);
    }

    @Override
    public Preferences putString(String routerKey, String routerPath) {
        this.prefs.putString(routerKey, routerPath);
        return this;
    }

    @Override
    public String getString(String s, String currentPath) {
        return prefs.getString(s, currentPath);
    }

    @Override
    public Preferences putBoolean(String wasRated, boolean b) {
        this.prefs.putBoolean(wasRated, b);
        return this;
    }

    @Override
    public boolean getBoolean(String wasRated, boolean rated) {
        return this.prefs.getBoolean(wasRated, rated);
    }
}
