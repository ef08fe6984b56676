/*
 * Builds a toast screen: it loads a movie by resource name, puts the given text into its toast_txt
 * field, and adds the movie's actor to the stage, centred horizontally.
 */
package com.alvovia.popup;

import com.alvovia.game.DefaultGame;
import com.alvovia.movie.Movie2;
import com.alvovia.movie.MovieFactory;
import com.alvovia.ui.ScreenSize;

public class ToastScreen<G extends DefaultGame> extends BaseScreen<G> {
    /**
     * Shared by all instances and raised for each automatically named toast, so the first one is
     * named id_screen_toast1.
     */
    private static int toastCount = 0;

    private Movie2 content;

    public ToastScreen(G game, String resName, String text) {
        this(game, "id_screen_toast" + (++toastCount), resName, text);
    }

    public ToastScreen(G game, String name, String resName, String text) {
        super(name, game, true, true, false);
        content = MovieFactory.createMovie(resName, getExtraWidth(), getExtraHeight());
        // resName is given to createMovie, and text becomes the toast_txt text.
        content.findText("toast_txt").setText(text);

        // Example: width 800 and actor width 300 give x = 250.
        content.getActor().setPosition((ScreenSize.width - content.getActor().getWidth()) / 2.0F, ScreenSize.height / 7);
        stage.addActor(content.getActor());
    }
}
