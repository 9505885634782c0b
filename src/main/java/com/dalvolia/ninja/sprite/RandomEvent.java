/*
 * A sprite that appears at random. After more than 100 idle updates, each update has a one-in-two
 * chance to activate it at x 100 to 399, y 10 to 24. Once active it shows phases 1, 0 and 2 for
 * three updates each, then goes idle and the idle count restarts. getFrame returns the phase, so
 * it returns 0 while idle too.
 */
package com.dalvolia.ninja.sprite;

import java.util.Random;

public final class RandomEvent extends Sprite {
  private boolean active;
  private int idleTicks;
  private int minIdleTicks;
  private int activeTicks;
  private int phase;
  private Random random; // for position...
  
  public RandomEvent() {
    minIdleTicks = 100; idleTicks = 0; activeTicks = 0;
    active = false;
    posX = 0; posY = 0;
    width = 55; height = 55;
    random = new Random();
  }
  
  @Override
  public final void update() {
    if (!active) {
      idleTicks++;
      if (idleTicks > minIdleTicks) {
         if (random.nextInt(2) == 0) { // 50% chance
           activeTicks = 0;
           active = true;
           phase = 1;
           posX = random.nextInt(300) + 100;
           posY = random.nextInt(15) + 10;
         }
      }
    } else {
      activeTicks++;
      if (activeTicks >= 3) {
        activeTicks = 0;
        if (phase == 1) {
          phase = 0;
        } else if (phase == 0) {
          phase = 2;
        } else {
          active = false; idleTicks = 0;
          phase = 0; // gone
        }   
      }      
    }
  }
  
  @Override
  public final int getFrame() {
    return phase;
  }
}
