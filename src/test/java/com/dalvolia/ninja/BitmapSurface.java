package com.dalvolia.ninja;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

/** The host's screen: a SurfaceHolder that draws into a bitmap and keeps a copy of each posted frame. */
final class BitmapSurface implements SurfaceHolder {
	final int width;
	final int height;
	private final Bitmap drawing;
	private Bitmap posted;
	int frames;

	BitmapSurface(int width, int height) {
		this.width = width;
		this.height = height;
		drawing = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

	/** The last whole frame that the game posted, or null before the first. */
	synchronized Bitmap lastFrame() {
		return posted;
	}

	/**
	 * Every lock draws on the same bitmap, so each frame starts over the previous frame's pixels.
	 */
	@Override public Canvas lockCanvas() { return new Canvas(drawing); }
	@Override public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }

	@Override public synchronized void unlockCanvasAndPost(Canvas canvas) {
		// The frame is copied, so a reader of lastFrame never gets the bitmap the next lock draws
		// into.
		posted = drawing.copy(Bitmap.Config.ARGB_8888, false);
		frames++;
	}

	@Override public Rect getSurfaceFrame() { return new Rect(0, 0, width, height); }
	/**
	 * No real Surface exists; callers that ask get null.
	 */
	@Override public Surface getSurface() { return null; }
	@Override public void addCallback(Callback callback) { }
	@Override public void removeCallback(Callback callback) { }
	@Override public boolean isCreating() { return false; }
	@Override public void setType(int type) { }
	@Override public void setFixedSize(int width, int height) { }
	@Override public void setSizeFromLayout() { }
	@Override public void setFormat(int format) { }
	@Override public void setKeepScreenOn(boolean screenOn) { }
}
