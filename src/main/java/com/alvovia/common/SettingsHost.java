/*
 * Adds nothing to Settings, so every implementation is also a ConnectionInfo.
 */
package com.alvovia.common;

public interface SettingsHost extends Settings {
}
