/*
 * Takes one error message as a string for reporting.
 */
package com.alvovia.game;

public interface ErrorReporter {
    void reportError(String error);
}
