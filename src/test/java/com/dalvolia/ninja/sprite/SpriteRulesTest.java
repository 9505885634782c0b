/*
 * Checks the sprite and HUD rules in isolation. JUnit builds a fresh instance for each test, so
 * each test starts from a new engine for a 481x320 screen. The touch and tap tests go through the
 * engine, and the timer tests call the HUD it hands out. The rest build foes, the boss, a
 * scrolling band and a roadblock on their own. Each test steps its object a counted number of
 * ticks and asserts the frame, state or position the loop ends on.
 */
package com.dalvolia.ninja.sprite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The HUD's hit areas and timers, and the frame cycles, health and wrap that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class SpriteRulesTest {
	/**
	 * A new engine is made for each test, so a meter spent in one test is full again in the next.
	 */
	private final UIModel engine = new UIModel(new Vector2(481, 320), 1);
	private final Layout hud = engine.getHud();

	@Test
	public void touchAreasOfPauseJumpBlastAndSlash() {
		// The same point answers 3 and then 4, so the second press of an area gives a different
		// code and the order of these asserts matters.
		assertEquals(3, engine.handleTouch(50, 95));
		assertEquals(4, engine.handleTouch(50, 95));
		assertEquals("between pause and jump", 0, engine.handleTouch(51, 95));
		assertEquals(1, engine.handleTouch(200, 150));
		assertEquals(0, engine.handleTouch(201, 250));
		assertEquals(5, engine.handleTouch(286, 206));
		// The second press at (286, 206) answers 2 rather than 5 because the first press used up
		// meter one.
		assertEquals("meter one is empty now", 2, engine.handleTouch(286, 206));
		assertEquals(0, engine.handleTouch(480, 149));
		// With gameState set to 3, the point that answered 3 and 4 above now answers 0.
		engine.gameState = 3;
		assertEquals(0, engine.handleTouch(50, 95));
	}

	@Test
	public void onlyTheSlashAreaStartsThePowerFlash() {
		// x 300 and 301 lie on either side of the slash area's left edge, so only the second tap
		// starts the flash; onTouchEnd then stops it.
		engine.onTap(300, 280);
		assertFalse(hud.isFlashing());
		engine.onTap(301, 280);
		assertTrue(hud.isFlashing());
		engine.onTouchEnd();
		assertFalse(hud.isFlashing());
	}

	@Test
	public void hudTimersForHurtDistanceTextPanelAndThrow() {
		hud.resetSlice();
		int[] hurt = new int[9];
		for (int i = 0; i < 9; i++) {
			hurt[i] = hud.advanceJump();
		}
		// The hurt overlay reads 1 for three ticks and 2 for four ticks, then 0 once it is over.
		assertEquals("[1, 1, 1, 2, 2, 2, 2, 0, 0]", java.util.Arrays.toString(hurt));

		hud.startSlice(1000);
		int calls = 0;
		while (hud.advanceSliceStage() != 0) {
			calls++;
		}
		// A distance text started at 1000 gives 29 non-zero stages before advanceSliceStage
		// returns 0.
		assertEquals(29, calls);

		hud.startDelay(90);
		for (int i = 0; i < 88; i++) {
			hud.advanceTime();
		}
		// After 88 of the 90 delay ticks the offset still reads 0. The next call reads 8, and
		// after two more advanceTime calls the one after that reads 16.
		assertEquals(0, hud.tickDelayOffset());
		assertEquals(8, hud.tickDelayOffset());
		hud.advanceTime();
		hud.advanceTime();
		assertEquals(16, hud.tickDelayOffset());

		hud.throwAt(1, 250, 120);
		int steps = 0;
		while (hud.isThrowing()) {
			hud.stepThrow();
			steps++;
		}
		assertEquals(27, steps);
		// The throw climbs from y 120 toward 40 in steps of 8: (120 - 40) / 8 = 10 steps, so it
		// ends at 120 - 80 = 40.
		assertEquals(120 - 8 * ((120 - 40) / 8), hud.getThrowPosition().y);
	}

	@Test
	public void shakeSwingsNinetyTimesThenStops() {
		hud.startShake();
		int calls = 0;
		while (hud.isShaking()) {
			float offset = hud.getShakeOffset();
			// Every read while shaking swings the offset to +0.8 or -0.8; only the read that ends
			// the shake may give something else.
			assertTrue(offset == 0.8f || offset == -0.8f || !hud.isShaking());
			calls++;
		}
		// 270 reads make the ninety swings, three reads to a swing, and the offset rests at 0
		// afterwards.
		assertEquals(270, calls);
		assertEquals(0f, hud.getShakeOffset(), 0f);
	}

	@Test
	public void heroJumpCycleSpinAndSlashFrames() {
		Player hero = engine.player;
		hero.setType(2);
		StringBuilder frames = new StringBuilder();
		for (int i = 0; i < 17; i++) {
			hero.advance();
			frames.append(hero.getFrame());
		}
		// Type 2 shows frame 1 for six ticks, frame 2 for five, frame 3 for four and frame 4 for
		// two, then turns into type 3.
		assertEquals("11111122222333344", frames.toString());
		assertEquals(3, hero.getType());

		hero.setType(5);
		for (int i = 0; i < 60; i++) {
			hero.advance();
			// Type 5 keeps its frames between 1 and 8 however long it runs; after markDone it ends
			// within 18 ticks and returns to type 3.
			assertTrue(hero.getFrame() >= 1 && hero.getFrame() <= 8);
		}
		hero.markDone();
		for (int i = 0; i < 18 && hero.getType() == 5; i++) {
			hero.advance();
		}
		assertEquals(3, hero.getType());

		hero.startAnim(true);
		// startAnim(true) sets animState 9, which becomes 10 after two ticks; four more ticks end
		// the animation with width 80.
		assertEquals(9, hero.getAnimState());
		hero.advance();
		hero.advance();
		assertEquals(10, hero.getAnimState());
		for (int i = 0; i < 4; i++) {
			hero.advance();
		}
		assertFalse(hero.isAnimating());
		assertEquals(80, hero.getWidth());
	}

	@Test
	public void foesFrameCyclesEndInTheirStates() {
		Enemy2 large = new Enemy2(0, 0, false, true);
		for (int i = 0; i < 12; i++) {
			large.advance();
		}
		// Twelve ticks take a large walker to group 1, stage 1; group 3 then runs out to group 0
		// within 15 ticks.
		assertEquals(1, large.getGroup());
		assertEquals(1, large.getStage());
		large.setGroup(3);
		for (int i = 0; i < 15; i++) {
			large.advance();
		}
		assertEquals(0, large.getGroup());

		Bat bat = new Bat(0, 0, false, true);
		for (int i = 0; i < 12; i++) {
			bat.update();
		}
		// A bat turns to type 1 after twelve updates; type 2 falls back to 0 within twelve more.
		assertEquals(1, bat.getType());
		bat.setType(2);
		for (int i = 0; i < 12; i++) {
			bat.update();
		}
		assertEquals(0, bat.getType());

		Bird bomb = new Bird(0, 0);
		for (int i = 0; i < 4; i++) {
			// The bomb stays at type 1 for four life ticks and turns to type 4 on the fifth; type
			// 4 clears to 0 within nine updates.
			bomb.tickLife();
		}
		assertEquals(1, bomb.getType());
		bomb.tickLife();
		assertEquals(4, bomb.getType());
		for (int i = 0; i < 9; i++) {
			bomb.update();
		}
		assertEquals(0, bomb.getType());

		Pulse spark = new Pulse(0, 0);
		for (int i = 0; i < 8; i++) {
			spark.update();
		}
		// A spark is still type 1 after eight updates and 0 after the ninth.
		assertEquals(1, spark.getType());
		spark.update();
		assertEquals(0, spark.getType());
	}

	@Test
	public void bossHealthGrowsWithEachLaunchAndHitsThenRetreat() {
		Boss boss = new Boss();
		int[] health = new int[9];
		for (int i = 0; i < 9; i++) {
			// Resetting to type 0 at the end of each pass is what lets the next launch succeed.
			assertTrue(boss.launch(300));
			assertFalse("no launch while one is in", boss.launch(300));
			health[i] = boss.getHealth() * 10 + boss.getLevel();
			boss.setType(0);
		}
		// Each entry is packed as health*10 + level. Health 60, 80, 100 and 140 go with levels 2,
		// 3, 4 and 5, held for two, two, four and one launches.
		assertEquals("[602, 602, 803, 803, 1004, 1004, 1004, 1004, 1405]", java.util.Arrays.toString(health));

		boss.launch(300);
		// The tenth launch starts at 140 health. damage(-2) brings it to 138 and turns the boss to
		// type 3, while a positive value adds health: 138 + 5 = 143.
		boss.damage(-2);
		assertEquals(3, boss.getType());
		assertEquals(138, boss.getHealth());
		boss.damage(5);
		assertEquals(143, boss.getHealth());
		// A hit bigger than the health stops at 0 and turns the boss to type 4.
		boss.damage(-200);
		assertEquals(0, boss.getHealth());
		assertEquals(4, boss.getType());
		boss.damage(-2);
		assertEquals("a retreating boss takes no hits", 4, boss.getType());
	}

	@Test
	public void scrollingBandWrapsIntoTwoSlices() {
		ScrollingBand band = new ScrollingBand(1200, 481, 320);
		band.setSpeed(5f);
		for (int i = 0; i < 150; i++) {
			band.advance();
		}
		// 150 ticks at 5 move the start to 750. The 1200-wide band shows its last 450, and the
		// other 31 of the 481-wide view wrap from its start: 450 + 31 = 481.
		assertEquals(750f, band.getStartX(), 0f);
		assertEquals(31f, band.getEndX(), 0f);
		assertEquals(450f, band.getVisibleWidth(), 0f);
		assertEquals(31f, band.getVisibleStart(), 0f);
		for (int i = 0; i < 91; i++) {
			band.advance();
		}
		// 91 ticks more reach 750 + 455 = 1205, which wraps to 5, so one slice fills the whole
		// view again.
		assertEquals(5f, band.getStartX(), 0f);
		assertEquals(481f, band.getVisibleWidth(), 0f);
		assertEquals(0f, band.getVisibleStart(), 0f);
	}

	@Test
	public void roadblockBreaksUpThroughCellsFourAndFive() {
		Platform road = new Platform(0, 190, 250, 185, 2, 30, 2, 10);
		assertTrue(road.isActive());
		// A standing roadblock reports cell 2; after beginSlide it reads 4 twice, 5 three times,
		// then 0.
		assertEquals(2, road.updateState());
		road.beginSlide();
		StringBuilder cells = new StringBuilder();
		for (int i = 0; i < 7; i++) {
			cells.append(road.updateState());
		}
		assertEquals("4455500", cells.toString());
		road.beginSlide();
		assertEquals("only a standing roadblock breaks", 0, road.updateState());
	}
}
