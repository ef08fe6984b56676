package com.alvovia.common;

/**
 * Switches for optional features of the app.
 */
public interface AppSettings {

    enum Feature {
        USE_EXTERNAL_STORAGE
    }

    boolean isEnabled(Feature feature);
}
