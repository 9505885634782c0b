package com.dalvolia.ninja.sprite;

/**
 * Its width grows with the screen: a 569 wide screen gives 460, and 649 gives 540.
 */
public final class Wave extends Sprite {
  private int tick;
  private boolean done;
  private int tickLimit;
  private int stage;
  
  public Wave(int screenWidth) {
    tick = 0; done = false;
    tickLimit = 4; stage = 1;
    posX = 0; posY = 0;
    width = 460 + (screenWidth - 569);
    height = 180;
  }

  /**
   * Stages 1 to 6 last 4, 10, 10, 9, 7 and 4 updates, then it stays at 0 until start() restarts
   * it.
   */
  @Override
  public final void update() {
    tick++;
    if (tick >= tickLimit) {
      tick = 0;
      if (stage == 1) {
         stage = 2;
         tickLimit = 10;
      } else if (stage == 2) {
         stage = 3; tickLimit = 10;
      } else if (stage == 3) {
         stage = 4; tickLimit = 9;
      } else if (stage == 4) {
         tickLimit = 7; stage = 5;      
      } else if (stage == 5) {
         tickLimit = 4; stage = 6;      
      } else if (stage == 6) {
         // done goes back to false once the run is over, so isRunning() reports whether it is still
         // playing.
         stage = 0; done = false;      
      }
    }
  }
  
  public final void start() {
    done = true; tick = 0;
    tickLimit = 4; stage = 1;
  }
  
  public final boolean isRunning() {
    return done;
  }
  
  @Override
  public final int getFrame() {
    return stage;
  }
}
