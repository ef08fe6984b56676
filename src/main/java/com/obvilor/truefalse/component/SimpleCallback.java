package com.obvilor.truefalse.component;

/** Callback для событий без параметров */
public interface SimpleCallback {
    /**
     * Invoked with no arguments, and nothing is returned to the caller.
     */
    void call();
}
