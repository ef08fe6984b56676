/*
 * Modal two-button promo dialog built from the "promo_dialog" layout, centered on screen over a
 * dimmed backdrop. A caller sets a PromoListener and the content, then opens it either as an
 * overlay screen or through the updater's dialog queue. open records which way was used, so
 * dismiss can close it the same way. Accept and decline both dismiss first and then notify the
 * listener. GPU resources are freed on dispose only after setActive(true).
 */
package com.obvilor.truefalse.screens;

import com.obvilor.truefalse.GameConstants;
import com.obvilor.truefalse.GameResources;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.alvovia.advar.PromoListener;
import com.alvovia.logging.AppLogger;
import com.alvovia.movie.Movie2;
import com.alvovia.movie.MovieFactory;
import com.alvovia.movie.TextClip;
import com.alvovia.popup.BaseScreen;
import com.alvovia.popup.ScreenManager;
import com.alvovia.ui.QuadDrawer;
import com.alvovia.ui.ScreenSize;

public class PromoDialog extends BaseScreen<com.obvilor.truefalse.GameScreen> {

    private TextClip countLabel;
    Movie2 yesButton;
    Movie2 noButton;
    PromoListener callback;
    private TextClip itemNameLabel;
    private TextClip itemDescLabel;
    private Image itemIcon;
    private Drawable initialIcon;
    private ShapeRenderer renderer;
    /**
     * 0 when opened as an overlay screen and 1 when queued through the updater; dismiss relies on
     * it matching open.
     */
    private int state;
    private Texture whiteTexture;
    private TextureRegion whiteRegion;
    /**
     * dispose frees resources only while this is true.
     */
    private boolean active = false;

    /**
     * inverted swaps the horizontal positions of the accept and decline buttons; their vertical
     * positions stay the same.
     */
    public PromoDialog(final com.obvilor.truefalse.GameScreen game, boolean inverted) {
        super("id_promo_dialog_screen", game, true, true, false);
        root = MovieFactory.createMovie("promo_dialog", getExtraWidth(), getExtraHeight());
        countLabel = root.findText("count_txt");

        yesButton = root.findMovie("promo_yes_bttn");
        yesButton.enableClick();
        yesButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                GameResources.playSound(GameConstants.GameEvent.CLICK_BUTTON);
                dismiss();
                // A callback must be set before any click, because it is called here and in onBack
                // without a null check.
                getCallback().onAccept();
            }
        });

        noButton = root.findMovie("promo_no_bttn");
        noButton.enableClick();
        noButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                onBack();
            }
        });

        if (inverted) {
            int x = yesButton.getPosX();
            yesButton.setPosition(noButton.getPosX(), yesButton.getPosY());
            noButton.setPosition(x, noButton.getPosY());
        }

        itemNameLabel = root.findText("promo_dialog_item_name_txt");
        itemDescLabel = root.findText("promo_dialog_item_desc_txt");
        // The icon is the first child of the "icon" movie inside the item icon clip, and its actor
        // is cast to Image.
        itemIcon = (Image) root.findMovie("promo_dialog_item_icon").findMovie("icon").getChild(0).getActor();

        // The starting drawable is kept so setContent can undo any icon a caller swapped in
        // through getItemIcon.
        initialIcon = itemIcon.getDrawable();

        game.getLocale().localizeMovie(root);

        stage.addActor(root.getActor());
        // Centers the root on the logical screen size.
        root.getActor().setPosition((ScreenSize.width - root.getActor().getWidth()) / 2f, (ScreenSize.height - root.getActor().getHeight()) / 2f);
        renderer = new ShapeRenderer();

        whiteTexture = new Texture("data/white_square_10x10.png");
        whiteRegion = new TextureRegion(whiteTexture, 1, 1, 1, 1);
    }

    private void dismiss() {
        switch (state) {
            case 0:
                game.getRenderer().hideAnimated(this, true);
                break;
            case 1:
                game.getUpdater().removeDialog(this);
                break;
        }
    }

    /**
     * Type 1 queues the dialog through the updater; type 0 and any other value push it onto the
     * overlay layer.
     */
    public void open(int type) {
        switch (type) {
            case 0:
            default:
                state = 0;
                game.getRenderer().pushOrReplace(this, ScreenManager.Layer.OVERLAY, true);
                break;
            case 1:
                state = 1;
                game.getUpdater().showDialog(this);
                break;
        }
    }

    public void setCallback(PromoListener callback) {
        this.callback = callback;
    }

    public PromoListener getCallback() {
        return callback;
    }

    /**
     * Button labels are set only where the button has a "bttn_lbl_txt" clip, and the icon is reset
     * before the new text is applied.
     */
    public void setContent(String item, String desc, int count, String l1, String l2) {
        TextClip label1 = yesButton.findText("bttn_lbl_txt");
        if (label1 != null) {
            label1.setText(l1);
        }
        TextClip label2 = noButton.findText("bttn_lbl_txt");
        if (label2 != null) {
            label2.setText(l2);
        }
        resetIcon();

        itemNameLabel.setText(item);
        itemDescLabel.setText(desc);

        // Zero hides the count; a non-zero count shows it again with the new text.
        if (count == 0) {
            if (countLabel != null) {
                countLabel.setVisible(false);
            }
        } else {
            if (countLabel != null) {
                countLabel.setVisible(true);
                countLabel.setText("" + count);
            }
        }
    }

    private void resetIcon() {
        try {
            itemIcon.setDrawable(initialIcon);
        } catch (Exception e) {
            AppLogger.getInstance().debug("cannot resetIconToInitial e:" + e);
        }
    }

    public Image getItemIcon() {
        return itemIcon;
    }

    /**
     * represents a heart beat of this screen. Rendering components are set here.
     */
    @Override
    public void tick() {
        batch.begin();
        // Covers the screen plus the extra margins on every side with a dim quad before the stage
        // draws, so the dialog appears over a darkened background.
        QuadDrawer.drawQuad(batch, whiteRegion, -getExtraWidth() / 2f, -getExtraHeight() / 2f, ScreenSize.width + getExtraWidth() * 2f, ScreenSize.height + getExtraHeight() * 2f, GameConstants.dimColor, GameConstants.dimColor, true);

        batch.end();
        super.tick();
    }

    @Override
    public void onBack() {
        GameResources.playSound(GameConstants.GameEvent.CLICK_BUTTON);
        dismiss();
        // Like accept, the dialog is dismissed before the listener is notified.
        callback.onDecline();
    }

    @Override
    public void dispose() {
        if (active) {
            super.dispose();
            renderer.dispose();
            whiteTexture.dispose();
        }
    }

    public void setActive(boolean b) {
        active = b;
    }
}
