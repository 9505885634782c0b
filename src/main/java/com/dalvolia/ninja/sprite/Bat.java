/*
 * Animated bat sprite that moves its frame through per-type cycles on every third update, on top
 * of the position and collision box kept by Sprite. The constructor picks the starting cycle,
 * setType switches cycles and resets the timing, and update advances the frames. Type 3 hands over
 * to type 1, and type 2 ends in the finished state type 0.
 */
package com.dalvolia.ninja.sprite;

public final class Bat extends Sprite {
    private int ticksPerFrame;
    private int tick;
    private boolean flipped;

    public Bat(int x, int y, boolean flipped, boolean fast) {
        if (type != 0) {
            return;
        }
        posX = x;
        posY = y;
        width = 85;
        height = 70;
        // Slow bats start in the type 1 loop at frame 1. Fast bats start in type 3 at frame 5,
        // which plays frames 5 to 8 once and then joins the type 1 loop.
        if (!fast) {
            type = 1;
            frame = 1;
        } else {
            type = 3;
            frame = 5;
        }
        tick = 0;
        ticksPerFrame = 3;
        // Shrinks the box that overlaps tests: 15 px off the left and the right, 5 px off the
        // bottom and nothing off the top.
        setInsets(15, 0, 15, 5);
        this.flipped = flipped;
    }

    @Override
    public final void update() {
        tick++;
        // With ticksPerFrame at 3, the frame changes on every third call.
        if (tick < ticksPerFrame) {
            return;
        }
        tick = 0;
        if (type == 1) {
            if (frame == 1) {
                frame = 2;
            } else if (frame == 2) {
                frame = 3;
            } else if (frame == 3) {
                frame = 4;
            } else if (frame == 4) {
                frame = 1;
            }
        } else if (type == 2) {
            if (frame == 1) {
                frame = 2;
            } else if (frame == 2) {
                frame = 3;
            } else if (frame == 3) {
                frame = 4;
            } else if (frame == 4) {
                // Type 2 plays frames 1 to 4 once and then sets both type and frame to 0.
                type = 0;
                frame = 0;
            }
        } else if (type == 3) {
            if (frame == 5) {
                frame = 6;
            } else if (frame == 6) {
                frame = 7;
            } else if (frame == 7) {
                frame = 8;
            } else if (frame == 8) {
                frame = 1;
                type = 1;
            }
        }
    }

    @Override
    public final void setType(int num) {
        if (num == 1) {
            frame = 1;
            tick = 0;
            ticksPerFrame = 3;
        } else if (num == 2) {
            frame = 1;
            tick = 0;
            ticksPerFrame = 3;
            // Moving x by 10 keeps the horizontal centre when the width goes from 85 to 65, since
            // (85 - 65) / 2 = 10. The height grows to 75 while y stays, so the box extends 5 px
            // further down.
            posX += 10;
            width = 65;
            height = 75;
        }
        type = num;
    }

    public final boolean isFlipped() {
        return flipped;
    }
}
