/*
 * Draws and drives a game session on a SurfaceView. The constructor decodes every sprite up front.
 * The first surfaceChanged builds the game model and starts a render thread. Touch calls are
 * forwarded to the model, and their exceptions are swallowed. showGameOver saves the counters to
 * preferences and opens the game over screen. surfaceDestroyed stops the thread and recycles the
 * bitmaps once the owning activity is no longer running. setActivity must be called before
 * showGameOver or surfaceDestroyed, because both use activity without a null check.
 */
package com.dalvolia.ninja;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.io.InputStream;

public class GameView extends SurfaceView implements SurfaceHolder.Callback {    
	MainActivity activity;

	Bitmap bgLayer1, bgLayer2;
	Bitmap roadLeft, roadMid, roadRight, roadblock;
	Bitmap roleRun, roleJump, roleRotate, roleHurt;
	Bitmap enemyRun,enemyFall, enemyDead,dragonFly,enemyDeadAlias;
	Bitmap bossSprite;
	Bitmap bossLife, bossBlood;
	Bitmap bossFireballRun,bossFireballDead, bossMagicballRun,bossMagicballDead, bossBlueballRun;
	Bitmap btnJump, btnFire, btnPause, btnPower, btnDragon;
	Bitmap scoreFrame,scoreFill, scoreMark, blood, numbersSmall;
	Bitmap food, broadsword, dart, dartPower, powerLine, powerWave, powerFire, light;
	Bitmap powerbarTotal, powerbarFill;
	private Bitmap spareA, spareG;
	Bitmap spareB, bossDead, spareD, spareE, spareF, spareH, spareI;

	Context context;
	/**
	 * At most one live thread is kept; surfaceChanged only replaces it after it has stopped.
	 */
	private GameThread renderThread;
	
	private boolean drawingEnabled = false;
	/**
	 * Read once in the first surfaceChanged, passed to the model, and written back in
	 * showGameOver.
	 */
	int playCount;
	private Handler handler;
	
	Paint scorePaint,leftTextPaint;
	Typeface fontTypeface;
	
	SharedPreferences prefs;
	/**
	 * Size of the playing field.
	 */
	com.dalvolia.ninja.sprite.Vector2 playField;
	
	/**
	 * Game model driving the play session.
	 */
	com.dalvolia.ninja.sprite.UIModel gameEngine;
		
	/**
	 * Constructs a new GameView based on inflation from XML
	 * 
	 * @param context
	 * @param attrs
	 */
	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		getHolder().addCallback(this);
		// The same handler instance goes to each GameThread that surfaceChanged creates.
		handler = new GameStatusHandler(this);
		// Asks the VM to collect before and after the bulk decoding below; the call is only a
		// hint.
		System.gc();
		bgLayer1 = loadResourceBitmap(R.drawable.bg1);
		bgLayer2 = loadResourceBitmap(R.drawable.bg2);
		roadLeft = loadResourceBitmap(R.drawable.road_left);
		roadMid = loadResourceBitmap(R.drawable.road_mid);
		roadRight = loadResourceBitmap(R.drawable.road_right);
		// Asset images are decoded from raw streams, and any failure yields null, so these fields
		// may be null at draw time.
		roleRun = loadAssetBitmap("data/r_r.bin");
		roleJump = loadAssetBitmap("data/r_j.bin");
		enemyRun = loadAssetBitmap("data/e_r.bin");		
		enemyFall = loadAssetBitmap("data/e_f.bin");
		enemyDead = loadAssetBitmap("data/e_d.bin");
		dragonFly = loadAssetBitmap("data/d_f.bin");
		// Both fields point at one Bitmap, so recycling both in surfaceDestroyed is harmless:
		// recycleBitmap skips an already-recycled bitmap.
		enemyDeadAlias = enemyDead;
		bossSprite = loadAssetBitmap("data/b.bin");				
		roleRotate = loadResourceBitmap(R.drawable.role_rotate);
		scoreFrame = loadResourceBitmap(R.drawable.score_frame);
		scoreFill = loadResourceBitmap(R.drawable.score_fill);
		scoreMark = loadResourceBitmap(R.drawable.score_m);
		// Decoded at full size, then scaled to the Layout panel dimensions, and the full-size copy
		// is recycled.
		numbersSmall = loadScaledBitmap(R.drawable.numbers_small,
				com.dalvolia.ninja.sprite.Layout.panelWidth,
				com.dalvolia.ninja.sprite.Layout.itemHeight);
		blood = loadResourceBitmap(R.drawable.blood);	
		btnJump = loadResourceBitmap(R.drawable.btn_jump);
		btnFire = loadResourceBitmap(R.drawable.btn_fire);
		btnPause = loadResourceBitmap(R.drawable.btn_pause);		
		// The scaled sprites use fixed pixel sizes, for example 390x130 here, whatever the screen
		// size.
		btnPower = loadScaledBitmap(R.drawable.btn_img_power,
				390,130);
		btnDragon = loadResourceBitmap(R.drawable.btn_dragon);
		roadblock = loadScaledBitmap(R.drawable.roadblock,250,
				60);
		roleHurt= loadResourceBitmap(R.drawable.role_hurt);
		food= loadResourceBitmap(R.drawable.food);
		broadsword = loadResourceBitmap(R.drawable.broadsword);
		dart = loadResourceBitmap(R.drawable.dart);
		dartPower = loadResourceBitmap(R.drawable.dart_power);
		powerLine = loadResourceBitmap(R.drawable.power_line2);
		powerWave = loadResourceBitmap(R.drawable.power_wave);
		powerFire = loadResourceBitmap(R.drawable.power_fire);
		light =  loadScaledBitmap(R.drawable.light,110,
				55);
		bossLife = loadResourceBitmap(R.drawable.boss_life);
		bossBlood = loadScaledBitmap(R.drawable.boss_blood,165,
				70);
		bossFireballRun = loadScaledBitmap(R.drawable.boss_fireball_run,200,50);				
		bossFireballDead = loadResourceBitmap(R.drawable.boss_fireball_dead);
		bossMagicballRun = loadResourceBitmap(R.drawable.boss_magicball_run);
		bossMagicballDead = loadResourceBitmap(R.drawable.boss_magicball_dead);
		bossBlueballRun = loadResourceBitmap(R.drawable.boss_blueball_run);
		powerbarTotal = loadResourceBitmap(R.drawable.powerbar_total);
		powerbarFill = loadScaledBitmap(R.drawable.powerbar_fill,
				254, 6);		
		System.gc();
		fontTypeface = Typeface.createFromAsset(
				getContext().getAssets(), "fonts/b.ttf");
		
		scorePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		scorePaint.setColor(Color.YELLOW);
		scorePaint.setStyle(Paint.Style.FILL);
		scorePaint.setTextSize(16f);
		// Right alignment makes the x passed to drawText the right edge of the score, so digits
		// grow leftward.
		scorePaint.setTextAlign(Paint.Align.RIGHT);
		scorePaint.setTypeface(fontTypeface);

		leftTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		leftTextPaint.setColor(Color.YELLOW);
		leftTextPaint.setStyle(Paint.Style.FILL);
		leftTextPaint.setTextSize(18f);
		leftTextPaint.setTextAlign(Paint.Align.LEFT);
		
		// This is the same preferences file App and GameoverActivity open, so the high score and
		// play counter are shared.
		prefs = context.getSharedPreferences("com.ningo.game.action.stick", 0);
		
		setFocusable(true);
	}
	/**
	 * The stream is closed by try-with-resources. The result is null if decoding fails or an
	 * IOException is thrown.
	 */
	Bitmap loadResourceBitmap(int id){
		try (InputStream is = context.getResources().openRawResource(id)) {
			return BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			return null;
		}
	}
	
	/**
	 * Returns null, after logging, when the resource cannot be decoded; otherwise it returns a new
	 * bitmap of exactly width x height.
	 */
	private Bitmap loadScaledBitmap(int id, int width, int height){		
		Bitmap bmp = loadResourceBitmap(id);
		if (bmp == null) {
			Log.v("GameView", "loadImage():decodeResource() error");
			return null;			
		}
		Bitmap bmpScaled = Bitmap.createScaledBitmap(bmp, width, height, true);	
		recycleBitmap(bmp);
		return bmpScaled;
	}
	
	/**
	 * Any exception, including a missing asset, gives null rather than propagating.
	 */
	Bitmap loadAssetBitmap(String name){
		try {			
			InputStream is = context.getAssets().open(name);
			Bitmap bmp = BitmapFactory.decodeStream(is);						
			is.close();
			if (bmp == null)
				Log.v("GameView", "loadImage():decodeResource() error");
			return bmp;
		} catch (Exception e) {
			return null;
		}
	}

	/*
	 * Saves the play counter and high score, then opens the game over screen.
	 */
	void showGameOver(int gameStatus, int score) {
		prefs.edit().putInt("playCounter", playCount).commit();
		// The stored record is replaced only when beaten. With 900 stored, a score of 1200 stores
		// 1200; a score of 800 leaves 900.
		if (score > getHighScore() && prefs.getInt("highScore", 0) < score) {
			prefs.edit().putInt("highScore", score).commit();
		}
		Intent intent = new Intent();
		intent.setClass(activity, GameoverActivity.class);
		intent.putExtra("gameStatus", gameStatus);
		intent.putExtra("curScore", score);
		// Read after the commit, so the extra already reflects a new record from this game.
		intent.putExtra("highScore", getHighScore());
		// gameEngine must exist, which holds once surfaceChanged has run.
		intent.putExtra("killEnemys", gameEngine.getKillCount());
		activity.startActivity(intent);
	}

	/**
	 * Assumes the view was inflated with a MainActivity context; otherwise the cast throws.
	 */
	void finishActivity() {
		((MainActivity) context).finish();
	}
	
	static void recycleBitmap(Bitmap bitmap){		
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	final int getHighScore() {
		return prefs.getInt("highScore", 0);
	}
	
	/**
	 * Yields 0 when handleTouch throws, including before the first surfaceChanged while gameEngine
	 * is still null.
	 */
	public final int getValueAt(int x, int y) {
		int value = 0;
		try {
			value = gameEngine.handleTouch(x, y);
		} catch (Exception e) {}
		return value;
	}
	
	public final void pauseGame() {
		// Does nothing before the model exists; afterwards it writes state 2 directly into the
		// model.
		if (gameEngine != null)
			gameEngine.gameState = 2;			
	}

	public final int getState(){
		// Throws NullPointerException if called before the first surfaceChanged.
		return gameEngine.gameState;
	}

	public final void setActivity(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void draw(Canvas canvas){
		super.draw(canvas);
	}
	
    /**
     * Taps that arrive before the model exists, or that make it throw, are silently dropped.
     */
    public final void dispatchTouch(int x, int y){
    	 try{
    	 gameEngine.onTap(x, y);	
    	 }
    	 catch(Exception e){}
   	}
    
    public final void dispatchRelease(){
    	 try{
    	 gameEngine.onTouchEnd();
    	 }
    	 catch(Exception e){}
    }

	/*
	 * Callback invoked when the surface dimensions change. 
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {	
		// The model is built only once per view, so later size changes do not resize playField.
		// The field is one pixel wider than the surface.
		if (gameEngine == null) {
			playField = new com.dalvolia.ninja.sprite.Vector2( width+1, height);
			
			// Defaults to 1 when no counter has been saved yet.
			playCount = prefs.getInt("playCounter", 1);			
			gameEngine = new com.dalvolia.ninja.sprite.UIModel(playField, playCount);
		}
							
		// A render thread starts only when none is running; surfaceDestroyed stops it.
		if (renderThread != null && renderThread.isAlive()) return;
		renderThread = new GameThread(
				this, holder, getContext(), handler);
		// The running flag is set before start so the thread's loop sees it from its first pass.
		renderThread.setRunning(true);
		renderThread.start();
	}

	/*
	 * Callback invoked when the Surface has been created and is ready to be
	 * used.
	 */
	public void surfaceCreated(SurfaceHolder holder) {		
	}

	/*
	 * Callback invoked when the Surface has been destroyed and must no longer
	 * be touched. WARNING: after this method returns, the Surface/Canvas must
	 * never be touched again!
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {	
		if (renderThread != null) {
			boolean retry = true;
			// The thread is interrupted and its flag cleared, then joined until it ends. An
			// interrupted join is logged and retried, so this callback returns only after drawing
			// has stopped.
			renderThread.interrupt();
			renderThread.setRunning(false);
			
			while (retry) {
				try {	
					renderThread.join();
					retry = false;
				} catch (InterruptedException e) {
					Log.d("", "Surface destroy failure:", e);
				}
			}
		}
		
		// While the activity still reports running, the bitmaps are kept so a recreated surface
		// can draw them again. Otherwise all are recycled and this view can no longer render.
		if (!activity.isRunning()) {						
			Log.v("GameView", "freeImageRes()...ok");
			recycleBitmap(bgLayer1);
			recycleBitmap(bgLayer2);
			recycleBitmap(roadLeft);
			recycleBitmap(roadMid);
			recycleBitmap(roadRight);		
			recycleBitmap(roadblock);
			recycleBitmap(roleRun);
			recycleBitmap(roleJump);
			recycleBitmap(roleRotate);
			recycleBitmap(spareD);
			recycleBitmap(spareE);
			recycleBitmap(spareF);
			recycleBitmap(enemyRun);
			recycleBitmap(enemyFall);
			recycleBitmap(enemyDead);
			recycleBitmap(enemyDeadAlias);
			recycleBitmap(dragonFly);
			recycleBitmap(btnPause);
			recycleBitmap(spareG);
			recycleBitmap(btnJump);
			recycleBitmap(btnFire);
			recycleBitmap(btnPower);
			recycleBitmap(btnDragon);
			recycleBitmap(spareA);
			recycleBitmap(scoreFrame);
			recycleBitmap(scoreFill);
			recycleBitmap(scoreMark);
			recycleBitmap(numbersSmall);
			recycleBitmap(blood);
			recycleBitmap(spareB);
			recycleBitmap(roleHurt);
			recycleBitmap(food);
			recycleBitmap(broadsword);
			recycleBitmap(dart);
			recycleBitmap(dartPower);
			recycleBitmap(powerLine);
			recycleBitmap(powerWave);
			recycleBitmap(powerFire);
			recycleBitmap(light);
			recycleBitmap(bossSprite);
			recycleBitmap(bossLife);
			recycleBitmap(bossBlood);
			recycleBitmap(bossFireballRun);
			recycleBitmap(bossFireballDead);
			recycleBitmap(bossMagicballRun);
			recycleBitmap(bossMagicballDead);
			recycleBitmap(bossBlueballRun);
			recycleBitmap(powerbarTotal);
			recycleBitmap(powerbarFill);
			recycleBitmap(spareH);
			recycleBitmap(spareI);
			System.gc();
		}		
	}
}
