package com.alvovia.advar.ads;

/**
 * Gets the back key first; true means it was handled.
 */
public interface AdVarBackHandler {
    boolean onBackPressed();
}
