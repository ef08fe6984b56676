/*
 * Yes/no confirmation popup built on PopupScreen. It fills the two button labels and can swap the
 * buttons' horizontal positions. Yes asks for dismissal and then runs onConfirm. No, like the back
 * key, goes to onBack, which dismisses and then runs onCancel. Either callback may be null.
 */
package com.alvovia.popup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.alvovia.game.DefaultGame;
import com.alvovia.movie.Movie2;
import com.alvovia.movie.TextClip;

public class ConfirmDialog<G extends DefaultGame> extends PopupScreen<G> {
    /**
     * Pre-incremented for each auto-named dialog, so the first gets suffix 1 and the next 2.
     */
    private static int idCounter = 0;

    private Runnable onConfirm;
    private Runnable onCancel;

    public ConfirmDialog(G game,
                         String resName,
                         String title,
                         String text,
                         Runnable onConfirm,
                         Runnable onCancel,
                         String yesLabel,
                         String noLabel,
                         TextureRegion background,
                         Color tintColor,
                         boolean swapButtons) {
        this(game, "id_screen_confirm_dialog" + ++idCounter, resName, title, text, onConfirm, onCancel, yesLabel, noLabel, background, tintColor, swapButtons);
    }

    public ConfirmDialog(G game,
                         String name,
                         String resName,
                         String title,
                         String text,
                         Runnable onConfirm,
                         Runnable onCancel,
                         String yesLabel,
                         String noLabel,
                         TextureRegion background,
                         Color tintColor,
                         boolean swapButtons) {
        // The super constructor already calls setupListeners(), before onConfirm and onCancel
        // below are assigned. The listeners still work because they read those fields only when a
        // button is clicked.
        super(game, name, resName, title, text, background, tintColor);

        this.onConfirm = onConfirm;
        this.onCancel = onCancel;

        Movie2 yesButton = window.findMovie("confirm_yes_bttn");

        Movie2 noButton = window.findMovie("confirm_no_bttn");

        // A missing label clip is tolerated: setText is skipped for a null result.
        TextClip yesLabelView = yesButton.findText("bttn_lbl_txt");
        TextClip noLabelView = noButton.findText("bttn_lbl_txt");

        if (yesLabelView != null)
            yesLabelView.setText(yesLabel);
        if (noLabelView != null)
            noLabelView.setText(noLabel);

        // Swaps only x; each button keeps its own y. Example: yes at x 100 and no at x 300 end at
        // 300 and 100.
        if (swapButtons) {
            int posX = yesButton.getPosX();
            yesButton.setPosition(noButton.getPosX(), yesButton.getPosY());
            noButton.setPosition(posX, noButton.getPosY());
        }
    }

    @Override
    protected void setupListeners() {
        // YES button
        Movie2 yesButton = window.findMovie("confirm_yes_bttn");
        yesButton.enableClick();
        yesButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Dismissal is requested before onConfirm runs.
                dismiss();
                if (onConfirm != null) onConfirm.run();
            }
        });

        // NO button
        Movie2 noButton = window.findMovie("confirm_no_bttn");
        noButton.enableClick();
        noButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // No shares onBack with the back key, so both cancel the same way.
                onBack();
            }
        });
    }

    @Override
    public void onBack() {
        dismiss();
        if (onCancel != null) onCancel.run();
    }
}
