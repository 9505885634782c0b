package com.dalvolia.ninja;

/**
 * Whether a game is being played in front (NORMAL) or not (NONE); App answers the leaderboard
 * from it.
 */
enum GameMode {
	/**
	 * NORMAL is set when MainActivity resumes and NONE when it pauses.
	 */
	NONE, NORMAL
}
