package com.alvovia.popup;

import com.badlogic.gdx.e_2;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.j;
import com.badlogic.gdx.math.m;
import com.alvovia.game.DefaultGame;
import com.alvovia.movie.Movie2;
import com.alvovia.movie.MovieFactory;
import com.alvovia.ui.ScreenSize;
import com.alvovia.ui.ViewUtils;

/**
 * Per-screen state: name, game, alpha, X offset and its own batch. With useStage it also has a
 * stage. Input goes to the stage first, then to the onXXX hooks. Unhandled input is reported
 * handled only when the screen is blocking.
 */
public abstract class BaseScreen<T extends DefaultGame> implements com.badlogic.gdx.d.a_2.b_2, com.badlogic.gdx.i, ScreenTag {

    protected String name;

    protected T game;

    protected Movie2 root;
    protected Movie2 label;
    protected boolean dismissed = false;
    protected boolean closing = false;
    protected float alpha;
    protected float offsetX;
    protected float height;
    protected float width;
    protected long ticks;
    protected boolean visible;
    protected boolean blocking;
    int counter = 0;
    protected j batch;
    protected m transform;
    protected com.badlogic.gdx.scenes.scene2d.h stage;

    protected com.badlogic.gdx.graphics.i buffer;

    private BaseScreen(
            final String name,
            final T game,
            final boolean useStage,
            final boolean blocking,
            final boolean pivotToWidthCenter,
            final float wFactor,
            final float hFactor,
            final float pivotX,
            final float pivotY
    ) {
        this.name = name;
        this.game = game;
        this.visible = true;
        this.blocking = blocking;
            this.alpha = 1.0f;
            this.offsetX = 0f;
        // width and height stay 0 unless the stage branch below fills them in.
        this.width = 0;
        this.ticks = 0;
        this.batch = new j();
        this.transform = new m();

        if (useStage) {
            stage = new com.badlogic.gdx.scenes.scene2d.h(new com.badlogic.gdx.utils.c.a_2(wFactor, hFactor,
                    new com.badlogic.gdx.graphics.i(wFactor, hFactor)));
            // width and height are filled in only when h() has this type. Otherwise they keep 0.
            if(stage.h() instanceof com.badlogic.gdx.utils.c.a_2) {
                this.width = stage.h().d() - ((com.badlogic.gdx.utils.c.a_2) stage.h()).a();
                this.height = stage.h().e() - ((com.badlogic.gdx.utils.c.a_2) stage.h()).b();
            }
            if (pivotToWidthCenter)
                ViewUtils.centerOrigin(stage, wFactor, hFactor);
        }

        this.buffer = (com.badlogic.gdx.graphics.i) this.stage.k();

        if (pivotToWidthCenter)
            ViewUtils.centerOrigin(this.buffer, wFactor, hFactor);
        else {
            // Without pivotToWidthCenter, these fields get half the sizes, e.g. 400 and 240 for an
            // 800x480 screen.
            this.buffer.a.a = wFactor / 2;
            this.buffer.a.b = hFactor / 2;
        }

        this.buffer.a(); // update camera

        // Runs after buffer.a(), so batch receives buffer.f as it is after that call.
        this.batch.h().a(this.buffer.f);
    }

    public BaseScreen(T game, boolean useStage, boolean blocking, boolean pivotToWidthCenter) {
        // The public constructors pass the screen size as wFactor/hFactor and half of it as the
        // pivot. This one leaves name null.
        this(null, game, useStage, blocking, pivotToWidthCenter, ScreenSize.width, ScreenSize.height, ScreenSize.width / 2, ScreenSize.height / 2);
    }

    public BaseScreen(String name, T game, boolean useStage, boolean blocking, boolean pivotToWidthCenter) {
        this(name, game, useStage, blocking, pivotToWidthCenter, ScreenSize.width, ScreenSize.height, ScreenSize.width / 2, ScreenSize.height / 2);
    }

    /**
     * The label is created and attached to root only on the first call, so root must be set by
     * then. Later calls only replay it. It is centered horizontally with its Y at -height / 2.
     */
    public void showLabel(String id) {
        if (this.label == null) {
            this.label = MovieFactory.createMovie(id, 0);
            ((com.badlogic.gdx.scenes.scene2d.e) root.getActor()).addActor(this.label.getActor());
            this.label.getActor().setPosition((ScreenSize.width - this.label.getActor().getWidth()) / 2, -height / 2);
        }
        this.game.playMovie(this.label);
    }

    public String getName() {
        return name;
    }

    public float getWidth2() {
        return width;
    }

    public float getHeight2() {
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
     * Only a zero offset is applied immediately. A nonzero offset is applied by each refresh()
     * call.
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

    public void drawFps(BitmapFont bitmapFont, int fps) {
        batch.a();
        // Drawn 20 px from the left and 6 px below the top edge.
        bitmapFont.draw(batch, fps + "/" + e_2.b.f() , 20, ScreenSize.height - 6);
        batch.b();
    }

    /**
     * Only the alpha channel changes. The color is read, modified and written back, so RGB tints
     * are kept.
     */
    protected void applyAlpha() {
        // apply alpha to stage
        if (stage != null) {
            Color color = stage.l().getColor();
            color.set(color.r, color.g, color.b, alpha);
            stage.l().setColor(color);
        }

        // apply alpha to batch
        Color color = batch.c();
        color.set(color.r, color.g, color.b, alpha);
        batch.a(color);
    }

    protected void applyOffset() {
        // apply offset to stage
        if (stage != null) {
            // X is the screen center shifted by offsetX: width 800 with offset -100 gives 300.
            stage.k().a.a = ScreenSize.width / 2 + offsetX;
            stage.k().a();
        }


        // apply offset to batch

        buffer.a.a = ScreenSize.width / 2 + offsetX;
        buffer.a();

        batch.h().a(buffer.f);
    }

    public void update(float delta) {
        if (stage != null)
            stage.a(delta);
    }

    /**
     * Alpha is pushed on every call. A zero offset is skipped because setOffsetX already applied
     * it.
     */
    public void refresh(){
        applyAlpha();
        if (offsetX != 0) {
            applyOffset();
        }
    }

    public void tick() {
        if (stage != null)
            stage.a();
        ticks++;
    }

    public long getTicks() {
        return ticks;
    }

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
     * A permanent close leaves the closing flag unchanged.
     */
    public void markClosing(boolean permanent) {
        if (!permanent)
            closing = true;
    }

    public void dispose() {
        disposeResources();
    }

    public void disposeResources() {
        batch.dispose();
        if (stage != null)
            stage.dispose();
    }

    public void onBack() {
    }

    /*------------------------------------ INPUT -------------------------------------*/

    // null: dispatch normally; otherwise the fixed result for a hidden screen
    private Boolean inputOverride() {
        // A hidden screen that is not dismissed returns isBlocking(), so a hidden blocking screen
        // still consumes input. A hidden dismissed screen returns false. A visible screen returns
        // null.
        return (!isVisible()
                ? (!isDismissed() ? isBlocking() : false)
                : null);
    }

    // input events are dispatched to the stage first, then to the onXXX methods
    @Override
    public boolean b_(int keycode) {
    // Keycodes 4 and 131 are the back/escape keys. On key-down while the game is inactive and not
    // suspended, the game is suspended. onBack also runs unless rendering is skipped or the app
    // type is Applet. Each empty branch means the event was consumed.
    boolean result = true;
        Boolean override = inputOverride();
        if (override != null)
            result = override;
        else if (!game.isActive() && (keycode == 4 || keycode == 131) && !game.isSuspended()) { // back or escape key
            game.suspend();
            if (!game.shouldSkipRender() && e_2.a.n() != com.badlogic.gdx.a_2.a_3.Applet)
                onBack();
        } else if (stage != null && stage.b_(keycode)) {
        } else if (this.onKeyDown(keycode)) {
        } else if (!this.isBlocking())
            result = false;
        return result;
    }

    @Override
    public boolean c_(int keycode) {
        boolean result = true;
        Boolean override = inputOverride();
        if (override != null)
            result = override;
        else {
            // Any back/escape key-up clears the suspend flag before the checks below. onBack fires
            // here only while the game is active.
            if (keycode == 4 || keycode == 131) {
                game.clearSuspend();
            }
            if (game.isActive() && (keycode == 4 || keycode == 131)) {
                if (!game.shouldSkipRender() && e_2.a.n() != com.badlogic.gdx.a_2.a_3.Applet)
                    onBack();
            } else if (stage != null && stage.c_(keycode)) {
            } else if (this.onKeyUp(keycode)) {
            } else if (!this.isBlocking())
                result = false;
        }
        return result;
    }

    @Override
    public boolean a(char character) {
        boolean result = true;
        Boolean override = inputOverride();
        if (override != null)
            result = override;
        else if (stage != null && stage.a(character)) {
        } else if (this.onKeyTyped(character)) {
        } else if (!this.isBlocking())
            result = false;
        return result;
    }

    @Override
    public boolean a(int screenX, int screenY, int pointer, int button) {
        boolean result = true;
        Boolean override = inputOverride();
        if (override != null)
            result = override;
        else if (pointer != 0) {
        } else if (stage != null && stage.a(screenX, screenY, pointer, button)) {
        } else if (this.onTouchUp(screenX, screenY, pointer, button)) {
        } else if (!this.isBlocking())
            result = false;
        return result;
    }


    @Override
    public boolean b(int screenX, int screenY, int pointer, int button) {
        boolean result = true;
        Boolean override = inputOverride();
        if (override != null)
            result = override;
        else if (pointer != 0) {
        } else if (stage != null && stage.b(screenX, screenY, pointer, button)) {
        } else if (this.onTouchDragged(screenX, screenY, pointer, button)) {
        } else if (!this.isBlocking())
            result = false;
        return result;
    }

    @Override
    public boolean a(int screenX, int screenY, int pointer) {
        boolean result = true;
        Boolean override = inputOverride();
        if (override != null)
            result = override;
        else if (pointer != 0) {
        } else if (stage != null && stage.a(screenX, screenY, pointer)) {
        } else if (this.onTouchDownAt(screenX, screenY, pointer))
            ;
        else if (!this.isBlocking())
            result = false;
        return result;
    }

    @Override
    public boolean a(int screenX, int screenY) {
        boolean result = true;
        Boolean override = inputOverride();
        if (override != null)
            result = override;
        else if (stage != null && stage.a(screenX, screenY)) {
        } else if (this.onMouseMoved(screenX, screenY)) {
        } else if (!this.isBlocking())
            result = false;
        return result;
    }

    @Override
    public boolean c(int amount) {
        boolean result = true;
        Boolean override = inputOverride();
        if (override != null)
            result = override;
        else if (stage != null && stage.c(amount)) {
        } else if (this.onScrolled(amount)) {
        } else if (!this.isBlocking())
            result = false;
        return result;
    }


    @Override
    public boolean a(float x, float y, int pointer, int button) {
        // Returns false regardless of visibility or blocking.
        return false;
    }

    @Override
    public boolean b(float x, float y, int pointer, int button) {
        Boolean override = inputOverride();
        return (override != null ? override : onTouchDown(x, y, pointer, button));
    }

    @Override
    public boolean a(float x, float y) {
        Boolean override = inputOverride();
        return (override != null ? override : onTapUp(x, y));
    }

    @Override
    public boolean a(float x, float y, int pointer) {
        return false;
    }

    @Override
    public boolean a(float initialDistance, float distance, float x, float y) {
        Boolean override = inputOverride();
        return (override != null ? override : onPinch(initialDistance, distance, x, y));
    }

    @Override
    public boolean c(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean b(float x, float y) {
        Boolean override = inputOverride();
        return (override != null ? override : onTapDown(x, y));
    }

    @Override
    public boolean a(com.badlogic.gdx.math.l initialPointer1,
                     com.badlogic.gdx.math.l initialPointer2,
                     com.badlogic.gdx.math.l pointer1,
                     com.badlogic.gdx.math.l pointer2
    ) {
        return false;
    }

    @Override
    public void g_() {
    }

    // override these methods
    public boolean onKeyDown(int keycode) {
        return false;
    }

    public boolean onKeyUp(int keycode) {
        return false;
    }

    public boolean onKeyTyped(int character) {
        return false;
    }

    public boolean onTouchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    public boolean onTouchDragged(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    public boolean onTouchDownAt(int screenX, int screenY, int pointer) {
        return false;
    }

    public boolean onMouseMoved(int screenX, int screenY) {
        return false;
    }

    public boolean onScrolled(int amount) {
        return false;
    }

    public boolean onTapUp(float x, float y) {
        return false;
    }

    public boolean onTapDown(float x, float y) {
        return false;
    }

    /**
     * The caller passes initialDistance, distance, x, y in that order.
     */
    public boolean onPinch(float x, float y, float initialDistance, float distance) {
        return false;
    }

    public boolean onTouchDown(float x, float y, int pointer, int button) {
        return false;
    }

}
