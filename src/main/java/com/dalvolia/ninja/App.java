/*
 * Keeps process-wide game state in static fields: the saved player id, the shared preferences
 * handle and the current GameMode. onCreate sets these, so savePlayerId is only usable after it
 * runs. onTerminate clears the mode to null, and c() reports true for every mode other than
 * NORMAL, null included.
 */
package com.dalvolia.ninja;

import android.app.Application;
import android.content.SharedPreferences;

import com.ads.sdk.AdManager;
import com.scoreloop.client.android.ui.a_2;
import com.scoreloop.client.android.ui.j;

/**
 * Application class used to save and load global game data.
 */
public class App extends Application implements j {

	private static String playerId = "";

	private static SharedPreferences prefs;

	private static Integer cachedValue = null;

	private static GameMode mode;
	
	public static void savePlayerId() {
		String devId = AdManager.getDeviceId();
		// Nothing is written when the device id is empty or equals the id loaded in onCreate;
		// prefs must already be set.
		if (!devId.equals("") && !devId.equals(playerId)) {
			prefs.edit().putString("pId", devId).commit();
		}
	}

	static void setMode(GameMode mode) {
		App.mode = mode;
	}

	public static String getPlayerId() {
		return playerId;
	}

	@Override
	public final boolean c() {
		// NONE, which onCreate sets, and null, which onTerminate sets, both give true.
		return mode != GameMode.NORMAL;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		prefs = getBaseContext().getSharedPreferences(
				"com.ningo.game.action.stick", 0);

		playerId = prefs.getString("pId", "");			

		a_2.a(this, "fNp9nUfoGd4nPkttzaRqyQALZf+kOjZ8alDJhGKDKWJ5UEXJ9UefCQ==");
		a_2.a().a(this);
		App.setMode(GameMode.NONE);
		cachedValue = null;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();

		a_2.a().a((j) null);
		a_2.b();

		cachedValue = null;
		App.setMode(null);
	}
}
