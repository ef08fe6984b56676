package com.obvilor.truefalse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;

import com.alvovia.movie.Movie2;
import com.alvovia.movie.MovieElement;
import com.alvovia.popup.BaseScreen;
import com.alvovia.popup.PopupManager;
import com.alvovia.popup.PopupScreen;
import com.alvovia.popup.ScreenManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.obvilor.truefalse.screens.MainMenuScreen;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.StandInServer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.LinkedList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Plays the started game as a player does: MainActivity built as Android builds it, the main
 * Looper run frame by frame, taps and keys through Gdx.input, results read off the screens.
 */
final class Player {

    final ActivityController<MainActivity> controller;
    final MainActivity activity;
    final GameScreen game;
    final MainMenuScreen menu;

    private Player(ActivityController<MainActivity> controller, MainMenuScreen menu) {
        this.controller = controller;
        this.activity = controller.get();
        this.game = (GameScreen) activity.getApplicationListener();
        this.menu = menu;
    }

    /** Builds MainActivity and runs the Looper until the main menu is up. */
    static Player start() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainMenuScreen menu = Launcher.runUntilMainMenu(controller.get(), 20000);
        assertNotNull("the main menu was not reached", menu);
        return new Player(controller, menu);
    }

    /**
     * Starts the stand-in server on the game's port with its data, the game data changed by the
     * given name/value pairs, as a config from the server changes it.
     */
    static StandInServer serve(Object... gameData) throws Exception {
        File dir = Files.createTempDirectory("standin").toFile();
        Files.copy(new File("stubs/standin/adconfig.json").toPath(), new File(dir, "adconfig.json").toPath());
        JsonObject config = JsonParser.parseString(new String(Files.readAllBytes(
                new File("stubs/standin/gameconfig.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        for (int i = 0; i < gameData.length; i += 2) {
            config.getAsJsonObject("gameData").add((String) gameData[i], JsonParser.parseString(String.valueOf(gameData[i + 1])));
        }
        Files.write(new File(dir, "gameconfig.json").toPath(), config.toString().getBytes(StandardCharsets.UTF_8));
        StandInServer server = new StandInServer(StandInServer.DEFAULT_PORT, dir);
        server.start();
        return server;
    }

    /** The menu can come up before the servers answer: runs on until both configs are in. */
    static Player startWithConfigs() throws Exception {
        Player player = start();
        idleUntil(() -> player.game.getGameHost().getServerVersion() != null && player.game.getAdvarConfig().isOnline());
        return player;
    }

    /** Runs frames, the network answering meanwhile, until the condition holds or 10 s have passed. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle(1);
            Thread.sleep(2);
        }
    }

    /** The player leaves the game (say, for the store) and comes back to it. */
    void pauseAndResume() {
        controller.pause();
        idle(5);
        controller.resume();
        idle(30);
    }

    /** The address of the next page the game opened (a VIEW intent), or null when it opened none. */
    static String nextStartedUrl() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    /** The device loses its network, as the game sees it at its next start. */
    static void networkDown() {
        shadowOf(connectivity()).setActiveNetworkInfo(null);
    }

    /** The device gets on Wi-Fi and Android tells the apps so, then a few frames run. */
    static void networkUp() {
        shadowOf(connectivity()).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(5);
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** The package is installed on the device. */
    static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Runs the main Looper for this many 16 ms frames. */
    static void idle(int frames) {
        for (int i = 0; i < frames; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** The screen on top of the screen stack. */
    BaseScreen<?> top() throws Exception {
        return ((LinkedList<ScreenManager.Entry>) field(ScreenManager.class, game.getRenderer(), "activeScreens"))
                .peekLast().screen;
    }

    /** The open dialogs, first shown first. */
    List<PopupManager.Entry> dialogs() throws Exception {
        return (List<PopupManager.Entry>) field(PopupManager.class, game.getUpdater(), "dialogs");
    }

    /** The window of the first open dialog. */
    Movie2 dialogWindow() throws Exception {
        return (Movie2) field(PopupScreen.class, dialogs().get(0).screen, "window");
    }

    /** The named button of the first open dialog. */
    Actor dialogButton(String name) throws Exception {
        return dialogWindow().findMovie(name).getActor();
    }

    /** Presses Back on the device, then runs a few frames. */
    void pressBack() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(30);
    }

    /** Where the game stores its common data (best results, settings, the round). */
    static SharedPreferences commonPrefs() {
        TrueFalseGameProvider services = TFAndroidApplication.getInstance().getServices();
        String storageId = services.getIdentifier() + services.getGameSettings().getAssetsFolder()
                + "cmn" + services.getGameSettings().getAssetsVersion();
        return RuntimeEnvironment.getApplication().getSharedPreferences(storageId, 0);
    }

    /** Taps the middle of the actor on the screen that holds it, then runs a few frames. */
    static void tap(Actor actor) {
        Vector2 at = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        Stage stage = actor.getStage();
        stage.stageToScreenCoordinates(at);
        Gdx.input.getInputProcessor().touchDown((int) at.x, (int) at.y, 0, 0);
        Gdx.input.getInputProcessor().touchUp((int) at.x, (int) at.y, 0, 0);
        idle(30);
    }

    static void tap(MovieElement element) {
        tap(element.getActor());
    }

    static String text(Movie2 root, String name) {
        return ((Label) root.findText(name).getActor()).getText().toString();
    }

    static Object field(Class<?> owner, Object object, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }
}
