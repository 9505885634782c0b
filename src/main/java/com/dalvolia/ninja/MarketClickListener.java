package com.dalvolia.ninja;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * "Yes" of the rate dialog: remembers the rating and opens the store's page of this game.
 */
final class MarketClickListener implements DialogInterface.OnClickListener {
	private final GameoverActivity activity;

	MarketClickListener(GameoverActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The rating is stored before the store opens, so the next Quit offers no dialog.
		activity.markRated();
		activity.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + activity.getPackageName())));
	}
}
