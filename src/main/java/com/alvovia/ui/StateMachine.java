/*
 * Holds an enum state and calls the callback on each change and each update. A change requested
 * from inside onStateUpdate is deferred: update sets transitioning while the callback runs, so
 * transitionTo only records the target, and update applies it once the callback returns.
 */
package com.alvovia.ui;

public class StateMachine<T extends Enum<?>> {

    private StateCallback<T> callback;
    private T state;
    private T previous;
    private T target;
    private boolean transitioning;

    private float targetTime;
    private float elapsed;

    public StateMachine(StateCallback<T> callback, T defaultState) {
        this.callback = callback;

        state = defaultState;
        previous = defaultState;
        target = defaultState;
        transitioning = false;

        targetTime = 0.0f;
        elapsed = 0.0f;
    }

    /**
     * Transitions to given state with zero target time.
     */
    public void setState(T newState) {
        transitionTo(newState, 0.0F);
    }

    public void transitionTo(T targetState, float targetTime) {
        this.target = targetState;
        this.targetTime = targetTime;
        // Outside update the switch is immediate, calling exit then enter, even when the target
        // equals the current state.
        if (!transitioning) {
            callback.onStateExit(state);
            previous = state;
            state = targetState;
            callback.onStateEnter(state);
            // Elapsed starts at targetTime rather than 0: transitionTo(S, 0.5f) followed by
            // update(0.1f) gives 0.6.
            elapsed = targetTime;
        }
    }

    public T getState() {
        return state;
    }

    public void update(float deltaTime) {
        elapsed += deltaTime;

        transitioning = true;
        callback.onStateUpdate(state, deltaTime);
        transitioning = false;
        // Applies a change recorded during the update callback, firing exit and enter after that
        // callback has returned.
        if (target != state) {
            transitionTo(target, targetTime);
        }
    }

    public float getElapsed() {
        return elapsed;
    }

    public void resetElapsed() {
        elapsed = 0.0f;
    }
}
