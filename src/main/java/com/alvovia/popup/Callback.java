/*
 * Interface with one method, onClose(), to run when something closes.
 */
package com.alvovia.popup;

public interface Callback {
    void onClose();
}
