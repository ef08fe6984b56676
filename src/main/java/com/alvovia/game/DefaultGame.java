/*
 * Base libGDX application listener that owns a ScreenManager renderer, a PopupManager updater and
 * a Storage. Each frame it clears the screen and runs logic updates in fixed steps taken from
 * accumulated frame time. It then draws and ticks once, optionally with an FPS counter. pause,
 * resume and dispose forward to the renderer and updater. Subclasses supply the font and the
 * initial screen and may override the empty hooks.
 */
package com.alvovia.game;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.alvovia.logging.AppLogger;
import com.alvovia.movie.Movie2;
import com.alvovia.persistent.Storage;
import com.alvovia.resources.ResourceManager;
import com.alvovia.popup.PopupManager;
import com.alvovia.popup.ScreenManager;
import com.alvovia.ui.FontStyle;

public abstract class DefaultGame implements ApplicationListener {

    protected ResourceManager resources;
    protected FontStyle presetResolution;

    protected float presetScale;
    /**
     * Seconds of game time per logic update, matching Gdx delta time units.
     */
    protected float fixedStep;
    protected PopupManager updater;

    protected ScreenManager renderer;

    protected Storage storage;
    protected boolean showFps;
    protected int fps;

    protected float frameTimeAccum;

    protected int frameCount;
    /**
     * Frame time not yet consumed by fixed updates; the remainder carries over to the next frame.
     */
    private float accumulator;
    protected Color clearColor;

    protected boolean active;
    /**
     * Nesting count: each suspend adds one, while clearSuspend drops it straight to zero instead
     * of undoing one level.
     */
    protected int suspendCount;

    public boolean isSuspended() {
        return suspendCount > 0;
    }

    public void suspend() {
        ++suspendCount;
    }

    public void clearSuspend() {
        suspendCount = 0;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setClearColor(Color clearColor) {
        this.clearColor = clearColor;
    }

    public Storage getStorage() {
        return storage;
    }

    public abstract void initScreen(Movie2 initialScreen);

    public abstract BitmapFont getFont();

    public DefaultGame(float fixedStep, float width, float height) {
        this.fixedStep = fixedStep;
        // The updater is built first because the renderer takes it as an argument.
        this.updater = new PopupManager(this, 2, 3.3f);
        this.renderer = new ScreenManager(this, width, height, updater);

        storage = new Storage();

        showFps = false;
        fps = 0;
        frameTimeAccum = 0;
        frameCount = 0;

        accumulator = 0;

        clearColor = new Color(1, 1, 1, 1);

        active = true;
        suspendCount = 0;
    }

    public PlatformActions getScreen() {
        return null;
    }

    public ScreenManager getRenderer() {
        return renderer;
    }

    public PopupManager getUpdater() {
        return updater;
    }

    @Override
    public void create() {
        AppLogger.getInstance().warn("DefaultGame: create");
        Gdx.input.setCatchBackKey(true);
    }

    @Override
    public void render() {
        Gdx.gl.glClearColor(clearColor.r, clearColor.g, clearColor.b, clearColor.a);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        float delta = Gdx.graphics.getDeltaTime();

        accumulator += delta;

        frameTimeAccum += delta;
        ++frameCount;

        // FPS is recomputed about once a second from the frames counted over the elapsed time,
        // e.g. 58 frames over 1.02 s gives 56.
        if (frameTimeAccum >= 1f) {
            fps = (int) (frameCount / frameTimeAccum);
            frameTimeAccum = 0;
            frameCount = 0;
        }

        // The test is strictly greater, so exactly one step of time waits for the next frame; e.g.
        // fixedStep 0.016 and accumulator 0.035 run two updates and keep 0.003.
        while (accumulator > fixedStep) {
            renderer.update(fixedStep);
            updater.update(fixedStep);
            accumulator -= fixedStep;
        }

        // Draw errors are logged and swallowed so a bad frame does not end the loop; the fixed
        // updates above are outside this guard.
        try {
            renderer.render();

            updater.tick();

            if (showFps) {
                renderer.renderTop(getFont(), fps);
            }
        } catch (Exception e) {
            AppLogger.getInstance().error("error while render e:" + e, e);
        }
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void pause() {
        AppLogger.getInstance().warn("DefaultGame: pause");
        renderer.activate();
        updater.show();
        onPauseHook();
    }

    /**
     * Empty subclass hook, run last in pause.
     */
    public void onPauseHook() {

    }

    @Override
    public void resume() {
        AppLogger.getInstance().warn("DefaultGame: resume");
        renderer.resume();
        updater.hide();
    }

    public CleanupHook getCleanupHook() {
        return null;
    }


    @Override
    public void dispose() {
        AppLogger.getInstance().info("DefaultGame: dispose");
        renderer.dispose();
        updater.dispose();

        // This class never assigns resources, so it stays null unless a subclass sets it.
        if (this.resources != null) {
            this.resources.dispose();
        }
        // getCleanupHook returns null unless overridden and is called twice, once to test and once
        // to dispose.
        if (this.getCleanupHook() != null) {
            this.getCleanupHook().dispose();
        }
    }

    public void onEvent(String event, String ref) {
    }

    public boolean shouldSkipRender() {
        return false;
    }

    public boolean isDebugging() {
        return false;
    }

    public void onStart() {
    }

    public void onReady() {
    }

    public void onPrepare() {

    }

    public void onPrepareAssets() {

    }

    /**
     * Runs onPrepareAssets before onPrepare; both are empty here.
     */
    public void runLifecycleHooks(){
        onPrepareAssets();
        onPrepare();
    }

    public void onInit() {
    }
}
