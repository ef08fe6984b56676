package com.obvilor.truefalse;

/**
 * The chosen design resolution and the real screen size, set once when the game is created.
 * Sizes without "raw" are design sizes; raw sizes are the screen's pixels.
 */
public class ScreenMetrics {

	private static ScreenMetrics instance;

	private final GameConstants.ScreenResolution resolution;
	private final int rawWidth;
	private final int rawHeight;
	private final boolean landscape;
	private final float scale;

	private ScreenMetrics(GameConstants.ScreenResolution resolution, int rawWidth, int rawHeight, boolean landscape, float scale) {
		this.resolution = resolution;
		this.rawWidth = rawWidth;
		this.rawHeight = rawHeight;
		this.landscape = landscape;
		this.scale = scale;
	}

	/**
	 * scale is design size over raw size.
	 */
	public static void initialize(GameConstants.ScreenResolution resolution, int rawWidth, int rawHeight, boolean landscape, float scale) {
		instance = new ScreenMetrics(resolution, rawWidth, rawHeight, landscape, scale);
	}

	public static ScreenMetrics getInstance() {
		return instance;
	}

	/**
	 * Design width: the resolution's short side in portrait (false), its long side in landscape
	 * (true). FHD_1920x1080 gives 1080 for false.
	 */
	public int getWidth(boolean landscape) {
		return resolution.getWidth(landscape != this.landscape);
	}

	public int getHeight(boolean landscape) {
		return resolution.getWidth(landscape == this.landscape);
	}

	public int getRawWidth() {
		return rawWidth;
	}

	public int getRawHeight() {
		return rawHeight;
	}

	/**
	 * A tenth of the design width, in raw pixels.
	 */
	public int getDefaultTouchSize() {
		return Math.max(1, Math.round(getWidth(false) / 10f / scale));
	}
}
