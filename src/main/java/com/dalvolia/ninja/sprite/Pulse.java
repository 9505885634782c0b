/*
 * A one-shot animation: every third update moves the frame 1, 2, 3, then sets frame and type to 0.
 * After that, update does nothing, so it plays once over nine updates.
 */
package com.dalvolia.ninja.sprite;

public final class Pulse extends Sprite {
  private int ticksPerPhase;
  private int tick;
  
  public Pulse(int i, int j) {
    posX = i; posY = j;
    width = 55; height = 70;
    frame = 1; // 1, 2, 3, then 0
    type = 1;
    ticksPerPhase = 3; tick = 0;
  }

  @Override
  public final void update() {
    if (type != 0) {
    tick++;
    if (tick >= ticksPerPhase) {
      tick = 0;  // reset animation
      
      if (frame == 1) {
          frame = 2;
      } else if (frame == 2) {
          frame = 3;
      } else if (frame == 3) {
          frame = 0;
          type = 0; // animation finished
      }
    }
   }
  }
}
