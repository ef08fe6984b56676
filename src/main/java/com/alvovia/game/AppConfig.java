package com.alvovia.game;

/**
 * The app's installed-package settings: keys are package names, values their labels, and the
 * preferences name is the app's package name.
 */
public interface AppConfig extends GameSettings {
}
