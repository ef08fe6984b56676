package com.alvovia.game;

/**
 * Key/value store whose setters return the store, so calls can be chained before flush.
 */
public interface Preferences {
    Preferences remove(String truncatedGameId);

    Preferences putLong(String gamesIdKey, long gameId);

    Preferences putString(String routerKey, String routerPath);

    Preferences putBoolean(String wasRated, boolean b);

    boolean flush();

    long getLong(String s, long l);

    String getString(String gamesIdKey, String nextGameId);

    boolean getBoolean(String wasRated, boolean rated);
}
