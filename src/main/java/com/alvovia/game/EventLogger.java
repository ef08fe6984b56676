/*
 * Records events by category, action and label, plus screen views.
 */
package com.alvovia.game;

public interface EventLogger {
    void trackEvent(String category, String action, String label);

    void trackScreen(String screenName);
}
