/*
 * Empty marker interface; BaseScreen implements it, so every screen carries this type.
 */
package com.alvovia.popup;

public interface ScreenTag {
}
