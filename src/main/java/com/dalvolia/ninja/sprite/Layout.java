/*
 * Holds layout positions and animation counters for the game screen: slot boxes worked out once
 * from the screen bounds, a thrown item walked from its target back to an anchor, and separate
 * jump, slice, flash, frame and shake cycles. Each cycle is begun by one call and moved on by
 * another that returns its current stage, with 0 meaning idle. tickDelayOffset, isOffScreen and
 * getShakeOffset also change state, so every call counts and calling them twice in a tick doubles
 * their speed. Slot numbers 1, 2, 3, 5, 6 and 7 select positions.
 */
package com.dalvolia.ninja.sprite;

import android.graphics.Point;

public final class Layout {
  private static int hintMarginX = 50;
  private static int hintMarginY = 25;
  private static int hintGapX = 25;
  private static int hintGapY = 25;
  public static int buttonWidth = 32;
  public static int buttonHeight = 22;
  public static int rightMargin = 127; 
  public static int bottomOffset = 108;
  public static int iconSize = 13;
  public static int iconGap = 16;
  public static int edgePadding = 10;
  public static int itemWidth = 22;
  public static int itemHeight = 22;
  public static int panelWidth = 220;
  public static int itemSpacing = 22;
  private static int unusedSpacing = 20;
  public static int anchorBottomOffset = 23;
  public static int anchorLeftY = 40;
  private static int initialLives = 5;
  private final int maxSlices;
  private final int maxLives;
  private boolean flashing;
  private boolean waiting;
  /**
   * Counts ticks since startDelay. advanceTime (only while waiting) and tickDelayOffset both
   * increment it, so each call of either moves it on.
   */
  private int delayTicks;
  private int delay; // min ticks   
  private Vector2 screen;
  private long elapsedTime;
  private int slot1X, slot1Y;
  private int slot2X, slot2Y;
  private int slot3X, slot3Y;
  private int slot5X, slot5Y;
  private int slot6X, slot6Y;
  private int slot7X, slot7Y;
  /**
   * Each holds 1 or 2. setSlotAnim raises one slot to 2 and clearSlotAnim puts it back, while
   * getSlotState reads only slots 1 and 2 from these.
   */
  private int slot1Anim, slot2Anim, slot3Anim, slot5Anim, slot6Anim;
  private int jumpTick, jumpStage;
  private int scoreX, stageCount;    
  private int throwType;
  private Point throwPosition;
  // throw point
  private Point anchorTop;
  private Point anchorLeft;
  private Point anchorRight;
  // throw stepback
  private int stepX, stepY;
  private int stepCounter, stepsTaken;
  // flashing
  private int flashStage;
  private int flashTick;
  // special effects
  private boolean shaking;
  private float shakeOffset;
  private int shakeType, shakeTick, shakeInterval, shakeLimit;
  
  private int frame;
  private int frameDelay;
  private int frameTick;
  
  private int hitCount;
  private int missCount;
  private boolean gameOver;
  
  // slice animation
  private int sliceTick;
  private int sliceStage;
  private int sliceValue;
  private boolean paused = false;
  private int comboCounter = 0;
  private int maxCombo = 4; 
  private boolean showHint = false;
  private int hintTicks = 0;
  
  public Layout(Vector2 screenBounds) {
    maxSlices = 8; maxLives = 3;
    flashing = false; 
    delayTicks = 0; waiting = false; delay = 0;
    screen = screenBounds; elapsedTime = 0;
    
    // Slot corners are copied from screen once here. With screen.x 480, slot7X is (480-200)/2 =
    // 140, centring the 200-wide box that getSlotXAlt closes at slot7X+200.
    slot1X = screen.offsetX + 40;
    slot1Y = screen.y - 70;
    slot2X = screen.x - 100;
    slot2Y = screen.y - 70; 
    slot3X = screen.offsetX + 10;
    slot3Y = screen.offsetY + 5;
    slot5X = screen.x - 180;
    slot5Y = screen.y - 100;
    slot6X = screen.x - 165;
    slot6Y = screen.y - 52;   
    slot7X = (screen.x - 200) / 2;
    slot7Y = 80;       
    
    slot1Anim = 1;
    slot2Anim = 1;
    slot3Anim = 1;
    slot5Anim = 1;
    jumpTick = 0; jumpStage = 0;
    
    // score
    scoreX = screen.x - rightMargin - edgePadding; 
    stageCount = initialLives;
    
    throwType = 0;
    throwPosition = new Point();
    anchorTop = new Point(80,8); 
    anchorLeft = new Point(screen.x - edgePadding - anchorBottomOffset,anchorLeftY); 
    anchorRight = new Point(170,0);
    
    frame = 0; frameDelay = 3;
    frameTick = 0;
    
    hitCount = 0; missCount = 0;
    gameOver = false;
    
  }
  
  // Screen shake
  public final boolean isShaking() {
    return shaking;
  }
  
  // 0 until the delay has passed, then grows by 8 every 3 ticks
  public final int tickDelayOffset() {
    // Example with delay 6: the first five calls return 0, calls six to eight return 8 and the
    // ninth returns 16. With delay 0 the very first call already returns 8.
    delayTicks++;
    return (delayTicks < delay) ? 0 : (((delayTicks-delay)/3)+1)*8;
  }

  public final boolean isWaiting() {
    return waiting;
  }
  
  public final boolean isOffScreen() {
    // Moves the same counter as tickDelayOffset, and becomes true once the offset reaches screen.x
    // + 150.
    return tickDelayOffset() >= (screen.x+150);
  }
 
  public final int getSlotX(int slot) {
    switch(slot) {
      case 1: return slot1X;
      case 2: return slot2X;
      case 3: return slot3X;
      case 5: return slot5X;
      case 6: return slot6X;
      case 7: return slot7X;
      // Unknown slots, 4 included, fall back to slot 1.
      default: return slot1X;
    }
  }

  public final void advanceTime() {
    elapsedTime++;    
    if (waiting) {
      delayTicks++;
    }
  }

  public final void throwAt(int slot, int x, int y) {
    // The slot doubles as throwType, so throwAt(0, ...) leaves isThrowing false.
    throwType = slot;
    throwPosition.x = x; throwPosition.y = y;    
    
    int sX = 0,sY = 0; // start X;
    // The start anchor depends on the slot: 1 uses anchorLeft, 2 and 3 use anchorTop, 6 uses
    // anchorRight, and any other slot uses anchorRight 20 pixels lower.
    if (slot == 1) {
      sX = anchorLeft.x; sY = anchorLeft.y; 
    } else if (slot == 2 || slot == 3) {
      sX = anchorTop.x; sY = anchorTop.y;
    } else if (slot == 6) {
      sX = anchorRight.x; sY = anchorRight.y;
    } else {
      sX = anchorRight.x; sY = anchorRight.y + 20;
    }
    // Integer division drops the remainder. Target x 203 from anchorTop.x 80 gives stepX 15, so
    // after eight steps the point stops at 83, not 80.
    stepX = (x-sX)/8; stepY = (y-sY)/8; // 8 steps
    stepCounter = 0; stepsTaken = 0;
  }
  
  public final int getSlotY(int slot) {
    switch(slot) {
      case 1: return slot1Y;
      case 2: return slot2Y;
      case 3: return slot3Y;
      case 5: return slot5Y;
      case 6: return slot6Y;
      case 7: return slot7Y;
      default: return slot1Y;
    }
  }

  public final void resetSlice() {
    jumpTick = 0;
    jumpStage = 1;
  }
  
  public final int advanceJump() {
    // After resetSlice, three calls return 1, the fourth moves to 2 and the eighth returns 0.
    // Later calls stay at 0 until resetSlice is called again.
    if (jumpStage == 0) return 0;
    jumpTick++;
    if (jumpTick == 4) {
      jumpTick = 0;
      switch(jumpStage) {
        case 1: jumpStage = 2; break;
        case 2: jumpStage = 0; break;
        default: jumpStage = 0; break;
      }    
    }
    return jumpStage;
  }

  public final int getSlotXAlt(int slot) {
    switch(slot) {
      // These give the far corner of each slot box: slots 1 and 2 are 60 across, 3 is 30, 5 and 6
      // are 40, and 7 is 200, with getSlotYAlt adding 60, 30, 40, 40 and 45.
      case 1: return slot1X+60;
      case 2: return slot2X+60;
      case 3: return slot3X+30;
      case 5: return slot5X+40;
      case 6: return slot6X+40;
      case 7: return slot7X+200;
      default: return slot1X+60;
    }
  }

  public final int getScoreX() {
    return scoreX;
  }
  
  public final int getSlotYAlt(int slot) {
    switch(slot) {
      case 1: return slot1Y+60;
      case 2: return slot2Y+60;
      case 3: return slot3Y+30;
      case 5: return slot5Y+40;
      case 6: return slot6Y+40;
      case 7: return slot7Y+45;
      default: return slot1Y+60;
    }
  }

  public final int getStageCount() {
    return stageCount;
  }

  /**
   * Resets are not symmetric. Setting 1, 2, 5 or 6 leaves slot3Anim untouched, setting 3 resets
   * only 1 and 2, and other numbers change nothing.
   */
  public final void setSlotAnim(int slot) {
    if (slot == 1) {
      slot1Anim = 2;
      slot2Anim = slot5Anim = slot6Anim = 1;
    } else if (slot == 2) {
      slot2Anim = 2;
      slot1Anim = slot5Anim = slot6Anim = 1;  
    } else if (slot == 3) {
      slot3Anim = 2;
      slot2Anim = slot1Anim = 1;
    } else if (slot == 5) {
      slot5Anim = 2;
      slot6Anim = slot2Anim = slot1Anim = 1;
    } else if (slot == 6) {
      slot6Anim = 2;
      slot5Anim = slot2Anim = slot1Anim = 1;
    }
  }

  public final int advanceSliceStage() {
    if (sliceStage == 0) {
      return 0;
    }
    // The test reads sliceTick before incrementing it, so each of stages 1 to 5 lasts six calls
    // before the stage drops to 0. startSlice keeps the old sliceTick, so restarting mid-run can
    // shorten the first stage.
    if (sliceTick++ == 5) {
      sliceTick = 0;
      sliceStage = (sliceStage == 1) ? 2 : (sliceStage == 2) ? 3 : (sliceStage == 3) ? 4 : (sliceStage == 4) ? 5 : (sliceStage == 5) ? 0 : 0;     
    }
    return sliceStage;
  }

  public final void clearSlotAnim(int slot) {
    if (slot == 1) {
      slot1Anim = 1;
    } else if (slot == 2) {
      slot2Anim = 1;
    } else if (slot == 3) {
      slot3Anim = 1;
    } else if (slot == 5) {
      slot5Anim = 1;
    } else if (slot == 6) {
      slot6Anim = 1;
    }
  }

  public final int getSliceValue() {
    return sliceValue;
  }

  public final int getSlotState(int slot) {
    // Slots 1 and 2 follow their anim field. Slots 3 and 5 always report 1, slot 6 always reports
    // 2 whatever slot6Anim holds, and any other slot reports 0.
    int state = 0;
    if (slot == 1) {
      state = (slot1Anim == 1) ? 1 : 2;
    } else if (slot == 2) {
      state = (slot2Anim == 1) ? 1 : 2;
    } else if (slot == 3) {
      state = 1;
    } else if (slot == 5) {
      state = 1;
    } else if (slot == 6) {
      state = 2;
    }
    return state;
  }

  public final void startSlice(int value) {
    sliceValue = value;
    sliceStage = 1;
  }

  public final boolean isThrowing() {
    return throwType != 0;
  }

  public final void stepThrow() {
    if (isThrowing()) {
      stepCounter++; 
      if (stepCounter >= 3) {
        stepCounter = 0; 
        // This is compared before incrementing, so steps with stepsTaken 0 to 7 each move the
        // point back toward the anchor. The ninth step, 27 calls after throwAt, ends the throw
        // with stepsTaken at 9.
        if (stepsTaken++ == 8) {
          throwType = 0; // finish
        } else {
          throwPosition.y -= stepY; 
          throwPosition.x -= stepX;
        }
      }
    }
  }
  
  public final void startDelay(int min) {
    waiting = true;
    delayTicks = 0;
    this.delay = min;
  }

  public final Point getThrowPosition() {
    return throwPosition; 
  } 
    
  // 15 per remaining step, plus 120
  public final int getDropHeight() {
     // This is 240 at throwAt, 120 after eight steps, and 105 once the throw has finished.
     return ((8-stepsTaken) * 15) + 120;
  }

  public final int getThrowType() {
    return throwType;
  }
  
  public final int advanceFrame() {
     // When not flashing the frame resets to 0, so the next flash restarts at 1. While flashing,
     // each frameDelay (3) calls advance the frame 1, 2, 3, 4 and back to 1.
     if (!flashing) {
       frame = 0;
     } else {
       if (frame == 0) {
         frame = 1; frameTick = 0;
       } else {
         frameTick++;
         if (frameTick >= frameDelay) {
           frameTick = 0;

           if (frame == 1) {
             frame = 2;
           } else if (frame == 2) {
             frame = 3;
           } else if (frame == 3) {
             frame = 4;      
           } else if (frame == 4) {
             frame = 1;
           }
         }
       }
      }
      return frame;
  }

  public final void startFlash() {
    flashStage = 1; flashTick = 0; flashing = true;
  }
    
  public final void stopFlash() {
    flashStage = 0; flashing = false;
  }

  public final void advanceFlash() {
    if (!flashing || flashStage == 0) {
      return;
    }
    flashTick++;
    // While flashing, the stage cycles 1, 2, 3 every three calls, independently of advanceFrame's
    // frame.
    if (flashTick >= 3) {
      flashTick = 0;
      if (flashStage == 1) {
        flashStage = 2;
      } else if (flashStage == 2) {
        flashStage = 3;
      } else if (flashStage == 3) {
        flashStage = 1;
      }
    }
  }

  public final int getFlashStage() {
    return flashStage;
  }

  public final boolean isFlashing() {
    return flashing;
  }

  public final int getSlotLeftX() {
    // The left and right getters give opposite corners of a 130-pixel square whose corner sits 35
    // pixels up and left of slot 2.
    return slot2X - 35;
  }

  public final int getSlotLeftY() {
    return slot2Y - 35;
  }

  public final int getSlotRightX() {
    return slot2X-35+130;
  }

  public final int getSlotRightY() {
    return slot2Y-35+130;
  }

  public final Point getAnchorTop() { 
    return anchorTop;
  }

  public final Point getAnchorRight() {
    return anchorRight;
  }

  public final void startShake() {
    shaking = true; shakeTick = 0;
    // getShakeOffset flips the sign only when the offset is exactly 0.8f or -0.8f, so this start
    // value must match those constants.
    shakeType = 2; 
    shakeOffset = 0.8f;
    shakeInterval = 3; shakeLimit = 90;
  }

  public final float getShakeOffset() {
    if (!shaking) {
      shakeOffset = 0.0f;
    } else {
       shakeTick++;
       if (shakeTick >= shakeInterval) {
         shakeTick = 0;
         if (shakeType == 1) { // fading shake
           if (shakeOffset == 2.5f) {
             shakeOffset = -2.4f;
           } else if (shakeOffset == -2.4f) {
             shakeOffset = 2.3f;
           } else if (shakeOffset == 2.3f) {
             shakeOffset = -2.2f;
           } else if (shakeOffset == -2.2f) {
             shakeOffset = 2f;
           } else if (shakeOffset == 2f) {
             shakeOffset = -1.8f;
           }  else if (shakeOffset == -1.8f) {
             shakeOffset = 1.5f;
           } else if (shakeOffset == 1.5f) {
             shakeOffset = -1.2f;
           } else if (shakeOffset == -1.2f) {
             shakeOffset = 1f;
           } else if (shakeOffset == 1f) {
             shakeOffset = -0.5f;
           } else if (shakeOffset == -0.5f) {
             shakeOffset = 0f;
             shaking = false;
           } else if (shakeOffset == 0f) {
             shaking = false;         
           }           
         } else {
           // Each interval uses up one of shakeLimit. With 90 and an interval of 3, the offset
           // flips for 89 intervals; the 90th sets it to 0 and stops, about 270 calls after
           // startShake.
           shakeLimit--;        
           if (shakeLimit > 0) {
             if (shakeOffset == 0.8f) {
               shakeOffset = -0.8f;
             } else if (shakeOffset == -0.8f) {
               shakeOffset = 0.8f;
             }
           } else {
              shakeOffset = 0.0f;
              shaking = false;                   
           }
         }
       }
    }
    return shakeOffset; 
  }
}
