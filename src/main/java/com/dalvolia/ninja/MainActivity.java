/*
 * Runs the game full-screen with the display kept awake and wires the layout's GameView to this
 * activity. Touches go to the GameView, and resume and pause switch App's GameMode between NORMAL
 * and NONE, pausing the game when the activity leaves the front.
 */
package com.dalvolia.ninja;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.dalvolia.ninja.sprite.SoundManager;

/**
 * The game screen: holds the GameView and hands it the touches.
 */
public class MainActivity extends Activity {
	private GameView gameView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which fixes the window's decor.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main);
		gameView = (GameView) findViewById(R.id.game_view);
		gameView.setActivity(this);
		SoundManager.loadSounds(this);
		App.savePlayerId();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		// Only the down and up halves of a touch are handled and other actions are dropped;
		// returning true keeps the gesture's later events coming here.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			gameView.getValueAt(x, y);
			gameView.dispatchTouch(x, y);
			break;
		case MotionEvent.ACTION_UP:
			gameView.dispatchRelease();
			break;
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		App.setMode(GameMode.NORMAL);
	}

	@Override
	protected void onPause() {
		super.onPause();
		gameView.pauseGame();
		App.setMode(GameMode.NONE);
	}

	boolean isRunning() {
		return !isFinishing();
	}
}
