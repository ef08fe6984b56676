/*
 * Checks ScreenManager's stack and input routing with screens that log every lifecycle call, touch
 * and back key. The first test pushes a menu, covers it with an overlay, closes the overlay with
 * an animation and compares the whole log order; the second pushes before any transition has run;
 * the third shows ConfirmDialog popups taking input ahead of all screens. Each test starts
 * GdxTestHost and calls init on the renderer before taking its input processor, and all screens in
 * a test share one log list.
 */
package com.alvovia.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvovia.GdxTestHost;
import com.alvovia.game.DefaultGame;
import com.alvovia.movie.Movie2;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScreenManagerTest {

    /**
     * Minimal game with no initial screen and no font, enough for the manager to run.
     */
    static class Game extends DefaultGame {
        Game() {
            super(1 / 60f, .3f, .5f);
        }

        @Override
        public void initScreen(Movie2 initialScreen) {
        }

        @Override
        public BitmapFont getFont() {
            return null;
        }
    }

    /** Logs what the manager tells it and takes every touch that reaches it. */
    static class LoggingScreen extends BaseScreen<Game> {
        /**
         * Shared with the test, so calls from several screens land in one ordered list.
         */
        final List<String> log;

        LoggingScreen(Game game, String name, List<String> log) {
            super(name, game, true, false, false);
            this.log = log;
        }

        @Override
        public void onResume() {
            log.add(name + ":resume");
        }

        @Override
        public void onHide() {
            log.add(name + ":hide");
        }

        @Override
        public void onPause() {
            log.add(name + ":pause");
        }

        @Override
        public void dispose() {
            log.add(name + ":dispose");
            super.dispose();
        }

        @Override
        public void onBack() {
            log.add(name + ":back");
        }

        @Override
        public boolean onTouchDown(int screenX, int screenY, int pointer, int button) {
            log.add(name + ":touch");
            // Returning true marks the touch as handled.
            return true;
        }
    }

    /**
     * A tap is a touchDown followed by a touchUp at the same point, with pointer 0 and button 0.
     */
    private static void press(InputProcessor input, int x, int y) {
        input.touchDown(x, y, 0, 0);
        input.touchUp(x, y, 0, 0);
    }

    /**
     * Press and release of the Android back key.
     */
    private static void back(InputProcessor input) {
        input.keyDown(Input.Keys.BACK);
        input.keyUp(Input.Keys.BACK);
    }

    @Test
    public void pushesCoversAndPopsScreensAndRoutesInputToTheTop() {
        GdxTestHost.start();
        Game game = new Game();
        ScreenManager screens = game.getRenderer();
        screens.init();
        InputProcessor input = screens.getInputProcessor();
        List<String> log = new ArrayList<String>();
        LoggingScreen menu = new LoggingScreen(game, "menu", log);
        LoggingScreen settings = new LoggingScreen(game, "settings", log);

        assertTrue(screens.pushWithTag(menu, ScreenManager.Layer.REGULAR, "menu", ScreenManager.Transition.SNAP));
        // The overlay hides the menu and resumes settings; from here touches and back go only to
        // settings.
        assertTrue(screens.pushOrReplace(settings, ScreenManager.Layer.OVERLAY, false));
        press(input, 10, 10);
        back(input);
        // The hide is animated, so one update is needed before settings is disposed and the menu
        // gets input again.
        assertTrue(screens.hideAnimated(settings, true));
        screens.update(1 / 60f);
        press(input, 10, 10);

        // Expected order: menu resumes; the overlay hides it and resumes settings; settings takes
        // the touch and back; closing disposes settings and pauses the menu; the last touch
        // reaches the menu.
        assertEquals(Arrays.asList("menu:resume", "menu:hide", "settings:resume", "settings:touch", "settings:back",
                "settings:dispose", "menu:pause", "menu:touch"), log);
    }

    @Test
    public void aScreenCanBePushedBeforeAnyTransition() {
        GdxTestHost.start();
        Game game = new Game();
        game.getRenderer().init();
        List<String> log = new ArrayList<String>();

        // The menu is resumed and takes input at once, without an update call.
        assertTrue(game.getRenderer().pushOrReplace(new LoggingScreen(game, "menu", log), ScreenManager.Layer.REGULAR, false));
        press(game.getRenderer().getInputProcessor(), 10, 10);
        assertEquals(Arrays.asList("menu:resume", "menu:touch"), log);
    }

    @Test
    public void popupDialogTakesInputBeforeTheScreens() {
        // GdxTestHost.start returns a texture region, used here as the dialogs' background.
        TextureRegion region = GdxTestHost.start();
        Game game = new Game();
        game.getRenderer().init();
        InputProcessor input = game.getRenderer().getInputProcessor();
        List<String> log = new ArrayList<String>();
        game.getRenderer().pushWithTag(new LoggingScreen(game, "menu", log), ScreenManager.Layer.REGULAR, "menu",
                ScreenManager.Transition.SNAP);
        final List<String> answers = new ArrayList<String>();
        Runnable yes = () -> answers.add("yes");
        Runnable no = () -> answers.add("no");

        // a touch anywhere and the back key go to the dialog; back answers "no" and closes it
        game.getUpdater().showDialog(new ConfirmDialog<Game>(game, "confirm_dialog", "Exit?", "Sure?", yes, no, "Yes", "No",
                region, Color.BLACK, false));
        press(input, 10, 10);
        back(input);
        // a click on the yes button answers "yes" and closes the dialog
        ConfirmDialog<Game> dialog = new ConfirmDialog<Game>(game, "confirm_dialog", "Exit?", "Sure?", yes, no, "Yes", "No",
                region, Color.BLACK, false);
        game.getUpdater().showDialog(dialog);
        // A point inside the yes button, converted from button-local to stage to screen
        // coordinates so the tap passes through the same path as a real one.
        Vector2 button = dialog.stage.stageToScreenCoordinates(
                dialog.window.findMovie("confirm_yes_bttn").getActor().localToStageCoordinates(new Vector2(50, 20)));
        press(input, (int) button.x, (int) button.y);
        // Nothing reached the menu while a dialog was open; the answers show the first dialog
        // closed by back and the second by its yes button.
        assertEquals(Arrays.asList("menu:resume"), log);
        assertEquals(Arrays.asList("no", "yes"), answers);

        // with the dialogs gone, input reaches the screen again
        press(input, 10, 10);
        back(input);
        // Once both dialogs are gone, touch and back reach the menu again.
        assertEquals(Arrays.asList("menu:resume", "menu:touch", "menu:back"), log);
    }
}
