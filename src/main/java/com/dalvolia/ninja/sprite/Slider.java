/*
 * A sprite that starts at x -480 and, after start(), calls moveX(8) on each slide() until posX
 * reaches target, then stops running. getFrame cycles 1 to 4, changing every fourth call. It
 * advances whether or not the sprite is sliding, so calling it twice per tick doubles the rate.
 */
package com.dalvolia.ninja.sprite;

public final class Slider extends Sprite {
  private boolean running;
  private int target;
  private int step; // 1,2,3,4
  private int tickLimit;
  private int tick;

  public Slider(int x) {
    posX = -480; posY = 30;
    width = 480; height = 180;
    target = x;
    tick = 0; running = false;
    tickLimit = 4; step = 1;
  }

  public final void start() {
    running = true;
    posX = -480; step = 1;
  }

  public final boolean isRunning() {
    return running; // running right now
  }

  public final void slide() {
    if (running) {
      moveX(8); // slide right
      if (posX >= target) {
          running = false; // finished sliding
      }
    }
  }

  @Override
  public final int getFrame() {
    tick++;
    if (tick >= tickLimit) {
       tick = 0;
       switch(step) {
         case 1: step = 2; break;
         case 2: step = 3; break;
         case 3: step = 4; break;
         case 4: step = 1; break;
         default: break;
       }
    }
    return step;
  }

}
