/*
 * Bird sprite with a life countdown. tickLife lowers lifeTimer from 5 and, when it reaches 0,
 * switches to type 4, which update plays as frames 1 to 3 before clearing to type 0. Type 1 holds
 * frame 1 and type 2 loops frames 2 to 4.
 */
package com.dalvolia.ninja.sprite;

public final class Bird extends Sprite {
    private int ticksPerFrame;
    private int tickCount;
    private int lifeTimer;

    public Bird(int x, int y) {
        this.posX = x;
        this.posY = y;
        this.width = 50;
        this.height = 50;
        this.ticksPerFrame = 3;
        this.tickCount = 0;
        this.lifeTimer = 5;
        // Runs after the size is set, so resize(50, 50) sees no change and leaves the position
        // where it is.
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

        if (type == 1) {
            frame = 1;
        } else if (type == 2) {
            if (frame == 2) {
                frame = 3;
            } else if (frame == 3) {
                frame = 4;
            } else if (frame == 4) {
                frame = 2;
            }
        } else if (type == 4) {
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
    public final void setType(int type) {
        if (type == 1) {
            frame = 1;
            // Resize keeps the centre, so going from 80x80 back to 50x50 moves x and y by 15.
            resize(50, 50);
        } else if (type == 2) {
            frame = 2;
        } else if (type == 4) {
            frame = 1;
            this.lifeTimer = 0;
            this.width = 80;
            this.height = 80;
            // Width and height are already 80 when resize runs, so resize keeps x and y and the
            // box grows right and down instead of around its centre.
            resize(80, 80);
        }
        this.type = type;
    }

    public final void tickLife() {
        // Birds in type 0 or type 4 no longer count down, so type 4 is entered once.
        if (type == 0 || type == 4) {
            return;
        }
        lifeTimer--;
        if (lifeTimer <= 0) {
            setType(4);
        }
    }

}
