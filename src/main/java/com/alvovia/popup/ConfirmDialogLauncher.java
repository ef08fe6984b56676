/*
 * Shows confirm dialogs. It loads the background image once and keeps a 1x1 region of it, plus
 * tint and swap settings. Each showConfirm logs the request and hands a new ConfirmDialog to the
 * game's updater.
 */
package com.alvovia.popup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.alvovia.DialogPresenter;
import com.alvovia.game.DefaultGame;
import com.alvovia.logging.AppLogger;

public class ConfirmDialogLauncher implements DialogPresenter {
    private Color color;
    private String tag;
    private String screenId;
    private boolean swapButtons;
    private Texture texture;
    private TextureRegion region;
    private DefaultGame game;

    public ConfirmDialogLauncher(DefaultGame game, String bgImg, Color bgColor, String id, String animTag, boolean swap) {
        this.game = game;
        this.color = bgColor;
        this.screenId = id;
        this.tag = animTag;
        this.swapButtons = swap;
        texture = new Texture(bgImg);
        // A single texel at (1,1); PopupScreen stretches it, tinted, across the screen behind the
        // window.
        region = new TextureRegion(texture, 1,1, 1, 1);
    }

    @Override
    public void showConfirm(String title, String text, Runnable yes, Runnable no, String yesLabel, String noLabel) {
        AppLogger.getInstance().warn("callConfirmDialog title:" + title + " message:" + text);
        // screenId fills the resName slot of the eleven-argument constructor, so it names the
        // window resource, while the dialog name is generated.
        this.game.getUpdater().showDialog(new ConfirmDialog(game, screenId, title, text, yes, no, yesLabel, noLabel, region, color, swapButtons));
    }
}
