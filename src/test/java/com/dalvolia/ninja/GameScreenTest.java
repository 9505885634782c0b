/*
 * Drives MainActivity on a 480x320 landscape mdpi screen, where a dp is a pixel, so touch
 * coordinates land on the drawn buttons. Most tests size a bitmap surface to build the engine,
 * stop the render thread at once and then step engine.update() by hand. Taps go through the
 * activity's dispatchTouchEvent as a finger's would.
 */
package com.dalvolia.ninja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.dalvolia.ninja.sprite.Enemy2;
import com.dalvolia.ninja.sprite.SoundManager;
import com.dalvolia.ninja.sprite.UIModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The game screen as a player uses it: MainActivity, its GameView and the engine it builds. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameScreenTest {
	static final int JUMP_X = 70, BUTTON_Y = 280, SLASH_X = 410;

	private org.robolectric.android.controller.ActivityController<MainActivity> controller;
	private MainActivity activity;
	private GameView view;
	private UIModel engine;

	@Before
	public void launch() {
		// setup runs create, start and resume, so the sounds are loaded and App's mode is NORMAL
		// before each test.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		view = (GameView) activity.findViewById(R.id.game_view);
	}

	/** Sizes the surface, which builds the engine, and stops the render thread again. */
	private void startEngine() {
		BitmapSurface screen = new BitmapSurface(480, 320);
		view.surfaceChanged(screen, 0, screen.width, screen.height);
		// Stopping the thread leaves the engine built but idle, so only the test's own update
		// calls advance it.
		view.surfaceDestroyed(screen);
		engine = view.gameEngine;
	}

	private void press(int x, int y) {
		long t = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	private void release(int x, int y) {
		long t = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
	}

	private void tap(int x, int y) {
		press(x, y);
		release(x, y);
	}

	/**
	 * Sleeps in 10 ms steps for up to 10 s and idles the main looper after each step, so messages
	 * that the render thread posts there get handled. On timeout it fails and names the condition.
	 */
	private static void waitUntil(String what, java.util.function.BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void startLoadsTheGameAndTheRenderThreadAdvancesAndDrawsIt() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The counter is stored before the surface is sized, and playCount must show it
		// afterwards.
		context.getSharedPreferences("com.ningo.game.action.stick", 0).edit().putInt("playCounter", 7).commit();
		assertNotNull(view.roleRun);
		assertNotNull(view.bossSprite);
		assertNotNull(view.numbersSmall);
		assertNotNull(view.fontTypeface);
		assertTrue(SoundManager.isSoundOn());

		BitmapSurface screen = new BitmapSurface(480, 320);
		view.surfaceChanged(screen, 0, screen.width, screen.height);
		// Sizing twice must still leave no render thread running once the surface is destroyed.
		view.surfaceChanged(screen, 0, screen.width, screen.height);
		assertEquals(7, view.playCount);
		waitUntil("frames", () -> screen.frames >= 5);
		view.surfaceDestroyed(screen);
		assertTrue("no render thread runs on", Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof GameThread));

		assertTrue(view.gameEngine.getScore() > 0);
		Bitmap frame = screen.lastFrame();
		assertEquals(0xff1b2a4a, frame.getPixel(240, 100)); // far background
		assertEquals(0xff8b5a2b, frame.getPixel(240, 300)); // the opening road
		assertEquals(0xff2060c0, frame.getPixel(45, 255)); // jump button
	}

	@Test
	public void jumpButtonJumpsOnceMoreInMidAirAndTheHeroLands() {
		startEngine();
		// A jump tap makes the type 2 and landing makes it 1. One update must move the hero up the
		// screen, where a smaller y is higher.
		tap(JUMP_X, BUTTON_Y);
		assertEquals(2, engine.player.getType());
		int top = engine.player.getY();
		engine.update();
		assertTrue(engine.player.getY() < top);

		tap(JUMP_X, BUTTON_Y);
		// Of the two further taps only the first counts as a mid-air jump.
		tap(JUMP_X, BUTTON_Y);
		assertEquals("a third jump is refused", 2, engine.player.getSliceCount());

		// The fall may take up to 300 updates. Landing resets the count and puts the hero's bottom
		// on the first platform's foot line.
		for (int i = 0; i < 300 && engine.player.getType() != 1; i++) {
			engine.update();
		}
		assertEquals(1, engine.player.getType());
		assertEquals(0, engine.player.getSliceCount());
		assertEquals(engine.platforms.getFirst().getFootY(), engine.player.getBottom());
	}

	@Test
	public void slashKillsAWalkerThatComesNearAndFillsMeterTwo() {
		startEngine();
		// On each update, every walker of group 1 nearer than x 150 gets a slash tap, but only
		// while no slice is under way.
		for (int i = 0; i < 1500 && engine.getKillCount() == 0; i++) {
			for (Enemy2 walker : engine.enemies) {
				if (walker.getGroup() == 1 && walker.getX() < 150 && engine.getSwipes().getState() == 0) {
					tap(SLASH_X, BUTTON_Y);
				}
			}
			engine.update();
		}
		assertEquals(1, engine.getKillCount());
		assertEquals(1 / 20f, engine.getMeterFraction(2), 0f);
	}

	@Test
	public void slashWithDartsInHandThrowsADartAlongTheHerosLine() throws InterruptedException {
		startEngine();
		// With setFreeze(1, 30) a tap throws one dart at the hero's throw height instead of
		// slicing.
		engine.getSwipes().setFreeze(1, 30);
		tap(SLASH_X, BUTTON_Y);
		assertEquals(29, engine.getSwipes().ammo);
		assertEquals(1, engine.getSwipes().getTrail().size());
		assertEquals(engine.player.getThrowY(), engine.getSwipes().getTrail().getFirst().y);
		assertEquals("no sword while darts are in hand", 0, engine.getSwipes().getState());

		// A tap follows with setFreeze(0, 0), and after a 90 ms pause a tap with one dart left;
		// four updates later no slice may remain.
		engine.getSwipes().setFreeze(0, 0);
		tap(SLASH_X, BUTTON_Y);
		engine.getSwipes().setFreeze(1, 1);
		Thread.sleep(90);
		tap(SLASH_X, BUTTON_Y);
		for (int i = 0; i < 4; i++) {
			engine.update();
		}
		assertEquals("the last dart also ends the slice", 0, engine.getSwipes().getState());
		tap(SLASH_X, BUTTON_Y);
		assertEquals(1, engine.getSwipes().getState());
	}

	@Test
	public void holdingSlashFlashesThePowerRingAndLiftingDropsABubble() {
		startEngine();
		// Holding the slash button flashes the ring without dropping a bubble. Lifting it stops
		// the flash and leaves one target.
		press(SLASH_X, BUTTON_Y);
		assertTrue(engine.getHud().isFlashing());
		assertTrue(engine.getSwipes().getTargets().isEmpty());
		release(SLASH_X, BUTTON_Y);
		assertFalse(engine.getHud().isFlashing());
		assertEquals(1, engine.getSwipes().getTargets().size());

		// A walker 10 px ahead and the boss placed 40 px back and 40 px up are both set so that
		// the next single update reaches them.
		Enemy2 walker = new Enemy2(engine.player.getX() + 10, engine.player.getY(), false, false);
		engine.enemies.add(walker);
		engine.getBoss().launch(engine.player.getX() - 40);
		engine.getBoss().setY(engine.player.getY() - 40);
		engine.update();
		assertEquals(3, walker.getGroup());
		assertEquals(58, engine.getBoss().getHealth());
		assertTrue("the boss uses the bubble up", engine.getSwipes().getTargets().isEmpty());
	}

	@Test
	public void powerBlastButtonEmptiesMeterOneAndTheBlastSlidesAcross() {
		startEngine();
		assertTrue(engine.isMeterFull(1));
		// The blast button sits at (321, 241). With meter one empty, a tap there falls through to
		// a slash.
		tap(321, 241);
		assertFalse(engine.isMeterFull(1));
		assertEquals(0f, engine.getMeterFraction(1), 0f);
		assertTrue(engine.getBlast().isRunning());
		tap(321, 241);
		assertEquals("with meter one empty the same place slashes", 1, engine.getSwipes().getState());

		Enemy2 walker = new Enemy2(300, 145, false, true);
		engine.enemies.add(walker);
		// The blast gets up to 200 updates to finish. Group 3 or 0 both count as the walker
		// killed.
		for (int i = 0; i < 200 && engine.getBlast().isRunning(); i++) {
			engine.update();
		}
		assertFalse(engine.getBlast().isRunning());
		assertTrue("the walker was killed", walker.getGroup() == 3 || walker.getGroup() == 0);
	}

	@Test
	public void waveButtonShowsWhenMeterTwoIsFullAndItsWaveKills() {
		startEngine();
		// Each pass drops an item of state 7 beside the hero for the next update to collect, and
		// four of them fill meter two.
		for (int i = 0; i < 4; i++) {
			engine.getDropItem().setState(7, engine.player.getX() + 40, engine.player.getY() + 20);
			engine.update();
		}
		assertTrue(engine.isMeterFull(2));
		Enemy2 walker = new Enemy2(engine.player.getX() + 60, engine.player.getY(), false, true);
		engine.enemies.add(walker);
		// The wave button sits at (336, 290), and the walker 60 px ahead must fall on the next
		// update.
		tap(336, 290);
		assertTrue(engine.getSkillEffect().isRunning());
		assertFalse(engine.isMeterFull(2));
		engine.update();
		assertEquals(3, walker.getGroup());
	}

	@Test
	public void pauseButtonPausesTheNextTapResumesAndLeavingPausesToo() {
		startEngine();
		// The pause button is in the top-left corner. State 2 is paused and 1 is running, and any
		// tap while paused resumes.
		tap(15, 15);
		assertEquals(2, engine.gameState);
		tap(240, 160);
		assertEquals(1, engine.gameState);
		controller.pause();
		assertEquals(2, engine.gameState);
	}

	@Test
	public void lastLifeLostLeadsThroughTheTapHintToTheGameOverScreen() throws Exception {
		startEngine();
		// Three times over, a walker is added 20 px ahead on each update, for up to 100 updates,
		// until a life is lost.
		for (int lost = 0; lost < 3; lost++) {
			int lives = engine.getLives();
			for (int i = 0; i < 100 && engine.getLives() == lives; i++) {
				engine.enemies.add(new Enemy2(engine.player.getX() + 20, engine.player.getY(), false, false));
				engine.update();
			}
		}
		assertEquals(0, engine.getLives());
		assertEquals(5, engine.gameState);
		// The score is read before the panel plays out over 330 updates and must not change during
		// it.
		int score = engine.getScore();
		for (int i = 0; i < 330; i++) {
			engine.update();
		}
		// Tapping the hint turns state 5 into 3. A new surface then restarts the render thread,
		// which posts that status to GameStatusHandler on the main looper.
		tap(240, 102);
		assertEquals(3, engine.gameState);

		BitmapSurface screen = new BitmapSurface(480, 320);
		view.surfaceChanged(screen, 0, screen.width, screen.height);
		waitUntil("the game-over screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(GameoverActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(3, next.getIntExtra("gameStatus", 0));
		assertEquals(score, next.getIntExtra("curScore", -1));
		assertEquals(score, next.getIntExtra("highScore", -1));
		assertTrue(activity.isFinishing());
		assertEquals(2, activity.getSharedPreferences("com.ningo.game.action.stick", 0).getInt("playCounter", 0));
	}
}
