/*
 * Base for screens that own a SpriteBatch and an orthographic camera, and optionally a scene2d
 * Stage, and that route libGDX key, touch and gesture input through a fixed chain. Each raw input
 * event first asks inputOverride(). A hidden screen answers with a fixed result. A visible one
 * offers the event to the stage, then to the matching on-hook a subclass overrides, and finally
 * claims it if the screen is blocking. Per frame, update(delta) acts the stage, refresh() pushes
 * alpha and offset into stage and batch, and tick() draws the stage. Back and escape work with the
 * game's suspend flag before reaching onBack().
 */
package com.alvovia.popup;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.alvovia.game.DefaultGame;
import com.alvovia.movie.Movie2;
import com.alvovia.movie.MovieFactory;
import com.alvovia.ui.ScreenSize;
import com.alvovia.ui.ViewUtils;

/**
 * T is the game type, so subclasses get a typed getGame() without casts.
 */
public abstract class BaseScreen<T extends DefaultGame> implements GestureDetector.GestureListener, InputProcessor, ScreenTag {

    protected String name;

    protected T game;

    /**
     * Its actor is cast to Group by showLabel(), so it has to be set to a Group-backed movie
     * before that call.
     */
    protected Movie2 root;
    /**
     * Created lazily by the first showLabel() and reused afterwards.
     */
    protected Movie2 label;
    /**
     * Read by inputOverride(): a hidden screen that is dismissed reports every input unhandled.
     */
    protected boolean dismissed = false;
    /**
     * Set only by markClosing(false); nothing here resets it.
     */
    protected boolean closing = false;
    /**
     * Opacity that applyAlpha() writes into the stage root and the batch; starts at 1.
     */
    protected float alpha;
    /**
     * Horizontal camera shift in world units, applied by applyOffset().
     */
    protected float offsetX;
    /**
     * height and width hold the extra world size the ExtendViewport has beyond its minimum, read
     * through getExtraHeight() and getExtraWidth().
     */
    protected float height;
    protected float width;
    /**
     * Incremented once per tick() call, whether or not a stage exists.
     */
    protected long ticks;
    /**
     * When false, inputOverride() short-circuits every input event.
     */
    protected boolean visible;
    /**
     * A blocking screen claims any event that nothing else handled, so screens behind it never see
     * it.
     */
    protected boolean blocking;
    int counter = 0;
    protected SpriteBatch batch;
    protected Vector3 transform;
    /**
     * Created only when useStage is true; otherwise null.
     */
    protected Stage stage;

    /**
     * The stage's camera, also used for the batch projection so batch drawing and stage drawing
     * share one view.
     */
    protected OrthographicCamera camera;

    /**
     * Sets defaults, builds the batch and, if asked, a Stage on an ExtendViewport sized worldWidth
     * by worldHeight, then positions the camera and copies its combined matrix into the batch.
     */
    private BaseScreen(
            final String name,
            final T game,
            final boolean useStage,
            final boolean blocking,
            final boolean pivotToWidthCenter,
            final float worldWidth,
            final float worldHeight,
            final float pivotX,
            final float pivotY
    ) {
        this.name = name;
        this.game = game;
        this.visible = true;
        this.blocking = blocking;
            this.alpha = 1.0f;
            this.offsetX = 0f;
        this.width = 0;
        this.ticks = 0;
        this.batch = new SpriteBatch();
        this.transform = new Vector3();

        if (useStage) {
            stage = new Stage(new ExtendViewport(worldWidth, worldHeight,
                    new OrthographicCamera(worldWidth, worldHeight)));
            // width and height are filled in only when getViewport() has this type. Otherwise they keep 0.
            if(stage.getViewport() instanceof ExtendViewport) {
                this.width = stage.getViewport().getWorldWidth() - ((ExtendViewport) stage.getViewport()).getMinWorldWidth();
                this.height = stage.getViewport().getWorldHeight() - ((ExtendViewport) stage.getViewport()).getMinWorldHeight();
            }
            if (pivotToWidthCenter)
                ViewUtils.centerOrigin(stage, worldWidth, worldHeight);
        }

        // The cast holds for a stage built here, since its viewport was given an
        // OrthographicCamera.
        this.camera = (OrthographicCamera) this.stage.getCamera();

        if (pivotToWidthCenter)
            ViewUtils.centerOrigin(this.stage, worldWidth, worldHeight);
        else {
            // Without a centered pivot the camera looks at the middle of the world, so world (0,0)
            // is the bottom-left corner; for example an 800x480 world puts it at (400, 240).
            this.camera.position.x = worldWidth / 2;
            this.camera.position.y = worldHeight / 2;
        }

        this.camera.update(); // update camera

        // Runs after camera.update(), so batch receives camera.combined as it is after that call.
        this.batch.getProjectionMatrix().set(this.camera.combined);
    }

    public BaseScreen(T game, boolean useStage, boolean blocking, boolean pivotToWidthCenter) {
        // The public constructors pass the screen size as worldWidth/worldHeight and half of it as the
        // pivot. This one leaves name null.
        this(null, game, useStage, blocking, pivotToWidthCenter, ScreenSize.width, ScreenSize.height, ScreenSize.width / 2, ScreenSize.height / 2);
    }

    /**
     * Same defaults as the constructor above but keeps the name, which PopupManager uses as the
     * entry id.
     */
    public BaseScreen(String name, T game, boolean useStage, boolean blocking, boolean pivotToWidthCenter) {
        this(name, game, useStage, blocking, pivotToWidthCenter, ScreenSize.width, ScreenSize.height, ScreenSize.width / 2, ScreenSize.height / 2);
    }

    /**
     * Creates the label once, adds it to root's Group and places it horizontally centered at y =
     * -height/2; later calls skip creation but still pass the label to game.initScreen. Example:
     * screen width 800 and label width 200 give x = 300.
     */
    public void showLabel(String id) {
        if (this.label == null) {
            this.label = MovieFactory.createMovie(id, 0);
            ((Group) root.getActor()).addActor(this.label.getActor());
            this.label.getActor().setPosition((ScreenSize.width - this.label.getActor().getWidth()) / 2, -height / 2);
        }
        this.game.initScreen(this.label);
    }

    public String getName() {
        return name;
    }

    /**
     * 0 when the screen has no stage.
     */
    public float getExtraWidth() {
        return width;
    }

    public float getExtraHeight() {
        return height;
    }

    public T getGame() {
        return game;
    }

    public boolean isBlocking() {
        return blocking;
    }

    public boolean isDismissed() {
        return dismissed;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    /**
     * A zero offset is applied at once because refresh() only applies nonzero offsets; without
     * this, returning to 0 would leave the camera shifted. A nonzero offset waits for the next
     * refresh().
     */
    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
        if (offsetX == 0) {
            applyOffset();
        }
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Draws "requested/actual", e.g. fps 60 while libGDX reports 58 gives "60/58", 20 units from
     * the left and 6 below the top, using the batch's current projection.
     */
    public void drawFps(BitmapFont bitmapFont, int fps) {
        batch.begin();
        bitmapFont.draw(batch, fps + "/" + Gdx.graphics.getFramesPerSecond() , 20, ScreenSize.height - 6);
        batch.end();
    }

    /**
     * Keeps each color's RGB and replaces only alpha. scene2d passes the root's alpha down to its
     * children as parent alpha, and the batch color tints whatever is drawn with it next.
     */
    protected void applyAlpha() {
        // apply alpha to stage
        if (stage != null) {
            Color color = stage.getRoot().getColor();
            color.set(color.r, color.g, color.b, alpha);
            stage.getRoot().setColor(color);
        }

        // apply alpha to batch
        Color color = batch.getColor();
        color.set(color.r, color.g, color.b, alpha);
        batch.setColor(color);
    }

    /**
     * Moves the cameras so their x center is half the screen width plus offsetX. Example: width
     * 800 and offset 50 give 450, so content appears shifted 50 units left.
     */
    protected void applyOffset() {
        // apply offset to stage
        if (stage != null) {
            stage.getCamera().position.x = ScreenSize.width / 2 + offsetX;
            stage.getCamera().update();
        }


        // apply offset to batch

        camera.position.x = ScreenSize.width / 2 + offsetX;
        camera.update();

        // Must follow camera.update(), or the batch would keep the old matrix.
        batch.getProjectionMatrix().set(camera.combined);
    }

    public void update(float delta) {
        if (stage != null)
            stage.act(delta);
    }

    /**
     * Toast.update calls this every frame after setting alpha; a zero offset is skipped because
     * setOffsetX already applied it.
     */
    public void refresh(){
        applyAlpha();
        if (offsetX != 0) {
            applyOffset();
        }
    }

    /**
     * Draws only the stage; subclasses draw batch content before calling this, as PopupScreen
     * does.
     */
    public void tick() {
        if (stage != null)
            stage.draw();
        ticks++;
    }

    public long getTicks() {
        return ticks;
    }

    /**
     * Lifecycle hooks with empty bodies. PopupManager passes true to onShow and onFocus only for
     * the newest entry of each list.
     */
    public void onShow(boolean starting) {
    }

    public void onFocus(boolean focused) {
    }

    public void onHide() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    /**
     * A screen that stays visible leaves the closing flag unchanged.
     */
    public void markClosing(boolean visible) {
        // closing stays true once set.
        if (!visible)
            closing = true;
    }

    /**
     * After this the batch and stage are released, so the screen must not be drawn again.
     */
    public void dispose() {
        disposeResources();
    }

    public void disposeResources() {
        batch.dispose();
        if (stage != null)
            stage.dispose();
    }

    /**
     * Empty hook reached from keyDown or keyUp for back and escape; ConfirmDialog treats it as
     * cancel.
     */
    public void onBack() {
    }

    /*------------------------------------ INPUT -------------------------------------*/

    // null: dispatch normally; otherwise the fixed result for a hidden screen
    private Boolean inputOverride() {
        // Hidden and not dismissed returns the blocking flag, so a hidden blocking screen still
        // swallows input; hidden and dismissed returns false; visible returns null. Example: a
        // hidden blocking popup returns true and ends PopupManager's search at it.
        return (!isVisible()
                ? (!isDismissed() ? isBlocking() : false)
                : null);
    }

    // input events are dispatched to the stage first, then to the onXXX methods
    @Override
    public boolean keyDown(int keycode) {
    // result starts true and the empty branches leave it so. An event handled by the stage or
    // onKeyDown counts as consumed, and an unhandled one is still consumed when the screen is
    // blocking.
    boolean result = true;
        Boolean override = inputOverride();
        if (override != null)
            result = override;
        else if (!game.isActive() && (keycode == Input.Keys.BACK || keycode == 131) && !game.isSuspended()) { // back or escape key
            // Reached for back or escape only while the game is neither active nor suspended.
            // suspend() comes first, and onBack is skipped when shouldSkipRender() is true or the
            // app runs as an Applet, though the key still counts as handled.
            game.suspend();
            if (!game.shouldSkipRender() && Gdx.app.getType() != Application.ApplicationType.Applet)
                onBack();
        } else if (stage != null && stage.keyDown(keycode)) {
        } else if (this.onKeyDown(keycode)) {
        } else if (!this.isBlocking())
            result = false;
        return result;
    }

    @Override
    public boolean keyUp(int keycode) {
        boolean result = true;
        Boolean override = inputOverride();
        if (override != null)
            result = override;
        else {
            // Every back or escape release clears the game's suspend flag first, pairing with
            // suspend() in keyDown, even when a later branch handles the key.
            if (keycode == Input.Keys.BACK || keycode == 131) {
                game.clearSuspend();
            }
            // With the game active, back or escape calls onBack under the same render and Applet
            // checks. Otherwise the key goes through the stage, onKeyUp and blocking chain like
            // any other key.
            if (game.isActive() && (keycode == Input.Keys.BACK || keycode == 131)) {
                if (!game.shouldSkipRender() && Gdx.app.getType() != Application.ApplicationType.Applet)
                    onBack();
            } else if (stage != null && stage.keyUp(keycode)) {
            } else if (this.onKeyUp(keycode)) {
            } else if (!this.isBlocking())
                result = false;
        }
        return result;
    }

    @Override
    public boolean keyTyped(char character) {
        // The char widens to int when passed to onKeyTyped.
        boolean result = true;
        Boolean override = inputOverride();
        if (override != null)
            result = override;
        else if (stage != null && stage.keyTyped(character)) {
        } else if (this.onKeyTyped(character)) {
        } else if (!this.isBlocking())
            result = false;
        return result;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Events from any pointer other than 0 stay consumed, with result true, without reaching
        // the stage or onTouchDown, so a second finger is swallowed while the screen is visible.
        boolean result = true;
        Boolean override = inputOverride();
        if (override != null)
            result = override;
        else if (pointer != 0) {
        } else if (stage != null && stage.touchDown(screenX, screenY, pointer, button)) {
        } else if (this.onTouchDown(screenX, screenY, pointer, button)) {
        } else if (!this.isBlocking())
            result = false;
        return result;
    }


    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        // Same pointer-0 rule as touchDown.
        boolean result = true;
        Boolean override = inputOverride();
        if (override != null)
            result = override;
        else if (pointer != 0) {
        } else if (stage != null && stage.touchUp(screenX, screenY, pointer, button)) {
        } else if (this.onTouchUp(screenX, screenY, pointer, button)) {
        } else if (!this.isBlocking())
            result = false;
        return result;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        // Same pointer-0 rule as touchDown.
        boolean result = true;
        Boolean override = inputOverride();
        if (override != null)
            result = override;
        else if (pointer != 0) {
        } else if (stage != null && stage.touchDragged(screenX, screenY, pointer)) {
        } else if (this.onTouchDragged(screenX, screenY, pointer))
            ;
        else if (!this.isBlocking())
            result = false;
        return result;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        // No pointer filter here; otherwise the same chain as the key handlers.
        boolean result = true;
        Boolean override = inputOverride();
        if (override != null)
            result = override;
        else if (stage != null && stage.mouseMoved(screenX, screenY)) {
        } else if (this.onMouseMoved(screenX, screenY)) {
        } else if (!this.isBlocking())
            result = false;
        return result;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        boolean result = true;
        Boolean override = inputOverride();
        if (override != null)
            result = override;
        else if (stage != null && stage.scrolled(amountX, amountY)) {
        } else if (this.onScrolled(amountX, amountY)) {
        } else if (!this.isBlocking())
            result = false;
        return result;
    }


    /**
     * Gesture touchDown, fling, panStop and pinch always return false and bypass inputOverride;
     * only tap, longPress, pan and zoom go through the override to their on-hooks.
     */
    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean tap(float x, float y, int count, int button) {
        // Gestures have no stage or blocking step: a visible screen returns onTap's answer
        // directly.
        Boolean override = inputOverride();
        return (override != null ? override : onTap(x, y, count, button));
    }

    @Override
    public boolean longPress(float x, float y) {
        Boolean override = inputOverride();
        return (override != null ? override : onLongPress(x, y));
    }

    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        return false;
    }

    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        Boolean override = inputOverride();
        return (override != null ? override : onPan(x, y, deltaX, deltaY));
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean zoom(float initialDistance, float distance) {
        Boolean override = inputOverride();
        return (override != null ? override : onZoom(initialDistance, distance));
    }

    @Override
    public boolean pinch(Vector2 initialPointer1,
                     Vector2 initialPointer2,
                     Vector2 pointer1,
                     Vector2 pointer2
    ) {
        return false;
    }

    @Override
    public void pinchStop() {
    }

    // override these methods
    public boolean onKeyDown(int keycode) {
        // The default hooks report unhandled, so dispatch falls through to the blocking check.
        return false;
    }

    public boolean onKeyUp(int keycode) {
        return false;
    }

    public boolean onKeyTyped(int character) {
        return false;
    }

    public boolean onTouchDown(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    public boolean onTouchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    public boolean onTouchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    public boolean onMouseMoved(int screenX, int screenY) {
        return false;
    }

    public boolean onScrolled(float amountX, float amountY) {
        return false;
    }

    public boolean onLongPress(float x, float y) {
        return false;
    }

    public boolean onZoom(float initialDistance, float distance) {
        return false;
    }

    public boolean onPan(float x, float y, float deltaX, float deltaY) {
        return false;
    }

    public boolean onTap(float x, float y, int count, int button) {
        return false;
    }

}
