/*
 * Animated bubble sprite: while its type is nonzero, every second update steps the frame through 1
 * to 5 and back to 1. setType(0) parks it at frame 0, and update then leaves it alone.
 */
package com.dalvolia.ninja.sprite;

public final class Bubble extends Sprite {
  private int tick;
  
  public Bubble(int x, int y) {
    posX = x; posY = y;
    width = 55; height = 55;
    type = 1; frame = 1;
    tick = 0; // count update tick
  }

  @Override
  public final void update() {
    if (type != 0) {
      tick++;
      if (tick >= 2) { // n ticks -> next frame
        tick = 0;
        
        if (frame == 1) {
            frame = 2;
        } else if (frame == 2) {
            frame = 3;
        } else if (frame == 3) {
            frame = 4;
        } else if (frame == 4) {
            frame = 5;
        } else if (frame == 5) {
            frame = 1;        
        }
      }
    }
  }

  @Override
  public final void setType(int type) {
    // Any other type keeps the current frame and only changes type.
    if (type == 0) {
        frame = 0;
    } else if (type == 1) {
        frame = 1;
    } 
    this.type = type;
  }
}
