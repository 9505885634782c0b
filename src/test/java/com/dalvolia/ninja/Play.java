/*
 * Plays one whole session with the render thread running in real time. Scripted taps jump twice,
 * slash, pause and resume, and then the hero runs until its lives are gone. Each step prints the
 * engine's state and saves the last posted frame as a PNG. At the end it follows the started
 * intent to the game-over screen and prints its texts. Nothing is asserted beyond the run ending
 * in time.
 */
package com.dalvolia.ninja;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.dalvolia.ninja.sprite.UIModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: launches the game as a user would, on Robolectric, with a 480x320 screen. Taps go
 * through MainActivity; frames are written to target/play/. Run with `mvn -q test -Dtest=Play`.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {
	private final File dir = new File("target/play");
	private MainActivity activity;
	private UIModel engine;
	private BitmapSurface screen;

	@Test
	public void play() throws Exception {
		dir.mkdirs();
		// activity must be set before tap, which dispatches through it.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		GameView view = (GameView) activity.findViewById(R.id.game_view);
		screen = new BitmapSurface(480, 320);
		// The surface is never destroyed, so the render thread keeps drawing into it for the whole
		// run.
		view.surfaceChanged(screen, 0, screen.width, screen.height);
		engine = view.gameEngine;

		waitFor(1500);
		report("start");
		tap(70, 280);
		waitFor(300);
		report("jump");
		tap(70, 280);
		waitFor(300);
		report("jump again in mid-air");
		tap(410, 280);
		waitFor(100);
		report("slash");
		tap(15, 15);
		waitFor(500);
		report("pause");
		tap(240, 160);
		waitFor(300);
		report("resume");

		// No more help: the hero runs on until its lives are lost.
		int shot = 0;
		// Reports about once a second until state 5; a report past the 240th ends the test with an
		// error.
		while (engine.gameState != 5) {
			waitFor(1000);
			report("run " + (++shot));
			if (shot > 240) {
				throw new AssertionError("the run did not end");
			}
		}
		waitFor(6000);
		report("game over panel");
		// The hint tap is repeated every 300 ms until the state leaves 5.
		while (engine.gameState == 5) {
			tap(240, 102);
			waitFor(300);
		}
		waitFor(300);
		report("tapped the hint");
		// Idling lets GameStatusHandler handle the posted status, and the game-over screen it
		// starts is recorded by the shadow application.
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		System.out.println("MainActivity finishing: " + activity.isFinishing() + ", next screen: "
				+ next.getComponent().getShortClassName());
		GameoverActivity over = Robolectric.buildActivity(GameoverActivity.class, next).setup().get();
		System.out.println("game-over screen: score " + text(over, R.id.tv_cur_score) + ", high score "
				+ text(over, R.id.tv_high_score) + ", kills " + text(over, R.id.tv_kill_enemys));
	}

	private static String text(GameoverActivity over, int id) {
		return ((TextView) over.findViewById(id)).getText().toString();
	}

	private void tap(int x, int y) {
		long t = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
	}

	private void waitFor(long millis) throws InterruptedException {
		// The real sleep gives the render thread time to run, and the idle then handles whatever
		// it posted to the main looper.
		Thread.sleep(millis);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void report(String what) throws Exception {
		System.out.println(what + ": state " + engine.gameState + ", hero " + engine.player.getType()
				+ ", metres " + engine.getScore() + ", lives " + engine.getLives() + ", kills "
				+ engine.getKillCount() + ", frames " + screen.frames);
		Bitmap frame = screen.lastFrame();
		// No file is written before the first frame. The step "jump again in mid-air" becomes
		// jump_again_in_mid-air.png.
		if (frame != null) {
			try (FileOutputStream out = new FileOutputStream(new File(dir,
					what.replace(' ', '_') + ".png"))) {
				frame.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
	}
}
