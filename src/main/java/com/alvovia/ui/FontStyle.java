package com.alvovia.ui;

/**
 * Marker for the context a font is used in; serves as key
 * to pick a styled variant of a font.
 */
public interface FontStyle {

}
