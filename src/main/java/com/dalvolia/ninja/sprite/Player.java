/*
 * Player sprite with two timers. moveTick against moveInterval steps the body frames for the
 * current type, and animTick against animLimit steps a separate overlay sequence kept in
 * animState. setType picks each type's interval, first frame and box size. advance drives both
 * timers; type 2 passes into type 3, and type 5 frames 9 to 11 end in type 3. startAnim starts the
 * overlay, and reset returns the player to its start in type 3.
 */
package com.dalvolia.ninja.sprite;

import java.util.ArrayList;

public final class Player extends Sprite {
  private int sliceCount;
  private int moveInterval;
  private int spareCounter = 0;
  private ArrayList pendingEvents = new ArrayList();
  private int animState;
  private int animTick, animLimit;
  private int moveTick = 0;

  @Override
  public final void setType(int newType) {
    // Any type change cancels a running overlay.
    animState = 0;
    int oldType = type;
     if (newType == 1) {
       moveInterval = 2;
        frame = 1;
        sliceCount = 0;
        if (oldType == 2 || oldType == 3) {
          // Going from type 2 or 3 to type 1 moves y down 10 and restores 70x70, which undoes the
          // 10 px lift applied when type 2 is entered from type 1.
          posY = posY - (-10);
            width = 70; height = 70;
        }
     } else if (newType == 2) {
       // Counts entries into type 2. Only type 1 and reset set it back to 0.
       sliceCount++;
       moveInterval = 7; frame = 1;
        if (oldType == 1) {
          // Coming from type 1, the box is raised 10 px; the size then becomes 80x80 without
          // recentring.
          posY -= 10;
        }
        width = 80; height = 80;
     } else if (newType == 3) {
       moveInterval = 4; frame = 4;
        width = 80; height = 80;        
     } else if (newType == 5) {
       moveInterval = 6; frame = 1;
        width = 100; height = 100;
     } else if (newType == 4) {
       moveInterval = 4; frame = 1;
        width = 70; height = 70;      
     } else if (newType == 6) {
       moveInterval = 6; frame = 1;
       // The bottom is read before the resize and restored after it, so the 90x90 box grows
       // upward. For example, a 70x70 box at y 100 has its bottom at 170 and ends up at y 80.
       int bottom = getBottom();
       width = 90; height = 90;
       alignBottom(bottom); // keep the bottom edge after resizing
     } else if (newType == 7) {
       // Type 7 keeps the current size and plays frames 15 to 17 before advance clears it to type
       // 0.
       moveInterval = 10; frame = 15; 
     }
     // moveTick restarts so that the new type waits its full interval before its first step.
     type = newType; moveTick = 0;
  }

  public final void startAnim(boolean leftSide) {
    // The left side plays overlay states 9 to 11 and the right side 12 to 14. Each state lasts
    // animLimit calls, which is 2.
    animState = (leftSide) ? 9 : 12; // 9-11, 12-14
    animTick = 0; animLimit = 2;
    
    // In type 2, starting the overlay also moves the body one frame ahead.
    if (type == 2) {
      if (frame == 1) {
        frame = 2;
      } else if (frame == 2) {
        frame = 3;
      }
    }
    // normal size
    if (type == 2 || type == 3 || type == 4) {
      // The overlay uses a 70x70 box; advance restores the type's size when the overlay ends.
      width = 70; height = 70;
    }
  }
    
  public final int getThrowY() {
    return posY + 20;
  }
  
  @Override
  public final void setY(int y) {
    // Keeps y at -10 or more.
    super.setY(y < -10 ? -10 : y);
  }
  
  public final int getAnimState() {
    return animState;
  }
    
  /**
   * Frames 9, 10 and 11 read back as 3, 2 and 1; every other frame is returned unchanged.
   */
  public final int getSpinFrame() {
    int newFrame = frame;
    
    // special animation frames
    if (frame == 9) {
      newFrame = 3;
    } else if (frame == 10) {
      newFrame = 2;
    } else if (frame == 11) {
      newFrame = 1;
    }
    return newFrame;
  }
  
  public final boolean isAnimating() {
    return (animState == 9 || animState == 10 || animState == 11 || animState == 12 || animState == 13 || animState == 14);
  }

  public final void advance() {
      // On each call the overlay timer runs first, before the body step.
      if (animState != 0) {
        animTick++;
        if (animTick >= animLimit) {
          animTick = 0;
          
          if (animState == 9) animState = 10;
          else if (animState == 10) animState = 11;
          else if (animState == 11) animState = 0;
          else if (animState == 12) animState = 13;
          else if (animState == 13) animState = 14;
          else if (animState == 14) animState = 0;
         
          // When the overlay finishes, the size goes back to 80x80 for types 2 and 3 and to 70x70
          // for types 1 and 4. Other types keep the overlay size.
          if (animState == 0) {
            if (type == 2 || type == 3) {
              width = 80; height = 80;
            } else if (type == 1) {
              width = 70; height = 70;
            } else if (type == 4) {
              width = 70; height = 70;
            }
          }
        }
      }
  
    moveTick++;          
    // moveInterval changes from frame to frame. In type 2, frame 1 lasts 7 calls, frame 2 lasts 5
    // and frame 3 lasts 4, and then setType(3) is called.
    if (moveTick >= moveInterval) {
        moveTick = 0;
        if (type == 1) {
          moveInterval = 2;
          if (frame == 1) {
            frame = 2;
         } else if (frame == 2) {
            frame = 3;
         } else if (frame == 3) {
            frame = 4;
         } else if (frame == 4) {
            frame = 5;
         } else if (frame == 5) {
            frame = 6;
         } else if (frame == 6) {
            frame = 7;
         } else if (frame == 7) {
            frame = 8;
         } else if (frame == 8) {
            frame = 1;
         }
        } else if (type == 2) {
          if (frame == 1) {
            frame = 2; moveInterval = 5;
          } else if (frame == 2) {
            frame = 3; moveInterval = 4;
          } else if (frame == 3) {
            setType(3);
          }
        }  else if (type == 3) {
          // Type 3 stops at frame 6, since no branch moves it further.
          if (frame == 4) {
            frame = 5; moveInterval = 5;
          } else if (frame == 5) {
            frame = 6; moveInterval = 7;
          }

        } else if (type == 5) {
          if (frame == 1) {
            frame = 2;
         } else if (frame == 2) {
            frame = 3;
         } else if (frame == 3) {
            // Frames 1 to 3 play at the type's interval of 6, and then frames 4 to 8 loop at
            // interval 3. Frames 9 to 11, as set by markDone, play once and then switch to type 3.
            frame = 4; moveInterval = 3;
         } else if (frame == 4) {
            frame = 5;
         } else if (frame == 5) {
            frame = 6;
         } else if (frame == 6) {
            frame = 7;
         } else if (frame == 7) {
            frame = 8;
         } else if (frame == 8) {
            frame = 4;
         } else if (frame == 9) {
            frame = 10;
         } else if (frame == 10) {
            frame = 11;
         } else if (frame == 11) {
            setType(3);
         } else {
            frame = 4;
         }
        } else if (type == 4) {
          if (frame == 1) {
            frame = 1;
          }
        } else if (type == 6) {
             if (frame == 1) {
              frame = 2;
            } else if (frame == 2) {
              frame = 3;
            } else if (frame == 3) {
              frame = 1;
            }
        } else if (type == 7) {
            if (frame == 15) {
              frame = 16;
            } else if (frame == 16) {
              frame = 17;
            } else {
              // Any frame other than 15 or 16 ends the sequence, so frame 17 shows for one
              // interval before type and frame drop to 0.
              type = 0; frame = 0; // finished
            }
        }

      
      }
     
  }
  
  /**
   * Sets the fields directly instead of calling setType(3), so moveTick and animTick keep their
   * current values.
   */
  public final void reset() {
    posX = 45; posY = 50;
    width = 80; height = 80;
    // The collision box trims 30 px on the left, 6 on the top, 2 on the right and 10 on the
    // bottom.
    setInsets(30,6,2, 10);
    moveInterval = 4;
    type = 3; frame = 4;
    sliceCount = 0;
    animState = 0;
  
  }

  public final int getSliceCount() {
    return sliceCount;
  }
}
