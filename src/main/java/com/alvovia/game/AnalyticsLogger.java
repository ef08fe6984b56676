package com.alvovia.game;

/**
 * Logs one analytics record: a screen name with its data.
 */
public interface AnalyticsLogger {
    void log(String screenName, String data);
}
