package com.dalvolia.ninja;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Receives the statuses that the render thread posts and opens the game-over screen when a game
 * has ended.
 */
final class GameStatusHandler extends Handler {
	private final GameView gameView;

	GameStatusHandler(GameView gameView) {
		// Bound to the main looper, so showGameOver and finishing the activity run on the UI
		// thread rather than on the render thread that posts.
		super(Looper.getMainLooper());
		this.gameView = gameView;
	}

	@Override
	public void handleMessage(Message msg) {
		// 3 is game over and 4 the end of the game after the last boss; 5 only starts the
		// game-over panel, which the thread draws itself.
		int status = msg.getData().getInt("gameStatus");
		if (status == 3 || status == 4) {
			gameView.playCount++;
			gameView.showGameOver(status, gameView.gameEngine.getScore());
			gameView.finishActivity();
		}
	}
}
