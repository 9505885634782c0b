/*
 * Thrown dart that moves toward a target point by fixed steps on each move call and spins through
 * three frames during update. The constructor works out a per-step y speed from the start and end
 * points. Types 1 and 2 are in flight at different sizes and x speeds. Type 3 is a hit effect that
 * drifts and then clears to type 0.
 */
package com.dalvolia.ninja.sprite;

import android.graphics.Point;

public final class Dart extends Sprite {
    private int ticksPerFrame;
    private int tickCount;
    private Point target;
    private int speedX;
    private int speedY;

    public Dart(int startX, int startY, int endX, int endY) {
        this.posX = startX;
        this.posY = startY;
        this.width = 35;
        this.height = 35;
        this.ticksPerFrame = 3;
        this.tickCount = 0;
        setType(1);
        target = new Point(endX, endY);
        speedX = 10;
        // Number of 10-pixel steps to reach endX. A start less than 10 pixels from endX takes one
        // step. A target to the right gives negative steps.
        int steps = (int) (1.0F * (posX - endX) / speedX);
        // Example with start (300, 100) and end (100, 200): steps = 20 and speedY = -100 / 20 =
        // -5, so each move takes 10 off x and adds 5 to y. Integer division drops the remainder,
        // so the dart can finish slightly off endY.
        speedY = (posY - endY) / (steps == 0 ? 1 : steps);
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
                type = 0;
                frame = 0;
            }
        }
    }

    @Override
    public final void setType(int numType) {
        if (numType == 1) {
            frame = 1;
            resize(35, 35);
        } else if (numType == 2) {
            frame = 1;
            resize(50, 50);
        } else if (numType == 3) {
            frame = 1;
            width = 80;
            height = 80;
            // Width and height are set before resize, so resize keeps x and y and the 80x80 box
            // grows right and down from the old corner.
            resize(80, 80);
        }
        type = numType;
    }

    public final void move() {
        if (type == 1) {
            posX -= speedX;
            posY -= speedY;
        } else if (type == 2) {
            // Type 2 moves 9 px in x but keeps the type 1 y speed, so its path drifts from the
            // line that speedY was computed for.
            posX -= speedX - 1;
            posY -= speedY;
        } else if (type == 3) {
            // The hit effect drifts 4 px right and 2 px down on each call.
            posX += 4;
            posY += 2;
        }
    }
}
