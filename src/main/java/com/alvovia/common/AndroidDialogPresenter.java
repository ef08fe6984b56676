/*
 * Shows a two-button Android AlertDialog for DialogPresenter, building it on the UI thread. The
 * chosen button's action runs directly on that thread, or, when postToGlThread is set, on the
 * libGDX render thread via postRunnable.
 */
package com.alvovia.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.badlogic.gdx.Gdx;
import com.alvovia.DialogPresenter;

public class AndroidDialogPresenter implements DialogPresenter {
    private Activity activity;
    private boolean postToGlThread;

    public AndroidDialogPresenter(Activity activity, boolean postToGlThread) {
        this.activity = activity;
        this.postToGlThread = postToGlThread;
    }

    @Override
    public void showConfirm(String title, String msg, Runnable posAction, Runnable negAction,
                           String posButtonTitle, String negButtonTitle) {
        showAlertDialog(activity, title, msg, posAction, negAction, posButtonTitle, negButtonTitle, postToGlThread);
    }
    /**
     * Static, so it can be used without an instance. It can be called from any thread, because
     * building the dialog is handed to runOnUiThread as Android requires for views.
     */
    public static void showAlertDialog(final Activity activity, final String title, final String msg,
                                       final Runnable posAction, final Runnable negAction,
                                       final String positiveButton, final String negativeButton,
                                       final boolean postToGlThread) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                alertDialogBuilder.setTitle(title);
                alertDialogBuilder.setMessage(msg);
                alertDialogBuilder.setNegativeButton(negativeButton,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A null action leaves the button doing nothing but closing the dialog.
                        if (negAction != null) {
                            // Posting moves the action off the Android UI thread onto the render
                            // thread, where game code runs.
                            if (postToGlThread)
                                Gdx.app.postRunnable(negAction);
                            else
                                negAction.run();
                        }
                    }
                });
                alertDialogBuilder.setPositiveButton(positiveButton,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (posAction != null) {
                            if (postToGlThread)
                                Gdx.app.postRunnable(posAction);
                            else
                                posAction.run();
                        }
                    }
                });
                // Any exception from show is swallowed. In that case no dialog appears and neither
                // action ever runs.
                try {
                    alertDialogBuilder.show();
                } catch (Exception ex) {
                }
            }
        });
    }
}
