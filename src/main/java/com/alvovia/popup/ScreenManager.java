/*
 * Keeps a stack of screens, with the last entry as the top, and replaces whole stacks through a
 * two-state machine. A replacing push builds a pending list and either commits it at once or
 * enters SWAPPING. In SWAPPING, each state-machine update fades or slides both lists until the
 * duration is reached, and entering IDLE then commits the pending list. Input arrives through
 * InputProxy, which gives touches to the gesture detector and sends the rest back to this class.
 * In IDLE the popups see some events first, then the active screens. Push and hide calls made
 * while screens are being updated or committed are queued in deferredActions and replayed once
 * that pass ends.
 */
package com.alvovia.popup;

import aurelienribon.tweenengine.TweenManager;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.alvovia.game.DefaultGame;
import com.alvovia.ui.ReverseIterable;
import com.alvovia.ui.ScreenSize;
import com.alvovia.ui.StateCallback;
import com.alvovia.ui.StateMachine;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serves as its own gesture listener, raw input processor and state callback, so one instance
 * receives gesture events, plain input events and the state machine's hooks.
 */
public class ScreenManager implements GestureDetector.GestureListener, InputProcessor, StateCallback {
    private DefaultGame game;
    private PopupManager popups;

    /**
     * Entries in push order, where peekLast is the top that new pushes cover; commitScreens
     * replaces the whole list rather than merging into it.
     */
    private LinkedList<Entry> activeScreens;
    /**
     * Non-null from a replacing push until its commit; during SWAPPING, pushTagged and
     * hideAnimated act on this list instead of activeScreens.
     */
    private LinkedList<Entry> pendingScreens;

    private StateMachine<State> stateMachine;
    /**
     * Transition of the swap in progress; read on every SWAPPING update and by
     * applySlideTransition to choose the slide direction.
     */
    private Transition transition;

    private TweenManager animator;
    private InputProxy inputProxy;
    /**
     * When non-null, every push or hide that runs immediately, rather than being queued, first
     * calls its onClose.
     */
    private Callback backdrop;

    /**
     * True while IDLE updates the active screens or while entering IDLE commits the pending list;
     * push and hide calls made then are queued, because changing a LinkedList inside its for-each
     * loop would throw ConcurrentModificationException.
     */
    private boolean dispatching;

    /**
     * Seconds of state-machine elapsed time that a fade or slide lasts before the switch back to
     * IDLE.
     */
    private float transitionDuration;
    private float screenWidth;

    /**
     * Iteration runs over a snapshot, so the replay loops cannot fail if the list changes while
     * they run; the list is cleared after each replay.
     */
    private List<Runnable> deferredActions;

    public static enum State {
        IDLE,
        SWAPPING
    }

    public static enum Transition {
        SNAP,
        CROSS_FADE,
        TRANSITION_LEFT,
        TRANSITION_RIGHT
    }

    public static enum Layer {
        REGULAR,
        OVERLAY,
        DIALOG
    }

    /**
     * One stack slot. Setting finished makes the next updateScreens pass dispose and remove it,
     * and removeOnFinish also pauses screens beneath it.
     */
    public static class Entry {
        public BaseScreen screen;
        public Layer layer;
        public String tag;
        public boolean finished = false;
        public boolean removeOnFinish = false;

        public Entry(BaseScreen screen, Layer layer, String tag) {
            this.screen = screen;
            this.layer = layer;
            this.tag = tag;
        }

        /**
         * True for the same screen instance or an equal tag; tag.equals needs this entry's tag to
         * be non-null. pushTagged uses this to detect a duplicate top.
         */
        public boolean matches(Entry e) {
            return screen == e.screen || tag.equals(e.tag);
        }
    }

    /**
     * Touch down, up and drag go to GestureDetector first and reach fallbackInput only when it
     * reports them unhandled; key, mouse-move and scroll events skip the detector.
     */
    public class InputProxy extends GestureDetector {
        InputProcessor fallbackInput;

        /**
         * tapCountInterval is given to setTapCountInterval, the time in seconds within which
         * repeated taps add to one tap count.
         */
        public InputProxy(GestureDetector.GestureListener listener, InputProcessor fallback, float tapCountInterval) {
            super(listener);
            setTapCountInterval(tapCountInterval);
            fallbackInput = fallback;
        }

        @Override
        public boolean touchDown(int screenX, int screenY, int pointer, int button) {
            if (super.touchDown(screenX, screenY, pointer, button)) {
                return true;
            }
            return fallbackInput.touchDown(screenX, screenY, pointer, button);
        }

        @Override
        public boolean touchUp(int screenX, int screenY, int pointer, int button) {
            if (super.touchUp(screenX, screenY, pointer, button)) {
                return true;
            }
            return fallbackInput.touchUp(screenX, screenY, pointer, button);
        }

        @Override
        public boolean touchDragged(int screenX, int screenY, int pointer) {
            if (super.touchDragged(screenX, screenY, pointer)) {
                return true;
            }
            return fallbackInput.touchDragged(screenX, screenY, pointer);
        }

        @Override
        public boolean keyDown(int keycode) {
            return fallbackInput.keyDown(keycode);
        }

        @Override
        public boolean keyUp(int keycode) {
            return fallbackInput.keyUp(keycode);
        }

        @Override
        public boolean keyTyped(char character) {
            return fallbackInput.keyTyped(character);
        }

        @Override
        public boolean mouseMoved(int screenX, int screenY) {
            return fallbackInput.mouseMoved(screenX, screenY);
        }

        @Override
        public boolean scrolled(float amountX, float amountY) {
            return fallbackInput.scrolled(amountX, amountY);
        }
    }

    /**
     * The exit hook routes to onExitState and the enter hook routes to onEnterState. Any change to
     * that mapping changes when pending screens get committed.
     */
    @Override
    public void onStateExit(Enum state) {
        onExitState((State) state);
    }

    @Override
    public void onStateUpdate(Enum state, float elapsed) {
        // The cast selects the State overload; without it this call would resolve to this same
        // method and recurse.
        onStateUpdate((State) state, elapsed);
    }

    @Override
    public void onStateEnter(Enum state) {
        onEnterState((State) state);
    }

    public ScreenManager(DefaultGame game, float animationDuration, float screenWidth, PopupManager popups) {
        this.game = game;
        this.animator = new TweenManager();

        // Passing this as the callback makes the machine's hooks drive onEnterState and
        // onStateUpdate below.
        this.stateMachine = new StateMachine<State>(this, State.IDLE);

        this.popups = popups;
        // The active stack starts empty, so pushTagged and hideAnimated can peek at it before the
        // first pushWithTag. The pending stack exists only while a push is being committed.
        this.activeScreens = new LinkedList<Entry>();
        this.pendingScreens = null;

        this.dispatching = false;
        this.deferredActions = new CopyOnWriteArrayList<Runnable>();

        // Multiplying by 1.0f leaves the value unchanged, so each fade or slide lasts
        // animationDuration.
        this.transitionDuration = 1.0f * animationDuration;
        this.screenWidth = screenWidth;
    }

    /**
     * Must run before getInputProcessor, which returns null until then; screenWidth is passed as
     * the proxy's tap-count interval.
     */
    public void init() {
        this.inputProxy = new InputProxy(this, this, screenWidth);
    }

    public InputProxy getInputProcessor() {
        return inputProxy;
    }

    /**
     * Each active screen gets onShow, and only the first entry the reverse iterator yields
     * receives true.
     */
    public void activate() {
        showScreens(activeScreens);
    }

    /**
     * Same walk as activate, but calls onFocus instead of onShow.
     */
    public void resume() {
        focusScreens(activeScreens);
    }

    /**
     * Disposes both lists and empties them; the pending list is null unless a swap is under way,
     * and disposeScreens skips null.
     */
    public void dispose() {
        disposeScreens(activeScreens);
        disposeScreens(pendingScreens);
    }

    /**
     * During a swap both lists tick; the slide timer watches the incoming screen's tick count.
     */
    public void render() {
        tickScreens(activeScreens);
        tickScreens(pendingScreens);
    }

    /**
     * While swapping, the tops of both lists draw the frame rate.
     */
    public void renderTop(BitmapFont font, int currFps) {
        if (activeScreens != null) {
            Entry top = activeScreens.peekLast();
            if (top != null) {
                top.screen.drawFps(font, currFps);
            }
        }

        if (pendingScreens != null) {
            Entry top = pendingScreens.peekLast();
            if (top != null) {
                top.screen.drawFps(font, currFps);
            }
        }
    }

    /**
     * The state machine step, which runs the state update and may switch state, comes before the
     * tween animator advances.
     */
    public void update(float deltaSeconds) {
        advanceTime(deltaSeconds);
        animator.update(deltaSeconds);
    }

    // Replaces the whole stack with the given screen, tagged with its name.
    public boolean pushWithTransition(final BaseScreen screen, final Layer layer, final Transition transition) {
        final String tag = screen.getName();
        return pushWithTag(screen, layer, tag, transition);
    }

    // Same as above but with a custom tag
    public boolean pushWithTag(final BaseScreen screen, final Layer layer, final String tag, final Transition transition) {

        // Only IDLE accepts a replacing push; during SWAPPING this returns false and the request
        // is dropped. A queued request returns true, and the result of its later replay is
        // discarded.
        if (isIdle()) {
            if (dispatching) {
                // deferred until the current dispatch is done
                deferredActions.add(new Runnable() {
                    @Override
                    public void run() {
                        pushWithTag(screen, layer, tag, transition);
                    }
                });
                return true;
            }

            if (backdrop != null)
                backdrop.onClose();

            this.transition = transition;
            // The new stack holds just this screen; everything on the active list is disposed when
            // it commits.
            this.pendingScreens = new LinkedList<Entry>();

            final Entry entry = new Entry(screen, layer, tag);
            this.pendingScreens.add(entry);

            // Active entries get markClosing(false) and the new entry gets markClosing(true).
            setScreensVisible(activeScreens, false);
            setScreensVisible(pendingScreens, true);

            // SNAP commits right here and stays IDLE, without the dispatching flag or deferred
            // replay that a commit on entering IDLE has; every other transition enters SWAPPING,
            // whose enter hook sets up the fade or slide.
            switch (transition) {
                case SNAP:
                    commitScreens(pendingScreens);
                break;

                default:
                    setState(State.SWAPPING);
                break;
            }
            return true;
        }

        return false;
    }

    public boolean pushOrReplace(final BaseScreen screen, final Layer layer, final boolean replaceSameName) {
        return pushTagged(screen, layer, screen.getName(), replaceSameName);
    }

    /**
     * Adds on top of the current stack instead of replacing it; returns false for a null screen,
     * or for a matching top when replaceSameName is false.
     */
    public boolean pushTagged(final BaseScreen screen, final Layer layer, final String tag, final boolean replaceSameName) {
        if (screen == null) {
            return false;
        }

        if (dispatching) {
            // deferred until the current dispatch is done
            deferredActions.add(new Runnable() {
                @Override
                public void run() {
                    pushTagged(screen, layer, tag, replaceSameName);
                }
            });
            return true;
        } else {
            if (backdrop != null)
                backdrop.onClose();
        }

        // During a swap the screen goes onto the pending list, because anything left on the active
        // list is disposed at commit.
        LinkedList<Entry> screens = !isSwapping() ? activeScreens : pendingScreens;

        final Entry top = screens.peekLast();
        final Entry newTop = new Entry(screen, layer, tag);
        // An empty stack simply takes the screen as its only entry.
        if (top == null) {
            screens.add(newTop);
        } else if (top.matches(newTop)) {
            if (!replaceSameName) {
                return false;
            } else {
                // replace this screen:
                top.screen.dispose();
                // The disposed top is removed before the replacement is added, so the stack size
                // stays the same, and the old top gets no onHide.
                screens.pollLast();
                screens.add(newTop);
            }
        } else {
            // notify the current top that it is being covered
            top.screen.onHide();
            screens.add(newTop);
        }

        // The new top is resumed here directly; screens from a replacing push are resumed later by
        // initScreens at commit.
        newTop.screen.onResume();
        return true;
    }

    public boolean hide(final ScreenTag target) {
        return hideAnimated(target, false);
    }

    /**
     * Only the top entry can be hidden, and it must be the same instance; otherwise this returns
     * false. The entry is only flagged here and is disposed on the next updateScreens pass, with
     * animated stored as removeOnFinish.
     */
    public boolean hideAnimated(final ScreenTag target, final boolean animated) {
        if (dispatching) {
            // deferred until the current dispatch is done
            deferredActions.add(new Runnable() {
                @Override
                public void run() {
                    hideAnimated(target, animated);
                }
            });
            return true;
        } else {
            if (backdrop != null)
                backdrop.onClose();
        }

        LinkedList<Entry> screens = !isSwapping() ? activeScreens : pendingScreens;

        Entry e = screens.peekLast();
        if (e != null && e.screen == target) {
            e.finished = true;
            e.removeOnFinish = animated;
            return true;
        }

        return false;
    }

    /**
     * Old screens are disposed and the list cleared before the new list takes over; each new entry
     * is then resumed, made visible, set to alpha 1 and offset 0, which undoes the fade or slide
     * setup.
     */
    private void commitScreens(LinkedList<Entry> screens) {
        // dispose the previous stack
        disposeScreens(activeScreens);
        activeScreens = screens;
        pendingScreens = null;
        initScreens(activeScreens);
    }

    public boolean isSwapping() {
        return getState() == State.SWAPPING;
    }

    public boolean isIdle() {
        return getState() == State.IDLE;
    }

    public boolean isAcceptingInput() {
        // Process input only in IDLE state.
        return getState() == State.IDLE;
    }

    public void onEnterState(State state) {
        switch (state) {
            case IDLE: {
                // The flag is raised around the commit, so any push or hide made while screens are
                // disposed or resumed is queued.
                dispatching = true;
                // entering IDLE commits the pending screens
                commitScreens(pendingScreens);
                dispatching = false;

                // Replay runs after dispatching is cleared, so each queued call takes effect at
                // once instead of being queued again; calls run in the order they were queued.
                for (Runnable r : deferredActions) {
                    r.run();
                }
                deferredActions.clear();
            }
            break;

            // Prepares the first frame of the swap; a later step on the state machine moves things
            // forward.
            case SWAPPING: {
                // sets visibility/alpha/offset for the transition:
                if (transition == Transition.CROSS_FADE) {
                    applyFadeVisibility(activeScreens, pendingScreens);
                }

                if ((transition == Transition.TRANSITION_LEFT) ||
                        (transition == Transition.TRANSITION_RIGHT)) {
                    applySlideTransition(activeScreens, pendingScreens);
                }
            }
            break;
        }
    }

    public void onExitState(State state) {
    }

    public void onStateUpdate(State state, float elapsedSeconds) {
        switch (state) {
            case IDLE: {
                dispatching = true;
                // An IDLE step updates only the active list, with the same queue-then-replay guard
                // as the commit.
                updateScreens(activeScreens, elapsedSeconds);
                dispatching = false;

                for (Runnable r : deferredActions) {
                    r.run();
                }
                deferredActions.clear();
            }
            break;

            case SWAPPING: {
                if (transition == Transition.CROSS_FADE) {
                    // Example: duration 0.5 and elapsed 0.2 give alpha 0.4, so the active screens
                    // draw at 0.6 and the pending screens at 0.4; once elapsed reaches 0.5 the
                    // switch to IDLE commits and restores alpha 1.
                    if (stateMachine.getElapsed() >= transitionDuration) {
                        setState(State.IDLE);
                    } else {
                        float alpha = Math.min(stateMachine.getElapsed() / transitionDuration, 1.0f);
                        setScreensAlpha(activeScreens, 1.0f - alpha);
                        setScreensAlpha(pendingScreens, alpha);
                    }
                } else if (transition == Transition.TRANSITION_LEFT ||
                        transition == Transition.TRANSITION_RIGHT) {
                    if (stateMachine.getElapsed() >= transitionDuration) {
                        setState(State.IDLE);
                    } else {
                        // check first frame
                        if (pendingScreens.getFirst().screen.getTicks() <= 1) {
                            // restart the timer while the incoming screen is on its first frame
                            stateMachine.resetElapsed();
                        }

                        float alpha = Math.min(stateMachine.getElapsed() / transitionDuration, 1.0f);
                        // Example: ScreenSize.width 800, extraWidth 0, TRANSITION_LEFT, alpha 0.25
                        // give an active offset of 200 and a pending offset of 800 × (0.25 − 1) =
                        // −600; at alpha 0 the pending offset is −800, where applySlideTransition
                        // placed it, and at alpha 1 it is 0.
                        int direction = (transition == Transition.TRANSITION_LEFT) ? 1 : -1;

                        slideScreens(activeScreens, direction * alpha);
                        slideScreens(pendingScreens, direction * (alpha - 1.0f));
                    }
                }

                // Both lists keep refreshing, and can finish entries, for the whole swap, whatever
                // the transition.
                updateScreens(activeScreens, elapsedSeconds);
                updateScreens(pendingScreens, elapsedSeconds);
            }
            break;
        }
    }

    /**
     * Both lists are hidden; the outgoing screens start at alpha 1 and the incoming ones at 0,
     * which matches the first crossfade step.
     */
    private void applyFadeVisibility(LinkedList<Entry> fadeOutScreens, LinkedList<Entry> fadeInScreens) {
        if (fadeOutScreens != null) {
            for (Entry e : fadeOutScreens) {
                e.screen.setVisible(false);
                e.screen.setAlpha(1.0f);
            }
        }
        if (fadeInScreens != null) {
            for (Entry e : fadeInScreens) {
                e.screen.setVisible(false);
                e.screen.setAlpha(0.0f);
            }
        }
    }

    /**
     * Incoming screens are placed one full width, extraWidth plus ScreenSize.width, off to one
     * side: negative for TRANSITION_LEFT and positive otherwise. Outgoing screens keep their
     * offsets.
     */
    private void applySlideTransition(LinkedList<Entry> transitionOutScreens, LinkedList<Entry> transitionInScreens) {
        if (transitionOutScreens != null) {
            for (Entry e : transitionOutScreens) {
                e.screen.setVisible(false);
            }
        }
        if (transitionInScreens != null) {
            for (Entry e : transitionInScreens) {
                e.screen.setVisible(false);
                float xoffset = e.screen.getExtraWidth() + ScreenSize.width;
                int dir = transition == Transition.TRANSITION_LEFT ? -1 : 1;
                e.screen.setOffsetX(dir * xoffset);
                e.screen.applyOffset();
            }
        }
    }

    // Called from onStateUpdate for the active and, while swapping, the pending stack.
    private void updateScreens(LinkedList<Entry> screens, float elapsedSeconds) {
        if (screens != null) {
            for (Entry e : screens) {
                // Finished entries are neither refreshed nor updated; the pass below removes them.
                if (e.finished) {
                    continue;
                }

                e.screen.refresh();

                if (e.screen.isVisible()) {
                    e.screen.update(elapsedSeconds);
                }
            }

            // Disposes finished entries; one finished with removeOnFinish pauses the
            // entries that follow it, up to and including the first blocking one.
            boolean finalScreenFound = false;
            boolean blockerFound = false;
            // Example: a stack A(blocking), B, C(blocking), D(finished, removeOnFinish) with D on
            // top: D is disposed and removed and sets the flag, C is paused and, being blocking,
            // ends the pausing, and B and A are left alone. If D is finished without
            // removeOnFinish, nothing is paused.
            Iterator<Entry> iter = reverseIterator(screens);
            while (iter.hasNext()) {
                Entry e = iter.next();

                if (e.finished) {
                    // The |= keeps the flag set once any removed entry had removeOnFinish; after a
                    // blocker has been found, blockerFound stops any further pausing.
                    finalScreenFound |= e.removeOnFinish;
                    e.screen.dispose();
                    iter.remove();
                    continue;
                }

                if (finalScreenFound && !blockerFound) {
                    if (e.screen.isBlocking()) {
                        blockerFound = true;
                        finalScreenFound = false;
                    }

                    e.screen.onPause();
                }
            }
        }
    }

    /**
     * The list object is kept and emptied, not replaced; a null list is skipped.
     */
    private void disposeScreens(LinkedList<Entry> screens) {
        if (screens != null) {
            Iterator<Entry> iter = reverseIterator(screens);
            while (iter.hasNext()) {
                iter.next().screen.dispose();
            }
            screens.clear();
        }
    }

    private void tickScreens(LinkedList<Entry> screens) {
        if (screens != null) {
            for (Entry e : screens) {
                e.screen.tick();
            }
        }
    }

    private void showScreens(LinkedList<Entry> screens) {
        if (screens != null) {
            boolean first = true;

            Iterator<Entry> iter = reverseIterator(screens);
            while (iter.hasNext()) {
                Entry e = iter.next();
                e.screen.onShow(first);
                first = false;
            }
        }
    }

    private void focusScreens(LinkedList<Entry> screens) {
        if (screens != null) {
            boolean first = true;

            Iterator<Entry> iter = reverseIterator(screens);
            while (iter.hasNext()) {
                Entry e = iter.next();
                e.screen.onFocus(first);
                first = false;
            }
        }
    }

    /**
     * Walks in list order and calls onResume before the screen is made visible.
     */
    private void initScreens(LinkedList<Entry> screens) {
        if (screens != null) {
            for (Entry e : screens) {
                BaseScreen screen = e.screen;
                screen.onResume();
                screen.setVisible(true);
                screen.setAlpha(1.0f);
                screen.setOffsetX(0.0f);
            }
        }
    }

    /**
     * The visible argument goes to markClosing on each entry; no other screen state is changed
     * here.
     */
    private void setScreensVisible(LinkedList<Entry> screens, boolean visible) {
        if (screens != null) {
            Iterator<Entry> iter = reverseIterator(screens);
            while (iter.hasNext()) {
                Entry e = iter.next();
                e.screen.markClosing(visible);
            }
        }
    }

    private void setScreensAlpha(LinkedList<Entry> screens, float alpha) {
        if (screens != null) {
            for (Entry e : screens) {
                e.screen.setAlpha(alpha);
            }
        }
    }

    /**
     * Offset is (extraWidth + ScreenSize.width) × progress, where progress runs between −1 and 1
     * during a slide.
     */
    private void slideScreens(LinkedList<Entry> screens, float progress) {
        if (screens != null) {
            for (Entry e : screens) {
                float xoffset = e.screen.getExtraWidth() + ScreenSize.width;
                e.screen.setOffsetX(xoffset * progress);
            }
        }
    }

    public void advanceTime(float deltaSeconds) {
        stateMachine.update(deltaSeconds);
    }

    public void setState(State state) {
        stateMachine.setState(state);
    }

    public State getState() {
        return stateMachine.getState();
    }

    @Override
    public boolean keyDown(int keycode) {
        // Input is dropped unless IDLE. The popups see key-down before any screen does.
        if (!isAcceptingInput()) {
            return false;
        }
        if (popups.handleKeyDown(keycode)) {
            return true;
        }

        LinkedList<Entry> screens = activeScreens;
        // Screens are offered the event in reverseIterator order, and the first one that returns true
        // consumes it.
        Iterator<Entry> iter = reverseIterator(screens);
        while (iter.hasNext()) {
            Entry e = iter.next();
            if (e.screen.keyDown(keycode)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        if (!isAcceptingInput()) {
            // During a swap, BACK or key code 131 still calls clearSuspend unless the game is
            // skipping rendering, but the event is reported unhandled.
            if (!game.shouldSkipRender()) {
                // back or escape key
                if (keycode == Input.Keys.BACK || keycode == 131) {
                    game.clearSuspend();
                }
            }
            return false;
        }
        if (popups.handleKeyUp(keycode)) {
            return true;
        }

        LinkedList<Entry> screens = activeScreens;
        Iterator<Entry> iter = reverseIterator(screens);
        while (iter.hasNext()) {
            Entry e = iter.next();
            if (e.screen.keyUp(keycode)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        // Popups are consulted only for keyDown, keyUp, touchDown, touchUp and tap; this and the
        // other handlers go straight to the screens.
        if (!isAcceptingInput()) {
            return false;
        }

        LinkedList<Entry> screens = activeScreens;
        Iterator<Entry> iter = reverseIterator(screens);
        while (iter.hasNext()) {
            Entry e = iter.next();
            if (e.screen.keyTyped(character)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        if (!isAcceptingInput()) {
            return false;
        }
        if (popups.handleTouchDown(screenX, screenY, pointer, button)) {
            return true;
        }

        LinkedList<Entry> screens = activeScreens;
        Iterator<Entry> iter = reverseIterator(screens);
        while (iter.hasNext()) {
            Entry e = iter.next();
            if (e.screen.touchDown(screenX, screenY, pointer, button)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if (!isAcceptingInput()) {
            return false;
        }
        if (popups.handleTouchUp(screenX, screenY, pointer, button)) {
            return true;
        }

        LinkedList<Entry> screens = activeScreens;
        Iterator<Entry> iter = reverseIterator(screens);
        while (iter.hasNext()) {
            Entry e = iter.next();
            if (e.screen.touchUp(screenX, screenY, pointer, button)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        if (!isAcceptingInput()) {
            return false;
        }

        LinkedList<Entry> screens = activeScreens;
        Iterator<Entry> iter = reverseIterator(screens);
        while (iter.hasNext()) {
            Entry e = iter.next();
            if (e.screen.touchDragged(screenX, screenY, pointer)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        if (!isAcceptingInput()) {
            return false;
        }

        LinkedList<Entry> screens = activeScreens;
        Iterator<Entry> iter = reverseIterator(screens);
        while (iter.hasNext()) {
            Entry e = iter.next();
            if (e.screen.mouseMoved(screenX, screenY)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        if (!isAcceptingInput()) {
            return false;
        }

        LinkedList<Entry> screens = activeScreens;
        Iterator<Entry> iter = reverseIterator(screens);
        while (iter.hasNext()) {
            Entry e = iter.next();
            if (e.screen.scrolled(amountX, amountY)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returning false makes the gesture detector report touch-down as unhandled, so InputProxy
     * passes it on to the int touchDown above.
     */
    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean tap(float x, float y, int count, int button) {
        if (!isAcceptingInput()) {
            return false;
        }
        // A tap that the popups handle still returns false and is not offered to the screens.
        if (popups.handleTap(x, y, count, button)) {
            return false;
        }

        LinkedList<Entry> screens = activeScreens;
        Iterator<Entry> iter = reverseIterator(screens);
        while (iter.hasNext()) {
            Entry e = iter.next();
            if (e.screen.tap(x, y, count, button)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean longPress(float x, float y) {
        if (!isAcceptingInput()) {
            return false;
        }

        LinkedList<Entry> screens = activeScreens;
        Iterator<Entry> iter = reverseIterator(screens);
        while (iter.hasNext()) {
            Entry e = iter.next();
            if (e.screen.longPress(x, y)) {
                return true;
            }
        }

        return false;
    }

    /**
     * fling, panStop and pinch always return false and pinchStop does nothing, whatever the state,
     * so those gestures stay unhandled.
     */
    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        return false;
    }

    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        if (!isAcceptingInput()) {
            return false;
        }

        LinkedList<Entry> screens = activeScreens;
        Iterator<Entry> iter = reverseIterator(screens);
        while (iter.hasNext()) {
            Entry e = iter.next();
            if (e.screen.pan(x, y, deltaX, deltaY)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean zoom(float initialDistance, float distance) {
        if (!isAcceptingInput()) {
            return false;
        }

        LinkedList<Entry> screens = activeScreens;
        Iterator<Entry> iter = reverseIterator(screens);
        while (iter.hasNext()) {
            Entry e = iter.next();
            if (e.screen.zoom(initialDistance, distance)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean pinch(Vector2 initialPointer1,
                        Vector2 initialPointer2,
                        Vector2 pointer1,
                        Vector2 pointer2) {
        return false;
    }

    @Override
    public void pinchStop() {
    }

    /**
     * updateScreens calls remove on the iterator returned here to drop finished entries.
     */
    public Iterator<Entry> reverseIterator(LinkedList<Entry> list) {
        return new ReverseIterable<Entry>(list).iterator();
    }
}
