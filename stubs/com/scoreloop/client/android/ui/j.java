// Stand-in for the online leaderboard's interface (the real client can't be had here).
package com.scoreloop.client.android.ui;

/** Asked before a submission is recorded: true when one may go now. */
public interface j {
	boolean c();
}
