/*
 * Opens GameoverActivity from an intent that carries the game's extras and checks its texts and
 * its three buttons. Quitting asks for a rating only when the current score is at least 1500 and
 * no rating is recorded. Either dialog button leads to the dialog's dismissal, which finishes the
 * screen.
 */
package com.dalvolia.ninja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The game-over screen: its texts, Submit, Try again and Quit. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class GameoverTest {

	/**
	 * setup takes the activity through resume, so the texts and buttons are ready.
	 */
	private static GameoverActivity open(int status, int score, int high, int kills) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameoverActivity.class)
				.putExtra("gameStatus", status).putExtra("curScore", score)
				.putExtra("highScore", high).putExtra("killEnemys", kills);
		return Robolectric.buildActivity(GameoverActivity.class, intent).setup().get();
	}

	private static String text(GameoverActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("com.ningo.game.action.stick", 0);
	}

	@Test
	public void showsScoreHighScoreAndKillsAndTheEndLogoOnlyAfterAWin() {
		// Status 3 shows the small game-over picture and 4 shows the end logo. Scores get an "m"
		// suffix and kills stay bare.
		GameoverActivity lost = open(3, 1200, 3400, 17);
		assertEquals("1200m", text(lost, R.id.tv_cur_score));
		assertEquals("3400m", text(lost, R.id.tv_high_score));
		assertEquals("17", text(lost, R.id.tv_kill_enemys));
		assertEquals(R.drawable.gameover_small,
				shadowOf(lost.findViewById(R.id.img_gameover).getBackground()).getCreatedFromResId());

		GameoverActivity won = open(4, 45100, 45100, 900);
		assertEquals(R.drawable.game_end_logo,
				shadowOf(won.findViewById(R.id.img_gameover).getBackground()).getCreatedFromResId());
	}

	@Test
	public void submitSendsTheHighScoreThenTheKillsAndTheDialogCloses() {
		GameoverActivity screen = open(3, 1200, 3400, 17);
		// The progress dialog shows at once, and idling the main looper lets the posted work run
		// and dismiss it.
		screen.findViewById(R.id.btn_submit).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(progress.isShowing());
		SharedPreferences board = screen.getSharedPreferences("leaderboard", 0);
		// The high score, not the current 1200, goes under best0, and the kills go under best1.
		assertEquals(3400f, board.getFloat("best0", 0), 0f);
		assertEquals(17f, board.getFloat("best1", 0), 0f);
	}

	@Test
	public void tryAgainOpensTheTipsAndATapThereOpensTheGame() {
		GameoverActivity screen = open(3, 1200, 3400, 17);
		// Try again finishes this screen and opens the tips, which start the game only on the up
		// half of a tap.
		screen.findViewById(R.id.btn_tryagain).performClick();
		assertTrue(screen.isFinishing());
		Intent tips = shadowOf(screen).getNextStartedActivity();
		assertEquals(TipsActivity.class.getName(), tips.getComponent().getClassName());

		TipsActivity tipsScreen = Robolectric.buildActivity(TipsActivity.class, tips).setup().get();
		long t = SystemClock.uptimeMillis();
		tipsScreen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 150, 0));
		tipsScreen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 200, 150, 0));
		assertTrue(tipsScreen.isFinishing());
		assertEquals(MainActivity.class.getName(),
				shadowOf(tipsScreen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void quitFrom1500mAsksForARatingOnceAndYesOpensTheStorePage() {
		GameoverActivity screen = open(3, 1500, 1500, 5);
		screen.findViewById(R.id.btn_quit).performClick();
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(rate.isShowing());
		// While the rate dialog is up the screen stays open.
		assertFalse(screen.isFinishing());
		// The neutral button is the one that rates: it sets isRate and starts a view of the market
		// URI built from the package name.
		rate.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(prefs().getBoolean("isRate", false));
		Intent store = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.dalvolia.ninja", store.getDataString());
		assertTrue(screen.isFinishing());

		// After the reset, a null latest dialog means none was shown. With isRate set, quitting at
		// 2000 finishes at once.
		ShadowAlertDialog.reset();
		GameoverActivity again = open(3, 2000, 2000, 5);
		again.findViewById(R.id.btn_quit).performClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(again.isFinishing());
	}

	@Test
	public void quitRateCancelClosesTheDialogAndTheScreenAndBelow1500mThereIsNoDialog() {
		GameoverActivity screen = open(3, 1600, 1600, 5);
		screen.findViewById(R.id.btn_quit).performClick();
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		rate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(rate.isShowing());
		assertFalse(prefs().getBoolean("isRate", false));
		assertTrue(screen.isFinishing());

		ShadowAlertDialog.reset();
		// The current score of 1499 decides even though the high score is 1600, so the 1500
		// threshold is inclusive and compares the current score.
		GameoverActivity low = open(3, 1499, 1600, 5);
		low.findViewById(R.id.btn_quit).performClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(low.isFinishing());
	}
}
