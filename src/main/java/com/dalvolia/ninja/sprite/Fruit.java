/*
 * Fruit pickup sprite that spins through frames 1 to 3 in type 1 (50x50) and type 2 (35x35). In
 * type 3 it plays a four-frame 80x80 effect and then clears to type 0. update changes the frame on
 * every third call and does nothing in type 0.
 */
package com.dalvolia.ninja.sprite;

public final class Fruit extends Sprite {
    private int ticksPerFrame;
    private int tickCount;

    public Fruit(int x, int y) {
        this.posX = x;
        this.posY = y;
        this.width = 50;
        this.height = 50;
        this.ticksPerFrame = 3;
        this.tickCount = 0;
        // Called after the size is set, so the 50x50 resize leaves the position unchanged.
        setType(1);
    }

    @Override
    public final void update() {
        if (type == 0) {
            return;
        }
        tickCount++;
        if (tickCount < ticksPerFrame) {
            return;
        }
        tickCount = 0;
        if (type == 1 || type == 2) {
            if (frame == 1) {
                frame = 2;
            } else if (frame == 2) {
                frame = 3;
            } else if (frame == 3) {
                frame = 1;
            }
        } else if (type == 3) {
            if (frame == 1) {
                frame = 2;
            } else if (frame == 2) {
                frame = 3;
            } else if (frame == 3) {
                frame = 4;
            } else if (frame == 4) {
                type = 0;
                frame = 0;
            }
        }
    }

    @Override
    public final void setType(int type) {
        if (type == 1) {
            frame = 1;
            resize(50, 50);
        } else if (type == 2) {
            frame = 1;
            // Shrinking from 50 to 35 moves x and y by 7, since (50 - 35) / 2 rounds down to 7,
            // which keeps the centre.
            resize(35, 35);
        } else if (type == 3) {
            frame = 1;
            this.width = 80;
            this.height = 80;
            // Width and height are set first, so resize does not move the box and it grows right
            // and down.
            resize(80, 80);
        }
        this.type = type;
    }
}
