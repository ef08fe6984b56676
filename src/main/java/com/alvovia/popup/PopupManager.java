/*
 * Holds the dialogs and toasts shown over the game and drives them each frame. update(dt) feeds
 * the state machine, built with this manager as its callback; onStateUpdate routes to
 * updateScreenState and from there to the head toast's fade. tick() draws every dialog oldest
 * first, so the newest lands on top, then the head toast. Key, touch and tap events are offered
 * only to dialogs, newest first, stopping at the first that handles them. Adding, removing,
 * ticking and input handling lock the list they use.
 */
package com.alvovia.popup;

import com.alvovia.game.DefaultGame;
import com.alvovia.logging.AppLogger;
import com.alvovia.ui.ReverseIterable;
import com.alvovia.ui.StateCallback;
import com.alvovia.ui.StateMachine;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Dialogs and toasts are kept in insertion order. Input and show/focus notifications go newest
 * first, through reverseIterator. Only the head toast is updated and ticked. The state machine has
 * the single state IDLE.
 */
public class PopupManager implements StateCallback<PopupManager.State> {


    public enum State {
        IDLE
    }

    /**
     * A screen with its id; the add methods take the id from screen.getName().
     */
    public static class Entry {
        public BaseScreen screen;
        public String id;

        public Entry(BaseScreen screen, String id) {
            this.screen = screen;
            this.id = id;
        }

    }


    /**
     * Dialog entry; it adds nothing to Entry beyond marking the kind.
     */
    public static class Popup extends Entry {


        public Popup(BaseScreen screen, String id) {
            super(screen, id);
        }

    }

    /**
     * Fades its screen in over appearTime, holds for idleTime, fades out over disappearTime, then
     * reports dead. The Duration fields keep the starting lengths as fade denominators while the
     * Time fields count down.
     */
    public static class Toast extends Entry {


        enum Phase {
            Appear,
            Idle,
            Disappear,
            Dead
        }


        private float appearDuration;
        private float disappearDuration;

        float appearTime;
        public float idleTime;
        float disappearTime;

        public Phase phase;

        public Toast(BaseScreen screen,
                     String id,
                     float appearTime, float idleTime, float disappearTime) {
            super(screen, id);
            this.screen = screen;
            this.id = id;
            this.idleTime = idleTime;
            this.appearTime = appearTime;
            this.disappearTime = disappearTime;
            this.appearDuration = appearTime;
            this.disappearDuration = disappearTime;
            phase = Phase.Appear;
            // Starts fully transparent, so it stays invisible until the first update raises alpha.
            screen.setAlpha(0.0f);
            screen.applyAlpha();
        }

        /**
         * Example with appear 0.3: a 0.1 s step leaves appearTime 0.2 and alpha 1 - 0.2/0.3 ≈
         * 0.33; at 0 or below the phase becomes Idle with alpha 1. Disappear mirrors this with
         * alpha = remaining/duration. Leftover delta is not carried into the next phase, and Dead
         * does nothing.
         */
        public void update(float delta) {
            switch (phase) {
                case Appear:
                    this.appearTime -= delta;
                    if (this.appearTime <= 0) {
                        this.phase = Phase.Idle;
                        this.screen.setAlpha(1.0f);
                    } else {
                        this.screen.setAlpha(1.0f - this.appearTime / this.appearDuration);
                    }
                    break;
                case Idle:
                    idleTime -= delta;
                    if (idleTime <= 0)
                        this.phase = Phase.Disappear;
                    break;
                case Disappear:
                    this.disappearTime -= delta;
                    if (this.disappearTime <= 0) {
                        this.phase = Phase.Dead;
                        this.screen.setAlpha(0.0f);
                    } else {
                        this.screen.setAlpha(this.disappearTime / this.disappearDuration);
                    }
                    break;
                default:
                    break;
            }
            // Runs on every call, Dead included, so the last alpha is pushed into stage and batch.
            this.screen.refresh();
        }

        public boolean isDead() {
            return phase == Phase.Dead;
        }

    }

    private DefaultGame game;
    private StateMachine<State> stateMachine;

    /**
     * addToast refuses new toasts once this many are queued; 0 refuses all.
     */
    private int maxToasts;

    /**
     * Typed as Entry but holds only Toast objects, which tickToasts relies on when it casts the
     * head.
     */
    private LinkedList<Entry> toasts;
    private LinkedList<Entry> dialogs;
    /**
     * True only while updateScreenState runs the IDLE work.
     */
    boolean updating = false;
    /**
     * Idle time in seconds given to each new toast.
     */
    private float toastDuration;

    public PopupManager(DefaultGame game, int maxToasts, float toastDuration) {
        this.game = game;
        this.maxToasts = maxToasts;
        this.toastDuration = toastDuration;
        // Starts in IDLE, the only state, with this manager as callback.
        stateMachine = new StateMachine<State>(this, State.IDLE);
        toasts = new LinkedList<Entry>();
        dialogs = new LinkedList<Entry>();
        updating = false;
    }

    @Override
    public void onStateEnter(State s) {
        onEnter(s);
    }

    @Override
    public void onStateUpdate(State s, float dt) {
        updateScreenState(s, dt);
    }

    @Override
    public void onStateExit(State s) {
        onExit(s);
    }

    /**
     * Returns false without queuing when the list is full; otherwise wraps the screen in a Toast
     * with 0.3 s fades and toastDuration idle. Example: maxToasts 3 with three queued rejects the
     * fourth.
     */
    public boolean addToast(BaseScreen screen) {
        synchronized (toasts) {
            if (toasts.size() >= maxToasts) {
                return false;
            } else {
                final Toast toast = new Toast(screen, screen.getName(), .3f, toastDuration, .3f);
                toasts.add(toast);
                return true;
            }
        }

    }

    /**
     * No duplicate check: showing the same screen twice adds two entries.
     */
    public void showDialog(BaseScreen screen) {
        synchronized (dialogs) {
            dialogs.add(new Popup(screen, screen.getName()));
        }
    }

    /**
     * Matches by reference and removes only the first match; an unknown screen leaves the list
     * unchanged.
     */
    public void removeDialog(BaseScreen screen) {
        synchronized (dialogs) {
            for (Iterator<Entry> iter = dialogs.iterator(); iter.hasNext(); ) {
                Entry entry = iter.next();
                if (entry.screen == screen) {
                    iter.remove();
                    break;
                }
            }
        }

    }

    public void onExit(State state) {

    }

    public void onEnter(State state) {

    }

    /**
     * Other states do nothing.
     */
    public void updateScreenState(State state, float dt) {
        switch (state) {
            case IDLE:
                this.updating = true;
                updateTimers(dt);
                tickToasts(dt);
                this.updating = false;
                break;
            default:
                break;
        }
    }

    public void update(float dt) {
        updateStateMachine(dt);
    }

    public  void updateStateMachine(float dt) {
        stateMachine.update(dt);
    }


    /**
     * Only the head toast advances, so queued toasts wait their turn. A dead head is removed, and
     * the next toast starts its fade-in on the following update.
     */
    private void tickToasts(float dt) {
        synchronized (toasts) {
            if (!toasts.isEmpty()) {
                Toast toast = (Toast) toasts.get(0);
                toast.update(dt);
                if (toast.isDead()) {
                    toasts.remove(0);
                    AppLogger.getInstance().info("tickToasts remove first stay:" + toasts.size());
                }
            }
        }
    }

    private void updateTimers(float dt) {

    }


    /**
     * Iterates oldest to newest, so later dialogs draw over earlier ones; the head toast draws
     * last, above all dialogs.
     */
    private void tickDialogs(){
        synchronized (dialogs) {
            for (Entry entry: dialogs) {
                entry.screen.tick();
            }
        }

        synchronized (toasts) {
            if (!toasts.isEmpty())
                toasts.get(0).screen.tick();
        }

    }

    /**
     * The newest entry gets starting=true and all older ones false; a null list is skipped.
     */
    private void notifyShow(LinkedList<Entry> l) {
        if (l != null) {
            Iterator<Entry> i = reverseIterator(l);
            boolean start = true;
            while (i.hasNext()) {
                i.next().screen.onShow(start);
                start = false;
            }
        }
    }

    /**
     * The newest entry is told it has focus, older ones that they do not.
     */
    private void notifyFocus(LinkedList<Entry> l) {
        if (l != null) {
            Iterator<Entry> i = reverseIterator(l);
            boolean focused = true;
            while (i.hasNext()) {
                i.next().screen.onFocus(focused);
                focused = false;
            }
        }
    }

    /**
     * Disposes newest first, then empties the list so no disposed screen stays referenced.
     */
    private void disposeAll(LinkedList<Entry> l) {
        if (l != null) {
            Iterator<Entry> i = reverseIterator(l);
            while (i.hasNext())
                i.next().screen.dispose();
            l.clear();
        }
    }

    /**
     * Walks the list from the last added entry to the first.
     */
    public Iterator<Entry> reverseIterator(LinkedList<Entry> l) {
        return new ReverseIterable<Entry>(l).iterator();
    }

    /**
     * Dialogs are notified before toasts, each list newest first.
     */
    public void show() {
        notifyShow(dialogs);
        notifyShow(toasts);

    }

    /**
     * Sends focus notifications, not onHide.
     */
    public void hide() {
        notifyFocus(dialogs);
        notifyFocus(toasts);
    }

    public void dispose() {
        disposeAll(dialogs);
        disposeAll(toasts);
    }

    public void tick() {
            tickDialogs();
    }

    /**
     * Newest dialog first; the first screen returning true ends the search. A visible blocking
     * popup returns true for any key it reaches, so dialogs beneath it never see the event.
     */
    public boolean handleKeyDown(int keycode) {
        synchronized (dialogs) {
            Iterator<Entry> i = reverseIterator(dialogs);

            while (i.hasNext()) {
                Entry entry = i.next();
                BaseScreen screen = entry.screen;
                if (screen.keyDown(keycode)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Same newest-first search as handleKeyDown.
     */
    public boolean handleKeyUp(int keycode) {
        synchronized (dialogs) {
            Iterator<Entry> i = reverseIterator(dialogs);

            while (i.hasNext()) {
                Entry entry = i.next();
                BaseScreen screen = entry.screen;
                if (screen.keyUp(keycode)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Same newest-first search as handleKeyDown.
     */
    public boolean handleTouchDown(int screenX, int screenY, int pointer, int button) {
        synchronized (dialogs) {
            Iterator<Entry> i = reverseIterator(dialogs);

            while (i.hasNext()) {
                Entry entry = i.next();
                BaseScreen screen = entry.screen;
                if (screen.touchDown(screenX, screenY, pointer, button)) {
                    return true;
                }
            }
            return false;
        }

    }

    /**
     * Same newest-first search as handleKeyDown.
     */
    public boolean handleTouchUp(int screenX, int screenY, int pointer, int button) {
        synchronized (dialogs) {
            Iterator<Entry> i = reverseIterator(dialogs);
            while (i.hasNext()) {
                Entry entry = i.next();
                BaseScreen screen = entry.screen;
                if (screen.touchUp(screenX, screenY, pointer, button)) {
                    return true;
                }
            }

            return false;
        }

    }

    /**
     * Because a visible PopupScreen answers every tap, the newest visible one ends the search.
     */
    public boolean handleTap(float x, float y, int count, int button) {
        synchronized (dialogs) {
            Iterator<Entry> i = reverseIterator(dialogs);
            while (i.hasNext()) {
                Entry entry = i.next();
                BaseScreen screen = entry.screen;
                // The tap reaches tap(), which returns the input override or onTap. PopupScreen
                // answers true there.
                if (screen.tap(x, y, count, button)) {
                    return true;
                }
            }
            return false;
        }
    }

}
