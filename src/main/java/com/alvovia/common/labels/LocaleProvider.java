package com.alvovia.common.labels;

/**
 * Gives the device's language code.
 */
public interface LocaleProvider {
    String getCode();

    /**
     * @param full true for the code with its country part
     */
    String getCode(boolean full);
}
