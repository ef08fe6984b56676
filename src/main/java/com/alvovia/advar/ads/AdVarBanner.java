package com.alvovia.advar.ads;

/**
 * A banner that can be shown and hidden.
 */
public interface AdVarBanner {
    void show(boolean visible);

    void hide(Runnable onHidden, boolean immediately);
}
