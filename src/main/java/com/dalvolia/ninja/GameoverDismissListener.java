package com.dalvolia.ninja;

import android.content.DialogInterface;

/**
 * Closes the game-over screen once the rate dialog is gone.
 */
final class GameoverDismissListener implements DialogInterface.OnDismissListener {
	private final GameoverActivity activity;

	GameoverDismissListener(GameoverActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// However the rate dialog goes away, by either button or by cancelling, the game-over
		// screen ends with it.
		activity.finish();
	}
}
