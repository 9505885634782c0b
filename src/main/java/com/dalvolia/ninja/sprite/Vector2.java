/*
 * Mutable integer point with a separate offset pair that starts at zero.
 */
package com.dalvolia.ninja.sprite;

public final class Vector2 {
    public int x;
    public int y;
    public int offsetX;
    public int offsetY;

    public Vector2(int x, int y) {
        this.x = x;
        this.y = y;
        this.offsetX = 0;
        this.offsetY = 0;
    }
}
