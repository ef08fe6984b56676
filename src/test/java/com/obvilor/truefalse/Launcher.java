package com.obvilor.truefalse;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alvovia.movie.Movie2;
import com.alvovia.popup.BaseScreen;
import com.alvovia.popup.ScreenManager;
import com.obvilor.truefalse.screens.MainMenuScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import standin.StandInServer;

/**
 * Starts the game as Android starts it and prints its log until the main menu is up:
 * Robolectric brings up Android with the manifest (TFAndroidApplication), the stand-in server
 * answers for the game's servers, MainActivity is built and the main Looper runs the frames and
 * the network answers.
 * Run: mvn -B -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        StandInServer server = new StandInServer();
        server.start();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            if (runUntilMainMenu(activity, 30000) == null) {
                throw new AssertionError("the main menu did not come up");
            }
            System.out.println("Launcher: the main menu is up");
        } finally {
            server.stop();
        }
    }

    /** Runs the main Looper (frames, network answers) until MainMenuScreen is on the screen stack. */
    static MainMenuScreen runUntilMainMenu(MainActivity activity, long timeoutMillis) throws Exception {
        ScreenManager screens = ((GameScreen) activity.getApplicationListener()).getRenderer();
        Field stack = ScreenManager.class.getDeclaredField("activeScreens");
        stack.setAccessible(true);
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            List<ScreenManager.Entry> entries = (List<ScreenManager.Entry>) stack.get(screens);
            if (entries != null) {
                for (ScreenManager.Entry entry : entries) {
                    if (entry.screen instanceof MainMenuScreen) {
                        return (MainMenuScreen) entry.screen;
                    }
                }
            }
        }
        return null;
    }

    static Movie2 root(BaseScreen<?> screen) throws Exception {
        Field root = BaseScreen.class.getDeclaredField("root");
        root.setAccessible(true);
        return (Movie2) root.get(screen);
    }
}
