/*
 * Checks App's static player id, the mode switch that MainActivity's resume and pause drive, and
 * what termination leaves behind. Each test starts from a fresh Robolectric application.
 */
package com.dalvolia.ninja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.ads.sdk.AdManager;
import com.scoreloop.client.android.ui.a_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The application: the player id, the leaderboard's gate and its end. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

	@Test
	public void loadsTheStoredPlayerIdAndStoresTheDeviceId() {
		assertEquals("a fresh install has no id yet", "", App.getPlayerId());
		App app = (App) RuntimeEnvironment.getApplication();
		SharedPreferences prefs = app.getSharedPreferences("com.ningo.game.action.stick", 0);
		prefs.edit().putString("pId", "stored").commit();
		// onCreate is called again by hand so that it rereads the id just written.
		app.onCreate();
		assertEquals("stored", App.getPlayerId());

		// savePlayerId writes AdManager's device id only to the stored key.
		App.savePlayerId();
		assertEquals(AdManager.getDeviceId(), prefs.getString("pId", ""));
		assertEquals("the loaded id stays until the next start", "stored", App.getPlayerId());
	}

	@Test
	public void submissionsMayGoOnlyWhileNoGameIsInFront() {
		App app = (App) RuntimeEnvironment.getApplication();
		assertTrue(app.c());
		// setup resumes MainActivity, which sets GameMode NORMAL, and pausing sets it back to
		// NONE; c is expected to follow that switch.
		ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
		assertFalse(app.c());
		game.pause();
		assertTrue(app.c());
	}

	@Test
	public void terminatingUnregistersFromTheLeaderboard() {
		App app = (App) RuntimeEnvironment.getApplication();
		app.onTerminate();
		a_2.a().a(Double.valueOf(500), 0);
		assertFalse(app.getSharedPreferences("leaderboard", 0).contains("best0"));
	}
}
