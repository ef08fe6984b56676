/*
 * Mutable string holder that lets a callee, such as AdVarChecker.isBlocked, write a value back to
 * its caller.
 */
package com.alvovia.advar.ads;

public class AdVarId {
    String value;

    public AdVarId(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
