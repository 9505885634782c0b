/*
 * Shows the tips without a title bar, and on the release of a tap starts MainActivity and finishes
 * itself so the tips do not stay behind the game.
 */
package com.dalvolia.ninja;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;

/**
 * Shows the tips before a new game; a tap starts it.
 */
public class TipsActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tips);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
		}
		return true;
	}
}
