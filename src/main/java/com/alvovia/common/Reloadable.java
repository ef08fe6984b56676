/*
 * Declares one reload operation for objects whose contents can be reloaded.
 */
package com.alvovia.common;

public interface Reloadable {
    void reload();
}
