/*
 * Runs the game's frame loop on its own thread. Each pass advances the shared engine (only in
 * states 1, 5 and 6), then locks the surface canvas and paints the scene back to front while
 * holding the holder's monitor. It draws background layers, roads, player, enemies, boss and
 * projectiles, then buttons, HUD bars and full-screen overlays, and finally posts the canvas. It
 * then sleeps so a frame takes at least 35 ms, and reports end states to the handler. Every helper
 * reads its sprites from gameView.gameEngine and picks a frame from a horizontal bitmap strip,
 * where a 1-based frame n starts at (n-1) times the frame width. Some bitmaps are loaded lazily
 * into gameView's spare fields on first use.
 */
package com.dalvolia.ninja;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import com.dalvolia.ninja.sprite.Bat;
import com.dalvolia.ninja.sprite.Bird;
import com.dalvolia.ninja.sprite.Boss;
import com.dalvolia.ninja.sprite.Bubble;
import com.dalvolia.ninja.sprite.Dart;
import com.dalvolia.ninja.sprite.Platform;
import com.dalvolia.ninja.sprite.Enemy2;
import com.dalvolia.ninja.sprite.Fruit;
import com.dalvolia.ninja.sprite.GameBoard;
import com.dalvolia.ninja.sprite.Layout;
import com.dalvolia.ninja.sprite.Player;
import com.dalvolia.ninja.sprite.Pulse;
import com.dalvolia.ninja.sprite.RandomEvent;
import com.dalvolia.ninja.sprite.Score;
import com.dalvolia.ninja.sprite.Slider;
import com.dalvolia.ninja.sprite.Wave;

import java.util.LinkedList;

//定义负责绘制游戏画面的线程。
final class GameThread extends Thread {
	/**
	 * Source of the engine, play-field size, bitmaps and paints; the thread also writes lazily
	 * loaded bitmaps back into its fields.
	 */
	private GameView gameView;
	/**
	 * Locked for a canvas once per frame and also used as the monitor that the whole draw pass
	 * holds.
	 */
	private SurfaceHolder surfaceHolder;
	private Context context;
	/**
	 * Receives one Message per reported state, with the state stored under the "gameStatus" key.
	 */
	private Handler handler;
	/** 上一桢动画所用的时间，以毫秒为单位。 */
	private long lastFrameTime;
	/** 设置循环标志位，设为false时结束线程。 */
	private volatile boolean running = true;

	/**
	 * Cycles 1..15 then back to 0 (16 values) while the tap prompt shows; the prompt is drawn when
	 * it is 13 or less, so it is hidden on 2 of every 16 frames.
	 */
	private int blinkCounter = 0; // 闪烁计数器
	
	/**
	 * Only stores references and does not start the thread; running starts true, so run() loops as
	 * soon as start() is called.
	 */
	public GameThread(GameView gameView, SurfaceHolder surfaceHolder,final Context context,Handler handler) {
		super();
		this.gameView = gameView;
		this.surfaceHolder = surfaceHolder;
		this.context = context;
		this.handler = handler;
	}
	
	/**
	 * Setting false ends the loop after the current pass; the field is volatile so a change made
	 * on another thread is seen here.
	 */
	public final void setRunning(boolean running) {
		this.running = running;
	}
	
	/**
	 * Lane 0 gives 30, lane 1 gives 70, any other lane 225; the shadow helpers pass 0..2, so the
	 * third copy is the most opaque.
	 */
	private static int getAlpha(int lane) {
		int alpha = 225;
		switch (lane) {
		case 0:
			alpha = 30;
			break;
		case 1:
			alpha = 70;
			break;
		}
		return alpha;
	}

	/**
	 * Platforms whose left edge is past the field width or whose right edge is left of -20 are
	 * skipped before updateState() runs, so that call happens only for visible platforms.
	 * getHitHeight() values 1..3 choose the left, middle or right road piece.
	 */
	private void drawRoads(Canvas canvas) {
		for (final Platform p : gameView.gameEngine.platforms) {
			if(p.getX()>gameView.playField.x){
				continue;
			}else if(p.getRight() < -20){
				continue;
			}
			Bitmap bitmap;
			switch (p.getHitHeight()) {
			case 1:
				bitmap = gameView.roadLeft;
				break;
			case 2:
				bitmap = gameView.roadMid;
				break;
			case 3:
				bitmap = gameView.roadRight;
				break;
			default:
				bitmap = gameView.roadMid;
				// Unknown values fall back to the middle piece and log at verbose level.
				Log.v("GameView", "drawRoad()----default");
				break;
			}
			canvas.drawBitmap(bitmap, p.getX(), p.getY(), null);

			// A nonzero result n selects the 50x60 roadblock frame at x=(n-1)*50, scaled into the
			// hit rectangle; for example, n=3 copies x 100..150.
			final int iBlock = p.updateState();
			if (iBlock != 0) {
				int x = (iBlock - 1) * 50;
				final Rect srcRect = new Rect(x, 0, x + 50, 60);
				final Rect toRect = new Rect(p.getHitX(), p.getHitY(),
						p.getHitRight(), p.getHitBottom());
				canvas.drawBitmap(gameView.roadblock, srcRect, toRect, null);
			}
		}
	}

	/**
	 * Splits distance into six decimal digits, least significant first, then walks from the top
	 * and skips leading zeros. Each digit's slot is fixed by its place, at starX+5+(5-i)*15, so
	 * the ones digit always sits at starX+80. Example: 407 gives [7,0,4,0,0,0]; it draws 4 at +50,
	 * 0 at +65 and 7 at +80, and the mark at +98. Digits above the sixth are dropped. A distance
	 * of 0 draws no digit, and the mark lands at x=18 because k stays 0.
	 */
	private void drawScore(Canvas canvas,int distance){
		
		final int[] digits = new int[]{distance%10,(distance/10)%10,(distance/100)%10,(distance/1000)%10,(distance/10000)%10,(distance/100000)%10};
		int starX = gameView.gameEngine.getHud().getScoreX();
		int starY = gameView.gameEngine.getHud().getStageCount();
		boolean drawStarted = false;
		final Rect srcRect = new Rect();
		final Rect toRect = new Rect();
		int width = 15;
		int k =0;
		for(int i=digits.length-1;i>=0;i--){
			if(digits[i] == 0 && !drawStarted){
				continue;
			}
			drawStarted = true;
			int value = digits[i];
			// The digit value indexes the numbers strip; each cell is Layout.itemWidth wide and
			// Layout.itemSpacing tall, and it is scaled into a 15x18 slot.
			srcRect.set(value * Layout.itemWidth, 0,value * Layout.itemWidth + Layout.itemWidth, Layout.itemSpacing);
			k = starX +5+(5-i)*width;
			toRect.set(k, starY+6, k+width, starY+6+18);
			canvas.drawBitmap(gameView.numbersSmall, srcRect, toRect, null);
		}
		// Places the mark 3 px after the last 15 px digit cell.
		k = k+width+3;
		toRect.set(k, starY+8, k+ Layout.iconGap, starY+8+ Layout.iconSize);
		canvas.drawBitmap(gameView.scoreMark, null, toRect, null);
	}
	
	/**
	 * Draws the image three times with the black paint's alpha 30, 70 and 225, at starX-39,
	 * starX-26 and starX-13. The image is never drawn at starX itself, and the most opaque copy is
	 * the one nearest to it.
	 */
	private static void drawShadowBitmap(Canvas canvas, Bitmap image, int starX, int starY){
		//全黑
		final Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		//下面alpha从0-255共分为3层
		for(int i=0;i<3;i++){
			paint.setAlpha(getAlpha(i));
			//每次右移13像素
			int k = starX - (3-i)*13;
			canvas.drawBitmap(image, k, starY, paint);
		}
	}
	
	/**
	 * Same layered copies as drawShadowBitmap, but for a source frame scaled into dst; only
	 * dst.left is shifted, and the width and vertical span are kept.
	 */
	private static void drawShadowRect(Canvas canvas, Bitmap image, Rect src, Rect dst){
		final Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		final Rect toRect = new Rect();
		for(int i=0;i<3;i++){
			paint.setAlpha(getAlpha(i));
			int k = dst.left-(3-i)*13;
			toRect.set(k, dst.top, k+dst.width(), dst.bottom);
			canvas.drawBitmap(image, src, toRect, paint);
		}
	}

	/**
	 * Only sparks of type 1 with a nonzero frame are drawn. Frame n copies the 55x70 cell at
	 * x=(n-1)*55 of bossBlood into a copy of the spark's rectangle.
	 */
	private void drawBonuses(Canvas canvas){
		for(Pulse targetPulse 
				: gameView.gameEngine.getSparks()){
			if(targetPulse.getType() != 1){
				continue;
			}
			final int iBlood = targetPulse.getFrame();
			if(iBlood==0){
				continue;
			}
			
			int blood_x = (iBlood-1)*55;
			final Rect srcRect = new Rect(blood_x, 0, blood_x + 55, 70);
			final Rect dstRect = new Rect(targetPulse.getRect());
			canvas.drawBitmap(gameView.bossBlood, srcRect, dstRect, null);
		}
	}
	
	/**
	 * Dims the field from x=0 to rightEdge over its full height with black at alpha 170. A zero
	 * width returns early; callers pass a growing width for the game-over wipe and the full width
	 * for state 2.
	 */
	private void drawDarkOverlay(Canvas canvas,int rightEdge){
		if(rightEdge==0){
			return;
		}
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setAlpha(170);
		Rect rect = new Rect(0, 0, rightEdge, gameView.playField.y);
		canvas.drawRect(rect, paint);
	}
	
	/**
	 * Type 0 is skipped. Types 1 and 2 use the 50x50 running fireball strip, and every other type
	 * uses the 80x80 dead strip. Example: type 2, frame 3 copies x 100..150.
	 */
	private void drawBolts(Canvas canvas){
		final Rect srcRect = new Rect();
		final Rect dstRect = new Rect();
		
		for(final Fruit fruit : gameView.gameEngine.getBolts()){
			Bitmap bmp;
			int w;
			int h;
			int type = fruit.getType();
			if(type == 0){
				continue;
			}else if(type==1||type==2){
				bmp = gameView.bossFireballRun;
				w=50;
				h=50;
			}else{
				bmp = gameView.bossFireballDead;
				w=80;
				h=80;
			}
			
			int union = (fruit.getFrame()-1)*w + 0;
			srcRect.set(union, 0, union + w, 0+h);
			dstRect.set(fruit.getRect());
			canvas.drawBitmap(bmp, srcRect, dstRect, null);
		}
	}
	
	/**
	 * Same scheme as drawBolts, with 45x45 blue-ball frames for types 1 and 2 and 80x80 frames
	 * from the magic-ball dead strip for the rest.
	 */
	private void drawMissiles(Canvas canvas){
		final Rect srcRect = new Rect();
		final Rect dstRect = new Rect();
		
		for(final Dart sprite : gameView.gameEngine.getMissiles()){
			Bitmap bmp;
			int w;
			int h;
			
			int type = sprite.getType();
			if(type == 0){
				continue;
			}else if(type==1||type==2){
				bmp = gameView.bossBlueballRun;
				w=45;
				h=45;
			}else{
				bmp = gameView.bossMagicballDead;
				w=80;
				h=80;
			}
			int union = (sprite.getFrame()-1)*w + 0;
			srcRect.set(union, 0, union + w, 0+h);
			dstRect.set(sprite.getRect());
			canvas.drawBitmap(bmp, srcRect, dstRect, null);
		}
	}
	
	/**
	 * Types 1 to 3 use the 50x50 magic-ball run strip, and any other nonzero type uses the 80x80
	 * dead strip.
	 */
	private void drawBombs(Canvas canvas){
		final Rect srcRect = new Rect();
		final Rect dstRect = new Rect();
		
		for(final Bird sprite : gameView.gameEngine.getBombs()){
			Bitmap bmp;
			int w;
			int h;
			
			final int type = sprite.getType();
			if(type == 0){
				continue;
			}else if(type==1||type==2||type==3){
				bmp = gameView.bossMagicballRun;
				w=50;
				h=50;
			}else{
				bmp = gameView.bossMagicballDead;
				w=80;
				h=80;
			}
			final int union = (sprite.getFrame()-1)*w + 0;
			srcRect.set(union, 0, union + w, 0+h);
			dstRect.set(sprite.getRect());
			canvas.drawBitmap(bmp, srcRect, dstRect, null);
		}
	}
	
	/**
	 * Groups 1 and 4 share the run strip and group 2 uses the fall strip, both with 75 px frames.
	 * Every other nonzero group uses the 65 px dead strip. All source frames are 75 px tall and
	 * are scaled into the enemy's bounds.
	 */
	private void drawEnemies(Canvas canvas){
		// A zero group from getGroup() skips the enemy. Only enemies whose left edge is on
		// screen are drawn, and getStage() gives the 1-based frame.
		for (final Enemy2 em : gameView.gameEngine.enemies) {
			final int t = em.getGroup();
			if(t==0){
				continue;
			}
			if (em.getX() <= gameView.playField.x) {
				int frame = em.getStage() - 1;
				Bitmap bmp;
				int w;
				int x;
				if(t==1||t==4){
					bmp = gameView.enemyRun;
					w = 75;
					x = frame * w;
				}else if(t==2){
					bmp = gameView.enemyFall;
					w = 75;
					x = frame * w;
				}else{
					bmp = gameView.enemyDead;
					w = 65;
					x = frame*w;
				}
				final Rect srcRect = new Rect(x, 0,x+w, 75);
				
				final Rect dstRect = new Rect(em.getX(), em
						.getY(), em.getRight(), em.getBottom());
				canvas.drawBitmap(bmp, srcRect,
						dstRect, null);
			}
		}
	}

	/**
	 * Skips type 0, and any dragon whose left edge is past the field width or whose right edge is
	 * left of -30. Types 1 and 3 use 85x70 flying frames, and the rest use 65x75 frames from
	 * enemyDeadAlias.
	 */
	private void drawDragons(Canvas canvas){
		for(final Bat sprite : gameView.gameEngine
				.getDragons()){
			final int _type = sprite.getType();
			if(_type == 0){
				continue;
			}else{
				if (sprite.getX() > gameView.playField.x 
						|| sprite.getRight() < -30) {
					continue;
				}
				final int frame = sprite.getFrame() - 1;
				Bitmap bmp;
				int w;
				int h;
				if(_type==1||_type==3){
					bmp = gameView.dragonFly;
					w=85;
					h=70;
				}else{
					bmp = gameView.enemyDeadAlias;
					w=65;
					h=75;
				}
				
				final int x = frame*w;
				final Rect srcRect = new Rect(x, 0,x+w, h);
				final Rect dstRect = new Rect(sprite.getX(), sprite
						.getY(), sprite.getRight(), sprite
						.getBottom());
				
				canvas.drawBitmap(bmp, srcRect, dstRect, null);
			}
		}
	}
	
	/**
	 * Draws one icon per life from right to left. Icon i sits at playField.x - edgePadding -
	 * anchorBottomOffset*(i+1) - 6*i, so each step is anchorBottomOffset+6 px. A count of zero or
	 * less draws nothing.
	 */
	private void drawLives(Canvas canvas){
		int w = gameView.blood.getWidth();
		final int lives = gameView.gameEngine.getLives();
		for(int i = 0; i < lives; i++){
			int x = gameView.playField.x 
			- Layout.edgePadding - Layout.anchorBottomOffset*(i+1) - 6*i;
			int y = Layout.anchorLeftY;
			canvas.drawBitmap(gameView.blood, x, y, null);
		}
	}

	/**
	 * Paints three layers from the swipe board. While state is 1 and the phase is nonzero, it
	 * draws a 110x60 sword frame at the start point. It then draws each trail point as a shadowed
	 * dart, and each target with a nonzero type as a shadowed 55x55 frame.
	 */
	private void drawSkills(Canvas canvas){
		GameBoard gameBoard = gameView.gameEngine.getSwipes();
		Rect srcRect = new Rect();
		Rect dstRect = new Rect();
		int l;
		int t;
		if(gameBoard.getState() == 1){
			final int i = gameBoard.getPhase();
			// Phase 0 draws no sword frame.
			if(i==0){
				
			}else{
				int src_x = (i-1)*110;
				srcRect.set(src_x, 0, src_x + 110, 60);
				l = gameBoard.getStartX();
				t = gameBoard.getStartY();
				dstRect.set(l, t, l + 110, t + 60);
				canvas.drawBitmap(gameView.broadsword, srcRect, dstRect, null);
			}
		}
		final LinkedList<Point>	trajectory = gameBoard.getTrail();
		if(!trajectory.isEmpty()){
			for(final Point dart : trajectory){
				drawShadowBitmap(canvas, gameView.dart, dart.x, dart.y);
			}
		}
		for(final Bubble target : gameBoard.getTargets()){
			if (target.getType() == 0) {
				continue;
			}
			// Frame n maps to source x 55*(n-1)..55*n; for example, frame 2 copies 55..110.
			srcRect.set(55 * (target.getFrame() - 1), 0, 55 * target.getFrame(), 55);
			dstRect.set(target.getRect());
			drawShadowRect(canvas, gameView.dartPower, srcRect, dstRect);
		}
	}
	
	/**
	 * Reads the engine's gameState directly on each call.
	 */
	private int currentStatus(){
		return gameView.gameEngine.gameState;
	}
	
	/**
	 * All drawing errors are caught, so a bad frame is logged and the loop goes on.
	 */
	@Override
	public final void run() {
		// 状态5的消息只发送一次
		boolean state = false;
		// Ends when running turns false, either through setRunning or when state 3 or 4 is
		// reported below.
		while (running) {
			try {
				Canvas canvas = null;
				// Holds the frame's start time here; it is replaced by the elapsed time after
				// posting.
				lastFrameTime = System.currentTimeMillis();
				try {
					// The engine advances only in states 1, 5 and 6. Other states, such as 2,
					// which shows the overlay further down, redraw a frozen scene.
					if (gameView.gameEngine.gameState == 1 || gameView.gameEngine.gameState==5 || gameView.gameEngine.gameState==6) {
						gameView.gameEngine.update();
					}
					// If lockCanvas returns null, drawColor throws, and the catch below logs it;
					// finally then skips the unlock because canvas is null.
					canvas = surfaceHolder.lockCanvas(null);
					synchronized (surfaceHolder) {
						final Layout layout = gameView.gameEngine.getHud();
						
						canvas.drawColor(Color.BLACK);
						float angle = layout.getShakeOffset();
						boolean needUnRotate = layout.isShaking();
						// While shaking, everything up to the restore near the end, HUD included,
						// is clipped to the field and rotated about its centre by getShakeOffset()
						// degrees.
						if(needUnRotate){
							canvas.save();
							canvas.clipRect(0, 0, gameView.playField.x, gameView.playField.y);
							canvas.rotate(angle, gameView.playField.x/2, gameView.playField.y/2);
						}

						// Scrolling background: when endX >= startX, one slice of visibleWidth is
						// copied from startX. Otherwise the slice wraps, and a second piece from 0
						// to visibleStart is placed right after the first. Example: startX 700,
						// width 100, visibleStart 200 copies 700..800 to 0..100 and 0..200 to
						// 100..300.
						float sLeft = gameView.gameEngine.cloudLayer.getStartX();
						float tileIndent = gameView.gameEngine.cloudLayer.getEndX();
						int height = gameView.gameEngine.cloudLayer.getSegmentHeight();
						final Resources resources = context.getResources();
						
						Bitmap bgSpaceDark = gameView.bgLayer1;
						if (tileIndent >= sLeft) {
							float tileWidth = gameView.gameEngine.cloudLayer.getVisibleWidth();
							canvas.drawBitmap(bgSpaceDark, new Rect((int) sLeft,
									0, (int) sLeft + (int) tileWidth, height),
									new Rect(0, 0, (int) tileWidth, height), null);
						} else {
							float tileWidth = gameView.gameEngine.cloudLayer.getVisibleWidth();
							canvas.drawBitmap(bgSpaceDark, new Rect((int) sLeft,
									0, (int) sLeft + (int) tileWidth, height),
									new Rect(0, 0, (int) tileWidth, height), null);
							float sRight = (int) gameView.gameEngine.cloudLayer.getVisibleStart();
							canvas.drawBitmap(bgSpaceDark, new Rect(0, 0,
									(int) sRight, height), new Rect((int) tileWidth, 0,
									(int) sRight + (int) tileWidth, height), null);
						}
						
						// A 55x55 light frame from the particle event is drawn between the two
						// background layers.
						final RandomEvent event = gameView.gameEngine.getParticles();
						final int randomStatus = event.getFrame();
						if(randomStatus != 0){
							int x = (event.getFrame() - 1) * 55;
							Rect srcRect = new Rect(x, 0, 55 + x,55);
							Rect toRect = event.getRect();
							canvas.drawBitmap(gameView.light, srcRect, toRect, null);
						}
						// Runs the same wrap logic for the fog layer over bgLayer2, which is drawn
						// above the cloud layer.
						sLeft = gameView.gameEngine.fogLayer.getStartX();
						tileIndent = gameView.gameEngine.fogLayer.getEndX();
						height = gameView.gameEngine.fogLayer.getSegmentHeight();
						bgSpaceDark = gameView.bgLayer2;
						if (tileIndent >= sLeft) {
							float tileWidth = gameView.gameEngine.fogLayer.getVisibleWidth();
							canvas.drawBitmap(bgSpaceDark, new Rect((int) sLeft,
									0, (int) sLeft + (int) tileWidth, height),
									new Rect(0, 0, (int) tileWidth, height), null);
						} else {
							float tileWidth = gameView.gameEngine.fogLayer.getVisibleWidth();
							canvas.drawBitmap(bgSpaceDark, new Rect((int) sLeft,
									0, (int) sLeft + (int) tileWidth, height),
									new Rect(0, 0, (int) tileWidth, height), null);
							float sRight = (int) gameView.gameEngine.fogLayer.getVisibleStart();
							canvas.drawBitmap(bgSpaceDark, new Rect(0, 0,
									(int) sRight, height), new Rect((int) tileWidth, 0,
									(int) sRight + (int) tileWidth, height), null);
						}
						// Drawing order sets layering: roads, player, enemies, dragons, boss,
						// projectiles, boss bar, bonuses, drops, skills, then HUD and overlays.
						drawRoads(canvas);

						final Player em = gameView.gameEngine.player;
						final int ft = em.getFrame();
						final int t = em.getType();
						Bitmap bitmap;
						Rect srcRect;
						// When isAnimating() is true, it takes priority over type and frames come
						// from getAnimState() instead of getFrame().
						if(em.isAnimating()){
							int index = em.getAnimState();
							bitmap = gameView.roleRun;
							int sx = (index-1)*70;
							srcRect = new Rect(sx,0,sx+70,70);
						}else if (t == 1 || t==7) {
							bitmap = gameView.roleRun;
							int sx = (ft-1) *70;
							srcRect = new Rect(sx,0,sx+70,70);
						}else if(t==5){
							int index = em.getSpinFrame();
							bitmap = gameView.roleRotate;
							int sx = (index-1)*100;
							srcRect = new Rect(sx,0,sx+100,100);
						}else if(t==6){
							if(gameView.spareE==null){
								gameView.spareE = gameView.loadAssetBitmap("data/r_h.bin");
							}
							bitmap = gameView.spareE;
							int sx = (ft-1)*100;
							srcRect = new Rect(sx,0,sx+90,90);
						}else if(t==4){
							if(gameView.spareD==null){
								gameView.spareD = gameView.loadAssetBitmap("data/r_f.bin");
							}
							bitmap = gameView.spareD;
							int sx = (ft-1)*70;
							srcRect = new Rect(sx,0,sx+70,70);
						}else{
							bitmap = gameView.roleJump;
							int sx = (ft-1)*80;
							srcRect = new Rect(sx,0,sx+80,80);
						}
						
						canvas.drawBitmap(bitmap, srcRect, em.getRect(), null);

						this.drawEnemies(canvas);
						this.drawDragons(canvas);
						// Hidden when type or frame is 0. Type 6 switches to the lazily loaded
						// 200x200 dead strip; other types use 150x150 frames.
						final Boss boss = gameView.gameEngine.getBoss();
						final int frame = boss.getFrame();
						final int type = boss.getType();
						if(!(type==0 || frame==0)){
							int w = 150;
							int h = 150;
							Bitmap bmp = gameView.bossSprite;
							if(type==6){
								if(gameView.bossDead==null){
									gameView.bossDead = gameView.loadResourceBitmap(R.drawable.boss_dead);
								}
								bmp = gameView.bossDead;
								w=200;
								h=200;
							}
							int k = (frame-1)*w;
							canvas.drawBitmap(bmp,
									new Rect(k, 0,k+w,h),
									boss.getRect(), null);
						}
						drawBolts(canvas);
						drawBombs(canvas);
						drawMissiles(canvas);
						final Boss bossLife = gameView.gameEngine.getBoss();
						//Boss血条
						final int boss_blood_x= (gameView.playField.x-210)/2-10;
						final int y = gameView.playField.y-50;
						if(!(bossLife.getType()==0 || bossLife.getHealth()==0)){
							final Rect srcRect2 = new Rect();
							final Rect dstRect = new Rect();
							srcRect2.set(0,0,210,50);
							dstRect.set(boss_blood_x, y, boss_blood_x+210, y+50);
							canvas.drawBitmap(gameView.bossLife,srcRect2,dstRect, null);
							// Scales 200 px by health/max in float to avoid integer division, and
							// a zero max gives width 0. Example: health 30 of 120 gives 50 px.
							// getLevel() picks the 210-wide fill row, which is squeezed into that
							// width, not cropped.
							int fullWidth = 200;
							if (bossLife.getHealthMax() == 0) {
								fullWidth = 0;
							}else if(bossLife.getHealth()==0){
								fullWidth = 0;
							}else{
								fullWidth = (int)(fullWidth * (1f*bossLife.getHealth()/bossLife.getHealthMax()));
							}
							final int iBloodBoss = bossLife.getLevel();
							srcRect2.set((iBloodBoss-1)*210,0,(iBloodBoss)*210,50);
							dstRect.set(boss_blood_x + 5, y-1,boss_blood_x + 5 + fullWidth, y+50);
							canvas.drawBitmap(gameView.bossLife, srcRect2, dstRect,null);
						}
						drawBonuses(canvas);
						// posX acts as the 1-based frame of the 30x30 food strip, and 0 hides the
						// item.
						Score foodObject = gameView.gameEngine.getDropItem();
						if(foodObject.posX!=0){
							int xx = (foodObject.posX-1)*30;
							Rect srcFrame = new Rect(xx,0,xx+30,30);
							Rect dstRect = new Rect(foodObject.getScoreX(), foodObject.getScoreY(), foodObject.getLabelX(), foodObject.getLabelY());
							canvas.drawBitmap(gameView.food, srcFrame, dstRect, null);
						}				
						this.drawSkills(canvas);
						// The slider uses 480x180 frames and the wave uses 460x180 frames, each
						// drawn into its own rectangle while running.
						final Slider slider = gameView.gameEngine.getBlast();
						if(slider.isRunning()){
							int xx = (slider.getFrame()-1)*480;
							Rect srcFrame = new Rect(xx,0,xx+480,180);
							Rect dstRect = slider.getRect();
							canvas.drawBitmap(gameView.powerLine, srcFrame, dstRect, null);
						}
						final Wave wave = gameView.gameEngine.getSkillEffect();
						if(wave.isRunning()){
							int xx = (wave.getFrame()-1)*460;
							Rect srcFrame = new Rect(xx,0,xx+460,180);
							Rect dstRect = wave.getRect();
							canvas.drawBitmap(gameView.powerWave, srcFrame, dstRect, null);
						}
						// Slot 3 holds the unscaled pause button. Slots 1 and 2 take 60 px frames
						// from getSlotState. Slots 5 and 6 share the 40 px btnDragon strip and
						// appear only when meter 1 or 2 is full. One pair of Rects is reused for
						// all of them.
						Layout pause = gameView.gameEngine.getHud();
						canvas.drawBitmap(gameView.btnPause, pause.getSlotX(3), pause.getSlotY(3), null);
						int xx= (pause.getSlotState(1)-1)*60;
						Rect srcRect2 = new Rect(xx,0,xx+60,60);
						Rect dstRect2 = new Rect(pause.getSlotX(1), pause.getSlotY(1), pause.getSlotXAlt(1), pause.getSlotYAlt(1));
						canvas.drawBitmap(gameView.btnJump, srcRect2, dstRect2, null);
						xx= (pause.getSlotState(2)-1)*60;
						srcRect2.set(xx,0,xx+60,60);
						dstRect2.set(pause.getSlotX(2), pause.getSlotY(2), pause.getSlotXAlt(2), pause.getSlotYAlt(2));
						canvas.drawBitmap(gameView.btnFire, srcRect2, dstRect2, null);
						
						if(gameView.gameEngine.isMeterFull(1)){
							xx= (pause.getSlotState(5)-1)*40;
							srcRect2.set(xx,0,xx+40,40);
							dstRect2.set(pause.getSlotX(5), pause.getSlotY(5), pause.getSlotXAlt(5), pause.getSlotYAlt(5));
							canvas.drawBitmap(gameView.btnDragon, srcRect2, dstRect2, null);
						}
						if(gameView.gameEngine.isMeterFull(2)){
							xx= (pause.getSlotState(6)-1)*40;
							srcRect2.set(xx,0,xx+40,40);
							dstRect2.set(pause.getSlotX(6), pause.getSlotY(6), pause.getSlotXAlt(6), pause.getSlotYAlt(6));
							canvas.drawBitmap(gameView.btnDragon, srcRect2, dstRect2, null);
						}
						// The 130 px power flash is suppressed in states 5 and 6.
						if(this.currentStatus()!=5 && this.currentStatus()!=6){
							final  int powerFlash = pause.getFlashStage();
							if(pause.isFlashing() && powerFlash != 0){
								final int width = 130;
								final int flashHeight = 130;
								xx = (powerFlash-1)*width;
								srcRect2.set(xx, 0, xx+width, 0+flashHeight);
								dstRect2.set(pause.getSlotLeftX(), pause.getSlotLeftY(), pause.getSlotRightX(), pause.getSlotRightY());
								canvas.drawBitmap(gameView.btnPower, srcRect2, dstRect2, null);
							}
						}
						// The progress fill grows with score/45000, clamped to 1, times
						// Layout.bottomOffset; a score of 9000 fills 20 percent.
						int Score_x = gameView.gameEngine.getHud().getScoreX();
						int Score_y = gameView.gameEngine.getHud().getStageCount();
						final Rect rect = new Rect(Score_x, Score_y, Score_x+Layout.rightMargin, Score_y+ Layout.buttonWidth);
						canvas.drawBitmap(gameView.scoreFrame, null, rect, null);
						// 距离进度条
						final float totalWidth = Layout.bottomOffset;
						float roleDist = 1f*gameView.gameEngine.getScore()/45000;
						if(roleDist>1f){
							roleDist = 1f; 
						}
						final int top = Score_y+ 5;
						final int left = Score_x+ 10;
						rect.set(left, top,left+(int)(totalWidth*roleDist),top+Layout.buttonHeight);
						canvas.drawBitmap(gameView.scoreFill,null,rect, null);

						//分数
						drawScore(canvas, gameView.gameEngine.getScore());

						this.drawLives(canvas);
						
						//能量条
						final int displayX = pause.getAnchorRight().x;
						final int displayY = pause.getAnchorRight().y;
						
						final Rect srcRect3 = new Rect();
						final Rect dstRect2_1 = new Rect();
						dstRect2_1.set(displayX, displayY,displayX+150, displayY+40);
						canvas.drawBitmap(gameView.powerbarTotal,null,dstRect2_1,null);
						final int energy1 = (int) (127 * gameView.gameEngine.getMeterFraction(1));
						final int max_x = displayX+20;
						int energy1Y = displayY+9;
						srcRect3.set(0,0,127, 0+6);
						dstRect2_1.set(max_x, energy1Y,max_x +energy1, energy1Y+6);
						canvas.drawBitmap(gameView.powerbarFill,srcRect3,dstRect2_1,null);
						final int energy2 = (int) (127 * gameView.gameEngine.getMeterFraction(2));
						energy1Y = displayY+25;
						srcRect3.set(127,0,127+127,0+6);
						dstRect2_1.set(max_x, energy1Y,max_x+energy2,energy1Y+6);
						canvas.drawBitmap(gameView.powerbarFill,srcRect3,dstRect2_1,null);
						
						// Stage 0 resets the size to 16. Stages 1 to 3 add to the size already on
						// the paint, so growth builds up across frames: 16 becomes 17, 19 and then
						// 22 over stages 1, 2 and 3.
						final int geluValue = pause.advanceSliceStage();
						
						if (geluValue == 0) {
							gameView.scorePaint.setTextSize(16f);
						} else {
							final float defualt = gameView.scorePaint.getTextSize();
							final String distanceText = new StringBuilder(Integer
									.toString(gameView.gameEngine.getScore())).append("m")
									.toString();
							switch (geluValue) {
							case 1:
								gameView.scorePaint.setTextSize(defualt + 1f);
								break;
							case 2:
								gameView.scorePaint.setTextSize(defualt + 2f);
								break;
							case 3:
								gameView.scorePaint.setTextSize(defualt + 3f);
								break;
							}
							// Places the baseline at 32 + 3*ceil(descent); a descent of 4.2 gives
							// 47.
							final int offsetY = (int) (2 + 3
											* Math.ceil(gameView.scorePaint.getFontMetrics().descent)) + 30;
							canvas.drawText(distanceText, gameView.playField.x - 5, offsetY,
									gameView.scorePaint);
						}
						
						// Draws the thrown item as a 30x30 food frame chosen by getThrowType(),
						// with the paint's alpha taken from getDropHeight().
						if (pause.isThrowing()) {
							int threwHeight = pause.getDropHeight();
							Paint temp = new Paint();
							temp.setColor(Color.BLACK);
							temp.setAlpha(threwHeight);
							final int thr = (pause.getThrowType())-1;
							final Rect rect_war = new Rect(thr*30,0,thr*30+30,30);
							Point point = pause.getThrowPosition();
							Rect newRect = new Rect(point.x,point.y,point.x+30,point.y+30);
							canvas.drawBitmap(gameView.food,rect_war,newRect,temp);
						}
						// When frozen is 1, shows the ammo count next to a dart icon. The "x"
						// keeps the current typeface at size 18, and the count uses fontTypeface
						// at size 20; the typeface is restored afterwards, but the size stays at
						// 20.
						final GameBoard gameBoard = gameView.gameEngine.getSwipes();
						if(gameBoard.getFrozen()==1){
							final int fire_cx = pause.getAnchorTop().x;
							final int fire_cy = pause.getAnchorTop().y;
							canvas.drawBitmap(gameView.dart, fire_cx, fire_cy, null);
							
							Typeface previousFace = gameView.leftTextPaint.getTypeface();
							gameView.leftTextPaint.setTextSize(18f);
							String x = "x";
							canvas.drawText(x, fire_cx + 29, fire_cy+19, gameView.leftTextPaint);
							String text = Integer.toString(gameBoard.ammo);
							gameView.leftTextPaint.setTypeface(gameView.fontTypeface);
							gameView.leftTextPaint.setTextSize(20f);
							canvas.drawText(text, fire_cx + 42, fire_cy+19, gameView.leftTextPaint);
							gameView.leftTextPaint.setTypeface(previousFace);
						}
						// Skipped when the frame is 0 or the player type is 0, 5 or 7. Otherwise
						// an 80x80 frame is centred on the player and shifted 6 left and 8 up; a
						// 70x70 rect at (100,200) gives (89,187).
						final Player enemy = gameView.gameEngine.player;
						final int animIndex = pause.advanceFrame();
						if (!(animIndex == 0 || enemy.getType() == 5 || enemy.getType() == 7 || enemy.getType()==0)) {
							final int sx = (animIndex - 1) * 80;
							final Rect fireSrc = new Rect(sx, 0,sx+ 80, 80);
							final Rect dstRect = enemy
									.getRect();
							int ax = dstRect.left + (dstRect.width() - 80) / 2 - 6;
							int ay = dstRect.top + (dstRect.height() - 80) / 2 - 8;
							final Rect fireDst = new Rect(ax,ay,ax+80,ay+80);
							canvas.drawBitmap(gameView.powerFire,fireSrc,fireDst, null);
						}
						// A 180x120 frame is stretched over the whole field.
						final int iApply = pause.advanceJump();
						if (iApply != 0) {
							final int sx = (iApply - 1) * 180;
							int w = 180;
							int h = 120;
							Rect srcJump = new Rect(sx,0,sx+w,h);
							Rect dstJump = new Rect(0, 0, gameView.playField.x, gameView.playField.y);
							canvas.drawBitmap(gameView.roleHurt,srcJump, dstJump, null);
						}
						// tickDelayOffset() gives the wipe width, capped at the field width. The
						// images are placed at max_w - field/2 - width/2, so they slide in with
						// the dark band and end up centred once it covers the field. With an 800
						// px field and a 200 px image, x is -100 at width 400 and 300 at width
						// 800.
						if (pause.isWaiting()) {
							int max_w = pause.tickDelayOffset();
							if(max_w > gameView.playField.x){
								max_w=gameView.playField.x;
							}
							this.drawDarkOverlay(canvas,max_w);
							
							// The three game-over bitmaps load on the first frame that needs them
							// and stay cached on gameView.
							if(gameView.spareH==null){
								gameView.spareH = gameView.loadResourceBitmap(R.drawable.gameover_small);
							}
							if(gameView.spareI==null){
								gameView.spareI = gameView.loadResourceBitmap(R.drawable.tap);
							}
							if(gameView.spareF==null){
								gameView.spareF = gameView.loadResourceBitmap(R.drawable.role_fail);
							}
							
							int imageX = max_w - gameView.playField.x/2 - gameView.spareF.getWidth() / 2;
							canvas.drawBitmap(gameView.spareF, imageX, 140f, null);
							imageX = max_w - gameView.playField.x/2 - gameView.spareH.getWidth() / 2;
							canvas.drawBitmap(gameView.spareH, imageX, 220f, null);
							// The tap prompt at slot 7 blinks through blinkCounter. The paint's
							// size and alignment are saved and restored around it.
							if(pause.isOffScreen()){
								if(blinkCounter >= 15){
									blinkCounter = 0;
								}else{
									blinkCounter ++;
								}
								if(blinkCounter<=13){
									final float s = gameView.scorePaint.getTextSize();
									final Align align = gameView.scorePaint.getTextAlign();
									gameView.scorePaint.setTextSize(20f);
									gameView.scorePaint.setTextAlign(Paint.Align.LEFT);
									
									final FontMetrics fontMetrics = gameView.scorePaint.getFontMetrics();
									canvas.drawBitmap(gameView.spareI, pause.getSlotX(7),  pause.getSlotY(7), null);
									gameView.scorePaint.setTextAlign(align);
									gameView.scorePaint.setTextSize(s);
								}
							}
						}
						// State 2 dims the whole field and shows a 400 px wide panel centred at y
						// 30, with the score plus "M" and the kill count at x+205. In any other
						// state the panel bitmap is recycled and cleared, so it is reloaded next
						// time.
						if(currentStatus()==2){
							if(gameView.spareB==null){
								gameView.spareB = gameView.loadResourceBitmap(R.drawable.pause_tips);
							}
							this.drawDarkOverlay(canvas,gameView.playField.x);
							
							int x = (gameView.playField.x-400)/2;
							canvas.drawBitmap(gameView.spareB,x, 30, null);
							
							Typeface save = gameView.leftTextPaint.getTypeface();
							final String text = new StringBuilder().append(Integer.toString(gameView.gameEngine.getScore()))
								.append("M").toString();
							gameView.leftTextPaint.setTypeface(gameView.fontTypeface);
							gameView.leftTextPaint.setTextSize(24f);
							canvas.drawText(text, x+205, 125, gameView.leftTextPaint);
							canvas.drawText(Integer.toString(gameView.gameEngine.getKillCount()),x+205,160,gameView.leftTextPaint);
							gameView.leftTextPaint.setTypeface(save);
						}else if(gameView.spareB!=null){
							if(!gameView.spareB.isRecycled()){
								GameView.recycleBitmap(gameView.spareB);
								gameView.spareB=null;
							}
						}
						// Pairs with the save made only when shaking.
						if(needUnRotate){
							canvas.restore();
						}
					}
				} catch (Exception drawError) {
					// Any failure in update or drawing is logged, and the finally block still
					// posts whatever was locked.
					Log.d("GameView", "Error at 'run' method", drawError);
				} finally {
					if (canvas != null)
						surfaceHolder.unlockCanvasAndPost(canvas);
				}
				// Pads each frame, including the engine update, to 35 ms; 20 ms of work sleeps 15
				// ms, and 35 ms or more skips the sleep.
				lastFrameTime = System.currentTimeMillis()-lastFrameTime;
				if(lastFrameTime<35) {
					sleep(35- lastFrameTime);
				}
				// States 3 and 4 send one message and stop the loop. State 5 sends once per run,
				// tracked by a local flag. Every other state sends nothing.
				int gameState = gameView.gameEngine.gameState;
				switch(gameState){
				case 3:
				case 4:
					Message message = new Message();
					Bundle bundle = new Bundle();
					bundle.putInt("gameStatus", gameView.gameEngine.gameState);
					message.setData(bundle);
					handler.sendMessage(message);
					running = false;
					break;
				case 5:
					if(!state){
						state = true;
						Message msg = new Message();
						Bundle data = new Bundle();
						data.putInt("gameStatus", gameView.gameEngine.gameState);
						msg.setData(data);
						handler.sendMessage(msg);						
					}
					break;
				default:
				}
			} catch (Exception loopError) {
				// Also catches an interrupted sleep or a failing send, and the loop keeps running
				// while running is true.
				Log.d("GameView", "Error at 'run2' method", loopError);
			}
		}
	}
}
