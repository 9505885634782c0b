/*
 * Shows the result of a finished game from the intent extras that GameView.showGameOver sets, and
 * offers three buttons. The callback a() is reachable only between onResume and onPause, when this
 * activity is registered through a_2. The submitted flag steps through the a() callbacks that
 * follow a press of the submit button. The try again button opens TipsActivity, and the quit
 * button may first ask for a rating.
 */
package com.dalvolia.ninja;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.scoreloop.client.android.ui.a_2;

/**
 * Activity that manages the "game over" screen.
 */
public class GameoverActivity extends Activity implements
        View.OnClickListener, com.scoreloop.client.android.ui.b {
	/**
	 * Created by the submit button; dismissed by a later a() callback, or by the next press.
	 */
	private ProgressDialog progressDialog = null;
   
	private int highScore;
	private int curScore;
	private int killEnemys;
	SharedPreferences prefs;
	private int gameStatus;

	/**
	 * 0 means the next a() callback takes its first step; 1 means it takes the second.
	 */
	private int submitted = 0;

	/**
	 * Once stored, the quit branch of onClick no longer offers the rating dialog.
	 */
	void markRated() {
		prefs.edit().putBoolean("isRate", true).commit();
	}
	
	@Override
	public final void a() {
		App.setMode(GameMode.NONE);
		
		if (submitted == 0) {
			submitted = 1;
			a_2.a().a(Double.valueOf(killEnemys), 1);
		} else {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	}

    /**
     * Invoked during init to give the Activity a chance to set up its Views.
     *
     * @param savedInstanceState Can be null; if not null, contains the data most recently
     *                           supplied in onSaveInstanceState(Bundle).
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,   
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                WindowManager.LayoutParams.FLAG_FULLSCREEN); 

        setContentView(R.layout.gameover);
        
        Button btnSubmit = ((Button) findViewById(R.id.btn_submit));
        btnSubmit.setOnClickListener(this);
        Button btnTryagain = ((Button) findViewById(R.id.btn_tryagain));
        btnTryagain.setOnClickListener(this);
        Button btnQuit = ((Button) findViewById(R.id.btn_quit));
        btnQuit.setOnClickListener(this);
     
        Bundle bundle = getIntent().getExtras();
        // Stays 3 when there are no extras; status 4 switches the header image below.
        gameStatus = 3;
        if (bundle != null){
        	gameStatus = bundle.getInt("gameStatus", 3);
        	curScore = bundle.getInt("curScore",0);
        	highScore = bundle.getInt("highScore", 0);
        	killEnemys = bundle.getInt("killEnemys", 0);   
        }
        
        Typeface fontTypeface = Typeface.createFromAsset(
				this.getBaseContext().getAssets(), "fonts/b.ttf");
        
        TextView tvScore = (TextView) findViewById(R.id.tv_cur_score);
        tvScore.setTypeface(fontTypeface);
        // Distances are shown with an m suffix, so 1234 becomes "1234m".
        tvScore.setText(new StringBuilder(
        		Integer.toString(curScore)).append("m").toString());
        TextView tvHighScore = (TextView) findViewById(R.id.tv_high_score);
        tvHighScore.setTypeface(fontTypeface);
        tvHighScore.setText(new StringBuilder(
        		Integer.toString(highScore)).append("m").toString());
        TextView tvKillEnemys = (TextView)findViewById(R.id.tv_kill_enemys);
             tvKillEnemys.setTypeface(fontTypeface);
             tvKillEnemys.setText(Integer.toString(killEnemys));
        ImageView imgGameover = (ImageView)findViewById(R.id.img_gameover);
             
        if (gameStatus == 4){
	         imgGameover.setBackgroundResource(R.drawable.game_end_logo);
         }
        
        // Loaded last in onCreate; onClick reads it, and clicks can only come after this.
        prefs = this.getBaseContext().getSharedPreferences(
				"com.ningo.game.action.stick", 0);				
    }

    /**
     * Callback invoked when the user clicks a button.
     *
     * @param v    The view object that was clicked.
     * 
     */
    public void onClick(View v) {    	
        switch (v.getId()) {
            case R.id.btn_submit:
            	// Any earlier dialog is dismissed so that repeated presses do not stack dialogs.
            	if (progressDialog != null && progressDialog.isShowing()) {
         			progressDialog.dismiss();
         		}
         		progressDialog = ProgressDialog.show(this, "", "Submit Score to Server...",true);
         		// The dialog can be cancelled, but the a() callbacks still run afterwards.
         		progressDialog.setCancelable(true);		
         		// Resets the sequence so the next callback takes the first step.
         		submitted = 0;
            	// Passes the stored high score, not curScore, with 0.
            	a_2.a().a(Double.valueOf(highScore), 0);
                break;
            case R.id.btn_tryagain:          	
            	startActivity(new Intent(this, TipsActivity.class));
            	this.finish();
                break;
            case R.id.btn_quit:           	
            	boolean shownPopup = false;
				// The rating dialog appears only for a score of 1500 or more that has not been
				// rated yet. A score of 1499 finishes at once; at 1500 or more the dialog
				// listeners handle what happens next.
				if (curScore >= 1500){
					boolean isRate = prefs.getBoolean("isRate", false);
					if (!isRate){
						shownPopup = true;
						AlertDialog dialog = new AlertDialog.Builder(this)
						.setTitle("Like it!")
						.setMessage("If you like our game, Please help rate!")
						.setIcon(R.drawable.icon)
						.setNeutralButton("Yes", new MarketClickListener(this))
						.setNegativeButton("Cancel", new GameoverOkClickListener(this)).create();
						dialog.setOnDismissListener(new GameoverDismissListener(this));
						dialog.show();						
					}					
				}
				if (!shownPopup)
					this.finish();
                break;
            default:
                // Unknown views return here without the click sound; each handled button plays
                // sound 1 after its action, even after finish.
                return;
        }
        com.dalvolia.ninja.sprite.SoundManager.playSound(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration follows the visible lifecycle, so a() runs only while this screen is in the
        // foreground.
        a_2.a().a(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        a_2.a().a((com.scoreloop.client.android.ui.b) null);
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();   	
        a_2.a().q();
    }
}
