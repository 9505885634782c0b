/*
 * Base sprite holding a box made of position, width and height, plus an animation type and frame,
 * and insets that shrink the box for collision tests. Subclasses write the protected fields
 * directly and override update and setType. overlaps and overlapsRect compare inset boxes, while
 * getRect returns the full box.
 */
package com.dalvolia.ninja.sprite;

import android.graphics.Rect;

public class Sprite {
	/*
	 * 精灵父类
	 */
    private int insetLeft;
    private int insetRight;
    private int insetTop;
    private int insetBottom;
    protected int posX;
    protected int posY;
    protected int width;
    protected int height;
    protected int type;
    protected int frame;

    /**
     * The inner edges are the full box shrunk by each inset; only the two overlap tests use them.
     */
    private int innerLeft() {
        return posX + insetLeft;
    }

    private int innerRight() {
        return getRight() - insetRight;
    }

    private int innerTop() {
        return posY + insetTop;
    }

    private int innerBottom() {
        return getBottom() - insetBottom;
    }

    public void update() {
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Keeps the centre fixed. Going from 50x50 at (100, 100) to 80x80 moves the corner by (50 -
     * 80) / 2 = -15, to (85, 85). Integer division rounds toward zero, so an odd size difference
     * leaves the centre half a pixel off.
     */
    public final void resize(int newW, int newH) {
        int x = posX + (width - newW) / 2;
        int y = posY + (height - newH) / 2;
        posX = x;
        posY = y;
        width = newW;
        height = newH;
    }

    public final void setInsets(int left, int top, int right, int bottom) {
        insetLeft = left;
        insetTop = top;
        insetRight = right;
        insetBottom = bottom;
    }

    /**
     * The comparisons are strict, so boxes that only touch at an edge do not count as overlapping.
     * Insets are 0 until setInsets is called.
     */
    public final boolean overlaps(Sprite requiredSprite) {
        return requiredSprite.innerLeft() < innerRight()
                && requiredSprite.innerRight() > innerLeft()
                && requiredSprite.innerTop() < innerBottom()
                && requiredSprite.innerBottom() > innerTop();
    }

    public void setY(int newSpriteY) {
        posY = newSpriteY;
    }

    /**
     * Same test against a plain rectangle, which is used as given with no insets applied to it.
     */
    public final boolean overlapsRect(int left, int top, int right, int bottom) {
        return left < innerRight()
                && right > innerLeft()
                && top < innerBottom()
                && bottom > innerTop();
    }

    public final void setX(int newSpriteX) {
        posX = newSpriteX;
    }

    /**
     * Uses the current height, so call it after a size change to keep the bottom edge in place.
     */
    public final void alignBottom(int bottomY) {
        posY = bottomY - height;
    }

    public int getFrame() {
        return frame;
    }

    public final void moveX(int i) {
        posX += i;
    }

    public final void moveY(int i) {
        posY += i;
    }

    public final int getX() {
        return posX;
    }

    public final int getRight() {
        return posX + width;
    }

    public final int getY() {
        return posY;
    }

    public final int getBottom() {
        return posY + height;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final Rect getRect() {
        return new Rect(posX, posY, getRight(), getBottom());
    }

    public final int getType() {
        return type;
    }

    /**
     * Only sets the frame to 9 and leaves the type unchanged; what frame 9 does depends on the
     * subclass's update, for example Player type 5 plays frames 9 to 11.
     */
    public final void markDone() {
        frame = 9;
    }
}
