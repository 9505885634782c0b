// Stand-in for the online leaderboard client, a game server that can't be had here. It keeps each
// mode's best score on the device instead of sending it anywhere; the secret is kept as given.
package com.scoreloop.client.android.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public final class a_2 {
	private static a_2 instance;

	private final SharedPreferences scores;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private j gate;
	private b listener;

	private a_2(Context context) {
		scores = context.getSharedPreferences("leaderboard", Context.MODE_PRIVATE);
	}

	/** Starts the leaderboard for this application. */
	public static void a(Context context, String secret) {
		instance = new a_2(context);
	}

	public static a_2 a() {
		return instance;
	}

	/** Ends the leaderboard: what is pending is dropped. */
	public static void b() {
		if (instance != null) {
			instance.q();
		}
	}

	public void a(j gate) {
		this.gate = gate;
	}

	public void a(b listener) {
		this.listener = listener;
	}

	/**
	 * Submits a score in the given mode. It is recorded, as the mode's best, only while the gate
	 * answers true; every submission is answered on the main thread.
	 */
	public void a(Double score, int mode) {
		if (gate != null && gate.c()) {
			String key = "best" + mode;
			if (score > scores.getFloat(key, Float.NEGATIVE_INFINITY)) {
				scores.edit().putFloat(key, score.floatValue()).commit();
			}
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.a();
				}
			}
		});
	}

	/** Drops the answers still pending. */
	public void q() {
		mainHandler.removeCallbacksAndMessages(null);
	}
}
