package com.obvilor.truefalse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alvovia.common.server.RequestCallback;
import com.alvovia.movie.Movie2;
import com.alvovia.popup.BaseScreen;
import com.alvovia.popup.PopupManager;
import com.alvovia.popup.PopupScreen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.obvilor.truefalse.screens.MainMenuScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    private MainMenuScreen start() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainMenuScreen menu = Launcher.runUntilMainMenu(activity, 20000);
        assertNotNull("the main menu was not reached", menu);
        return menu;
    }

    private static String text(Movie2 root, String name) {
        return ((Label) root.findText(name).getActor()).getText().toString();
    }

    private static Object field(Class<?> owner, Object object, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    @Test
    public void startReachesMainMenuShowingStoredBestResult() throws Exception {
        TrueFalseGameProvider services = TFAndroidApplication.getInstance().getServices();
        String storageId = services.getIdentifier() + services.getGameSettings().getAssetsFolder()
                + "cmn" + services.getGameSettings().getAssetsVersion();
        RuntimeEnvironment.getApplication().getSharedPreferences(storageId, 0).edit()
                .putString("commonObj", "{\"bestResult\":42,\"soundOn\":true}").commit();

        MainMenuScreen menu = start();

        Movie2 root = Launcher.root(menu);
        assertEquals("42%", text(root, "mm_best_result_txt"));
        // the current language (English, slot 1) is pointed at
        assertTrue(root.findMovie("mm_langs").findMovie("lang_1").findMovie("lang_pointer").getActor().isVisible());
        assertFalse(root.findMovie("mm_langs").findMovie("lang_2").findMovie("lang_pointer").getActor().isVisible());
    }

    @Test
    public void mainMenuShowsPlaceFromTheBestTopAnswer() throws Exception {
        final Map<String, RequestCallback> requests = new HashMap<String, RequestCallback>();
        TFAndroidApplication.getInstance().getServices().setRequester((url, callback) -> requests.put(url, callback));
        MainMenuScreen menu = start();

        RequestCallback top = requests.get("http://127.0.0.1:18765/top/best?resultBest=-1");
        assertNotNull(requests.keySet().toString(), top);
        top.onResponse("{\"dayOfPlay\":3,\"result\":80,\"less\":5,\"eq\":3,\"more\":11}");

        assertEquals("# 12 ", text(Launcher.root(menu), "mm_today_place_txt"));
        assertEquals("/ 19", text(Launcher.root(menu), "mm_today_place_of_txt"));
    }

    @Test
    public void backOnMainMenuAsksToExitAndNoClosesTheQuestion() throws Exception {
        start();
        GameScreen game = (GameScreen) activity.getApplicationListener();
        Gdx.input.getInputProcessor().keyDown(Input.Keys.BACK);
        Gdx.input.getInputProcessor().keyUp(Input.Keys.BACK);
        idle(30);
        List<?> dialogs = (List<?>) field(PopupManager.class, game.getUpdater(), "dialogs");
        assertEquals(1, dialogs.size());

        BaseScreen<?> dialog = ((PopupManager.Entry) dialogs.get(0)).screen;
        Actor no = ((Movie2) field(PopupScreen.class, dialog, "window")).findMovie("confirm_no_bttn").getActor();
        Vector2 at = no.localToStageCoordinates(new Vector2(no.getWidth() / 2, no.getHeight() / 2));
        ((Stage) field(BaseScreen.class, dialog, "stage")).stageToScreenCoordinates(at);
        Gdx.input.getInputProcessor().touchDown((int) at.x, (int) at.y, 0, 0);
        Gdx.input.getInputProcessor().touchUp((int) at.x, (int) at.y, 0, 0);
        idle(30);

        assertTrue(dialogs.isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void reportErrorShowsAToast() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).create().get();
        activity.reportError("no connection");
        idle(1);
        assertEquals("no connection", ShadowToast.getTextOfLatestToast());
    }

    private static void idle(int frames) {
        for (int i = 0; i < frames; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }
}
