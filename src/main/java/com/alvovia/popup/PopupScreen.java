/*
 * Builds the window movie from a resource and fills its title and body clips. It then lets the
 * subclass attach listeners, centers the window and adds it to the stage. dismiss() asks the
 * game's updater to remove this screen.
 */
package com.alvovia.popup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.alvovia.game.DefaultGame;
import com.alvovia.movie.Movie2;
import com.alvovia.movie.MovieFactory;
import com.alvovia.ui.QuadDrawer;
import com.alvovia.ui.ScreenSize;

/**
 * Modal popup: blocking, with a stage and no width-centered pivot. Every tick it fills around the
 * window with a tinted quad. onTap always reports the touch handled.
 */
public abstract class PopupScreen<G extends DefaultGame> extends BaseScreen<G> {
    protected Movie2 window;
    protected TextureRegion background;
    protected Color tint;

    public PopupScreen(G game,
                       String name,
                       String resName,
                       String title,
                       String text,
                       TextureRegion backgroundRegion,
                       Color tintColor) {
        super(name, game, true, true, false);

        this.background = backgroundRegion;
        this.tint = tintColor;

        // content
        this.window = MovieFactory.createMovie(resName, getExtraWidth(), getExtraHeight());

        this.setTitleAndBody(title, text);

        // Runs inside this constructor, before any subclass constructor body, so overrides must
        // not depend on subclass fields being set yet.
        setupListeners();

        // Example: an 800x480 screen and a 400x200 window put it at (200, 140).
        this.window.getActor()
                .setPosition(
                        (ScreenSize.width - this.window.getActor().getWidth()) / 2,
                        (ScreenSize.height - this.window.getActor().getHeight()) / 2);
        this.stage.addActor(this.window.getActor());
    }

    /**
     * Expects both title_txt and body_txt in the resource; findText's result is used directly.
     */
    protected void setTitleAndBody(String title, String text) {
        this.window.findText("title_txt").setText(title);
        this.window.findText("body_txt").setText(text);
    }

    /**
     * The tinted quad goes down first, then super.tick() draws the stage over it. Example: screen
     * width 800 with extra width 100 draws the quad from x -50 across width 1000.
     */
    @Override
    public void tick() {
        batch.begin();
        QuadDrawer.drawQuad(
                this.batch,
                background,
                -getExtraWidth() / 2,
                -getExtraHeight() / 2,
                ScreenSize.width + getExtraWidth() * 2,
                ScreenSize.height + getExtraHeight() * 2,
                tint,
                tint, true);
        batch.end();
        super.tick();
    }

    protected abstract void setupListeners();

    protected void dismiss() {
        this.game.getUpdater().removeDialog(this);
    }

    /*------------------------------------ INPUT -------------------------------------*/

    @Override
    public boolean onTap(float x, float y, int count, int button) {
        return true;
    }

}
