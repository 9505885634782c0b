package com.dalvolia.ninja;

import android.content.DialogInterface;

/**
 * "Cancel" of the rate dialog: closes it.
 */
final class GameoverOkClickListener implements DialogInterface.OnClickListener {
	GameoverOkClickListener(GameoverActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// This only dismisses the dialog; closing the screen is left to the dismiss listener.
		dialog.dismiss();
	}
}
