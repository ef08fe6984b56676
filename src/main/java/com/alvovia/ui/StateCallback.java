/*
 * Hooks StateMachine calls: exit with the old state, enter with the new one, and update with the
 * current state on each tick.
 */
package com.alvovia.ui;

public interface StateCallback<T extends Enum<?>> {

    void onStateExit(T oldState);

    void onStateUpdate(T state, float deltaTime);

    void onStateEnter(T newState);
}
