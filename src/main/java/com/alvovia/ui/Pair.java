/*
 * Holds two values of possibly different types; the fields are final, though the referenced
 * objects may still change.
 */
package com.alvovia.ui;

public class Pair<F, S> {
    public final F first;
    public final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }
}
