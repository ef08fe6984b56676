package animation.core;

import aurelienribon.tweenengine.TweenManager;

/**
 * Runs the tweens started on it; ScreenManager advances it once per update.
 */
public class AnimationManager extends TweenManager {
}
