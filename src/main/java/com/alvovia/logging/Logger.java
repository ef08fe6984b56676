/*
 * Tagged info, debug, warn and error logging, plus a default tag.
 */
package com.alvovia.logging;

public interface Logger {
    void info(String tag, String message);
    void error(String tag, String message, Throwable throwable);
    void debug(String tag, String message);
    void warn(String tag, String message);
    String getTag();
}
