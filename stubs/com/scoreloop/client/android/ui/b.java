// Stand-in for the online leaderboard's interface (the real client can't be had here).
package com.scoreloop.client.android.ui;

/** Told when a submission has been answered. */
public interface b {
	void a();
}
