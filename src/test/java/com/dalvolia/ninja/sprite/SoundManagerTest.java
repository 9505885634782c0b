/*
 * Loads the sounds into a Robolectric SoundPool and checks, by event number, which raw sound plays
 * and how long the device vibrates, along with the two switches and release.
 */
package com.dalvolia.ninja.sprite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.SoundPool;

import com.dalvolia.ninja.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowVibrator;

import java.lang.reflect.Field;

/** Sounds and vibration of the game's events. */
@RunWith(RobolectricTestRunner.class)
public class SoundManagerTest {
	private ShadowSoundPool pool;

	@Before
	public void load() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		SoundManager.loadSounds(context);
		// The pool sits in a private static field, which is read by reflection to reach its
		// shadow.
		Field field = SoundManager.class.getDeclaredField("soundPool");
		field.setAccessible(true);
		pool = shadowOf((SoundPool) field.get(null));
		// Resetting the vibrator keeps an earlier test's duration out of the readings.
		ShadowVibrator.reset();
	}

	@Test
	public void eachEventPlaysItsSoundOnceWithin80msAndSomeVibrate() {
		SoundManager.playSound(14);
		// The repeat comes well inside 80 ms, so event 14 plays jump only once.
		SoundManager.playSound(14);
		assertEquals(1, pool.getResourcePlaybacks(R.raw.jump).size());
		assertEquals(0, vibration());

		SoundManager.playSound(12);
		assertTrue(pool.wasResourcePlayed(R.raw.ro_hurt));
		assertEquals(25, vibration());
	}

	@Test
	public void soundAndVibrationSwitchOffAndReleaseSilencesUntilTheNextLoad() {
		SoundManager.setSoundOn(false);
		SoundManager.setVibrateOn(false);
		SoundManager.playSound(12);
		assertFalse(pool.wasResourcePlayed(R.raw.ro_hurt));
		assertEquals(0, vibration());

		SoundManager.setSoundOn(true);
		// The shadow still refers to the pool loaded before the test. After release, even with
		// sound back on, nothing plays on it.
		SoundManager.release();
		SoundManager.playSound(5);
		assertFalse(pool.wasResourcePlayed(R.raw.fire_dao));
	}

	private static long vibration() {
		android.os.Vibrator vibrator = (android.os.Vibrator) RuntimeEnvironment.getApplication()
				.getSystemService(Context.VIBRATOR_SERVICE);
		return shadowOf(vibrator).getMilliseconds();
	}
}
