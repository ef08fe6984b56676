package com.alvovia.common;

/**
 * The app's settings as the ad manager keeps them.
 */
public interface ConnectionInfo {
}
