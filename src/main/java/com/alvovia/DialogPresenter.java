package com.alvovia;

/**
 * Shows a yes/no dialog; the given action runs after the matching button.
 */
public interface DialogPresenter {
    void showConfirm(String title, String text, Runnable yes, Runnable no, String yesLabel, String noLabel);
}
