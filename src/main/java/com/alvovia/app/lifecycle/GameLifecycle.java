package com.alvovia.app.lifecycle;

/**
 * The activity's lifecycle as the host forwards it to the game.
 */
public interface GameLifecycle {
	void onCreateGame();
	void onStartGame();
	void onRestartGame();
	void onResumeGame();
	void onPauseGame();
	void onStopGame();
	void onDestroyGame();
}
