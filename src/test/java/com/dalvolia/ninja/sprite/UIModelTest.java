/*
 * Drives the whole engine through update and handleTouch, one tick at a time, and checks the run's
 * rules. These cover road generation, metres and scroll, falls and respawns, drops and pickups,
 * meters, foes, the boss fight and the end of the run. The helpers keep the hero out of harm, or
 * plant items, foes and targets beside him, so that one rule shows at a time. Tests put objects
 * straight into the engine's lists and fields before calling update, so each outcome depends on
 * the order of those steps.
 */
package com.dalvolia.ninja.sprite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The engine's rules, driven tick by tick as the render thread drives it on a 480x320 screen. */
@RunWith(RobolectricTestRunner.class)
public class UIModelTest {
	private final UIModel engine = new UIModel(new Vector2(481, 320), 1);

	/** Ticks with the hero out of play (type 0 takes no hits), so the run goes on. */
	private void idle(int ticks) {
		for (int i = 0; i < ticks; i++) {
			// Both are reset before every update: type 0 keeps the hero from taking hits, and the
			// reset clears any drop before it can change the run.
			engine.player.setType(0);
			engine.getDropItem().reset();
			engine.update();
		}
	}

	private void pickUp(int type) {
		// The item is placed 40 right of and 20 below the hero, so the update that follows
		// collects it.
		engine.getDropItem().setState(type, engine.player.getX() + 40, engine.player.getY() + 20);
		engine.update();
	}

	private Enemy2 walkerOnHero() {
		// The walker is set 20 to the right at the hero's own y, so it overlaps him on the next
		// update.
		Enemy2 walker = new Enemy2(engine.player.getX() + 20, engine.player.getY(), false, false);
		engine.enemies.add(walker);
		return walker;
	}

	private void damageBossToZeroWithBubbles() {
		Boss boss = engine.getBoss();
		for (int i = 0; i < 200 && boss.getHealth() > 0; i++) {
			// A target is placed at the boss's (x + 40, y + 50) each tick, until its health
			// reaches 0 or 200 ticks pass.
			engine.getSwipes().addTarget(boss.getX() + 40, boss.getY() + 50);
			engine.player.setType(0);
			engine.update();
		}
	}

	@Test
	public void roadsComeInRunsWithGapsThreeHeightsAndSpacedRoadblocks() {
		// Each road as first seen: its left edge in run coordinates (the scroll is 8 a tick),
		// and whether it carried a roadblock.
		List<Platform> roads = new ArrayList<>();
		List<Integer> left = new ArrayList<>();
		List<Boolean> blocked = new ArrayList<>();
		List<Integer> scoreAtRun = new ArrayList<>();
		// Each road is logged on the first tick it appears. Its left edge is shifted by 8 for
		// every tick elapsed, so every road shares one run coordinate.
		for (int tick = 0; tick < 4000; tick++) {
			int score = engine.getScore();
			idle(1);
			for (Platform p : engine.platforms) {
				if (!roads.contains(p)) {
					roads.add(p);
					left.add(p.getX() + 8 * (tick + 1));
					blocked.add(p.isActive());
					// Hit height 1 marks the first road of a run, so one score is saved per run,
					// in order.
					if (p.getHitHeight() == 1) {
						scoreAtRun.add(score);
					}
				}
			}
		}
		int opening = 0;
		// The opening stretch is 25 to 28 middle segments (hit height 2) at y 190, closed by an
		// end segment (hit height 3).
		while (roads.get(opening).getHitHeight() == 2) {
			assertEquals(190, roads.get(opening).getY());
			opening++;
		}
		assertTrue(opening >= 25 && opening <= 28);
		assertEquals(3, roads.get(opening).getHitHeight());

		int run = 0;
		for (int i = opening + 1; i < roads.size(); i++) {
			Platform start = roads.get(i), before = roads.get(i - 1);
			assertEquals(1, start.getHitHeight());
			// The gap is the new left edge minus the previous road's left edge and width: lefts
			// 1000 and 1300 with a 250-wide road give 1300 - 1000 - 250 = 50.
			int gap = left.get(i) - left.get(i - 1) - before.getRight() + before.getX();
			assertTrue("gap " + gap, gap >= 40 && gap < 140);
			int from = before.getY(), to = start.getY();
			assertTrue(to == 180 || to == 190 || to == 205);
			// Heights move at most one step between runs, so 180 and 205 never follow each other.
			assertFalse("from 180 to 205", from == 180 && to == 205);
			assertFalse("from 205 to 180", from == 205 && to == 180);
			int segments = 0;
			while (i + 1 < roads.size() && roads.get(i + 1).getHitHeight() == 2) {
				i++;
				segments++;
				assertEquals(to, roads.get(i).getY());
				// The first middle segment, and the last one before an end segment, are edges and
				// must not carry a roadblock.
				boolean edge = segments == 1 || i + 1 < roads.size() && roads.get(i + 1).getHitHeight() == 3;
				assertFalse("roadblock at the edge of a run", edge && blocked.get(i));
				assertFalse("two roadblocks side by side", blocked.get(i) && blocked.get(i - 1));
			}
			if (++i == roads.size()) {
				break;
			}
			assertEquals(3, roads.get(i).getHitHeight());
			int score = scoreAtRun.get(run++);
			// The higher the score at a run's start, the shorter the run: 10 to 19 segments up to
			// 800, 7 to 12 up to 2000, and 5 to 9 up to 5000.
			if (score <= 800) {
				assertTrue(segments >= 10 && segments < 20);
			} else if (score <= 2000) {
				assertTrue(segments >= 7 && segments < 13);
			} else if (score <= 5000) {
				assertTrue(segments >= 5 && segments < 10);
			}
		}
		assertTrue("several runs were checked", run >= 5);
	}

	@Test
	public void metresRiseWithTheScrollAndEachThousandGrowsTheDistanceText() {
		idle(125);
		// 125 ticks make 100 metres; in that time the cloud layer moves 0.3 a tick and the fog 625
		// / 125 = 5 a tick.
		assertEquals(100, engine.getScore());
		assertEquals(0.3f * 125, engine.cloudLayer.getStartX(), 0.01f);
		assertEquals(625f, engine.fogLayer.getStartX(), 0f);
		// 1125 more ticks make 1250 in all and 1000 metres, which starts the distance text at
		// 1000.
		idle(1125);
		assertEquals(1000, engine.getScore());
		assertEquals(1000, engine.getHud().getSliceValue());
		assertEquals(1, engine.getHud().advanceSliceStage());
	}

	@Test
	public void fallingThroughAGapCostsALifeAndRespawnsWithARowOfDarts() {
		engine.getSwipes().setFreeze(1, 30);
		engine.platforms.clear();
		// The only road starts at x 600, so the hero falls before reaching it and the loop stops
		// once a life is lost.
		engine.platforms.add(new Platform(600, 190, 250, -1, 2, 0, 0, 0));
		for (int i = 0; i < 200 && engine.getLives() == 3; i++) {
			engine.update();
		}
		assertEquals(2, engine.getLives());
		// The respawn puts him at x 45, above y 100, with five darts in the trail and ammo at 25.
		assertEquals(45, engine.player.getX());
		assertTrue(engine.player.getY() < 100);
		assertEquals(5, engine.getSwipes().getTrail().size());
		assertEquals(25, engine.getSwipes().ammo);
	}

	@Test
	public void theFirstDropComesAfterItsCooldownAndIsSixtyDarts() {
		// No drop shows for 189 ticks; the 190th tick places one with posX 3 and score x 491.
		for (int i = 0; i < 189; i++) {
			engine.player.setType(0);
			engine.update();
			assertEquals(0, engine.getDropItem().posX);
		}
		engine.update();
		assertEquals(3, engine.getDropItem().posX);
		assertEquals(491, engine.getDropItem().getScoreX());
	}

	@Test
	public void pickupsGiveALifeDartsAndMeterFill() {
		pickUp(1);
		// Type 1 adds a life (3 to 4). Type 2 sets ammo to 30 and type 3 adds 60 (30 + 60 = 90).
		// Type 7 fills meter two to 6 of 20.
		assertEquals(4, engine.getLives());
		assertEquals(1, engine.getHud().getThrowType());
		pickUp(2);
		assertEquals(30, engine.getSwipes().ammo);
		pickUp(3);
		assertEquals(90, engine.getSwipes().ammo);
		assertEquals(3, engine.getHud().getThrowType());
		pickUp(7);
		assertEquals(6 / 20f, engine.getMeterFraction(2), 0f);
	}

	@Test
	public void theSpeedRunSpinsClearsTheWayAndEnds() {
		// The hero is stepped, for up to 50 ticks, until he reaches type 1 before the speed pickup
		// is taken.
		for (int i = 0; i < 50 && engine.player.getType() != 1; i++) {
			engine.update();
		}
		Platform block = new Platform(500, 190, 250, 185, 2, 30, 1, 10);
		engine.platforms.add(block);
		pickUp(5);
		assertEquals(5, engine.player.getType());
		assertFalse(engine.getHud().isThrowing());
		Enemy2 walker = new Enemy2(engine.player.getX() + 20, 145, false, false);
		engine.enemies.add(walker);
		int blockX = block.getX();
		engine.update();
		// One update moves the roadblock 12, sends the walker ahead to group 3 and stops the block
		// standing.
		assertEquals("the run goes at 12 a tick", blockX - 12, block.getX());
		assertEquals(3, walker.getGroup());
		assertFalse("roadblock ahead is broken up", block.isActive());
		for (int i = 0; i < 200 && engine.player.getType() == 5; i++) {
			engine.update();
		}
		assertNotEquals(5, engine.player.getType());
		// Three targets remain once the speed run is over.
		assertEquals(3, engine.getSwipes().getTargets().size());
	}

	@Test
	public void metersClampAt20AndAFullMeterIgnoresEscapes() {
		for (int i = 0; i < 4; i++) {
			pickUp(7);
		}
		// Four type-7 pickups at 6 each would make 24 but clamp to 20, a full meter, and an
		// escaping walker leaves it full.
		assertEquals(1f, engine.getMeterFraction(2), 0f);
		Enemy2 escaping = new Enemy2(-80, 145, false, true);
		engine.enemies.add(escaping);
		engine.update();
		assertTrue(engine.isMeterFull(2));

		// The touch at (336, 290) spends meter two before it is refilled twice; after the next
		// escape it ends at 6 of 20.
		engine.handleTouch(336, 290);
		pickUp(7);
		pickUp(7);
		engine.enemies.add(new Enemy2(-80, 145, false, true));
		engine.update();
		assertEquals(6 / 20f, engine.getMeterFraction(2), 0f);
	}

	@Test
	public void foesSpawnStandingOnRoadsAndBatsComeFromTheRightAtFirst() {
		List<Object> seen = new ArrayList<>();
		for (int i = 0; i < 600; i++) {
			idle(1);
			for (Bat bat : engine.getDragons()) {
				if (!seen.contains(bat)) {
					seen.add(bat);
					assertEquals(1, bat.getType());
					// Each new bat is type 1 and right of x 400. Each new walker has its feet at
					// 210, 220 or 235, which is 30 below the road tops of 180, 190 and 205.
					assertTrue(bat.getX() > 400);
				}
			}
			for (Enemy2 walker : engine.enemies) {
				if (!seen.contains(walker)) {
					seen.add(walker);
					int foot = walker.getBottom();
					assertTrue("walker's feet at " + foot, foot == 210 || foot == 220 || foot == 235);
				}
			}
		}
		assertTrue(seen.stream().anyMatch(foe -> foe instanceof Bat));
		assertTrue(seen.stream().anyMatch(foe -> foe instanceof Enemy2));
	}

	@Test
	public void aWalkerWithNoRoadUnderItFallsAndIsGone() {
		Enemy2 walker = new Enemy2(300, 100, false, false);
		engine.enemies.add(walker);
		engine.platforms.clear();
		engine.platforms.add(new Platform(600, 190, 250, -1, 2, 0, 0, 0));
		engine.update();
		// Over no road the walker turns to group 2 after one update and leaves the list within 100
		// ticks.
		assertEquals(2, walker.getGroup());
		for (int i = 0; i < 100 && engine.enemies.contains(walker); i++) {
			engine.update();
		}
		assertFalse(engine.enemies.contains(walker));
	}

	@Test
	public void theBossEntersAfter900TicksFiresAndRetreatsWhenBeatenDroppingAnItem() {
		idle(902);
		Boss boss = engine.getBoss();
		// After 902 idle ticks the boss is in at type 1 with 60 health; 302 ticks more bring its
		// first bolts.
		assertEquals(1, boss.getType());
		assertEquals(60, boss.getHealth());
		idle(302);
		assertFalse(engine.getBolts().isEmpty());
		// The drop is cleared first, so the one present after the retreat is the boss's.
		engine.getDropItem().reset();
		damageBossToZeroWithBubbles();
		assertEquals(4, boss.getType());
		for (int i = 0; i < 300 && boss.getType() == 4; i++) {
			idle(1);
		}
		assertEquals(0, boss.getType());
		assertNotEquals(0, engine.getDropItem().posX);
		// After an ordinary boss win the game stays in state 1.
		assertEquals(1, engine.gameState);
	}

	@Test
	public void bossShotsSplitUnderDartsAndEachMovesByItsOwnKind() {
		Fruit bolt = new Fruit(300, 40);
		engine.getBolts().add(bolt);
		// A trail point at (303, 50), close to the bolt at (300, 40), splits it into two bolts,
		// the new one of type 2.
		engine.getSwipes().getTrail().add(new Point(303, 50));
		idle(1);
		assertEquals(2, engine.getBolts().size());
		assertEquals(2, engine.getBolts().getLast().getType());

		Bird falling = new Bird(400, 0);
		Bird sliding = new Bird(200, 100);
		sliding.setType(2);
		engine.getBombs().add(falling);
		engine.getBombs().add(sliding);
		idle(1);
		// A type-2 bomb keeps its y of 100 through an update.
		assertEquals(100, sliding.getY());

		Dart close = new Dart(105, 50, 100, 80);
		// A dart this close to its target (100, 80) reaches y 80 in a single move.
		close.move();
		assertEquals(80, close.getY());
	}

	@Test
	public void beatingTheBossFrom45000mWinsTheGame() throws Exception {
		// distance is private, so reflection sets it to 450000 before the boss is launched and
		// beaten.
		Field distance = UIModel.class.getDeclaredField("distance");
		distance.setAccessible(true);
		distance.setInt(engine, 450000);
		engine.getBoss().launch(331);
		engine.getBoss().setY(60);
		damageBossToZeroWithBubbles();
		assertEquals(6, engine.getBoss().getType());
		// A boss beaten here goes to type 6 and the game to state 6, which becomes 4 after 330
		// updates.
		assertEquals(6, engine.gameState);
		for (int i = 0; i < 330; i++) {
			engine.update();
		}
		assertEquals(4, engine.gameState);
	}

	@Test
	public void aHitCostsALifeShowsTheHurtOverlayAndGrantsImmunity() {
		// A new walker is set on the hero each tick until a hit lands; lives drop from 3 to 2 and
		// the hurt overlay reads 1.
		for (int i = 0; i < 30 && engine.getLives() == 3; i++) {
			walkerOnHero();
			engine.update();
		}
		assertEquals(2, engine.getLives());
		assertEquals(1, engine.getHud().advanceJump());
		// 19 more ticks with a walker on the hero cost no life.
		for (int i = 0; i < 19; i++) {
			walkerOnHero();
			engine.update();
		}
		assertEquals("immune for 20 ticks", 2, engine.getLives());
	}

	@Test
	public void atNoLivesThePanelSlidesInAndOnlyItsTapHintEndsTheRun() {
		for (int i = 0; i < 200 && engine.getLives() > 0; i++) {
			walkerOnHero();
			engine.update();
		}
		assertEquals(5, engine.gameState);
		assertTrue(engine.getHud().isWaiting());
		// The tap hint is at slot 7 plus (100, 20). Tapping it does nothing until 330 more updates
		// have passed, and a tap elsewhere still does nothing.
		int hintX = engine.getHud().getSlotX(7) + 100, hintY = engine.getHud().getSlotY(7) + 20;
		engine.handleTouch(hintX, hintY);
		assertEquals("the hint is not out yet", 5, engine.gameState);
		for (int i = 0; i < 330; i++) {
			engine.update();
		}
		engine.handleTouch(10, 10);
		assertEquals(5, engine.gameState);
		engine.handleTouch(hintX, hintY);
		assertEquals(3, engine.gameState);
	}

	@Test
	public void withoutATapTheRunEnds360TicksFromTheLastLife() {
		for (int i = 0; i < 200 && engine.getLives() > 0; i++) {
			walkerOnHero();
			engine.update();
		}
		// 358 updates after the last life the state is still 5; the next update makes it 3.
		for (int i = 0; i < 358; i++) {
			engine.update();
		}
		assertEquals(5, engine.gameState);
		engine.update();
		assertEquals(3, engine.gameState);
	}
}
