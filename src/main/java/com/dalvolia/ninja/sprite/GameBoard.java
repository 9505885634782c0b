/*
 * Keeps the list of bubble targets, a trail of points that each cost one ammo, and a slice
 * rectangle anchored at its start point. A slice begins only while no freeze is set and none is
 * running. advancePhase then widens it from 60 to 110 on its second call and ends it two calls
 * later. moveTrail adds 7 to each trail point's x, and updateTargets passes 7 to each bubble's
 * moveX and then updates it.
 */
package com.dalvolia.ninja.sprite;

import android.graphics.Point;

import java.util.Iterator;
import java.util.LinkedList;

public final class GameBoard {
  public int ammo;
  private LinkedList<Bubble> targets;
  private LinkedList<Point> trail;
  private int width;
  private int height;
  private int startX;
  private int startY;
  private int frozenTicks;
  private int state;
  private int phase;
  private int phaseTicks; // ticks in the current phase
  
    public GameBoard() {
        frozenTicks = 0;
        state = 0;
        phase = 0;
        phaseTicks = 0;
        trail = new LinkedList();
        targets = new LinkedList();
    }
     
    public final void updateTargets() {
        Iterator it = targets.iterator();
        while (it.hasNext()) {
            Bubble ball = (Bubble) it.next();
            // The loop stops at the first bubble of type 0, so bubbles after it in the list are
            // neither moved nor animated on that call.
            if (ball.getType() == 0) break;
            ball.moveX(7);
            ball.update();
        }
    }
    
    public final boolean addPoint(int sX, int sY) {
      // Ammo is spent before the check. At 0 it dips to -1, is put back to 0 and no point is
      // added; at 1 it ends at 0 and the point is kept.
      ammo--;
      if (ammo < 0) {
          ammo = 0;      
          return false;
      } else {
          trail.add(new Point(sX, sY));
          return true;
      }
    }

    public final LinkedList<Bubble> getTargets() {
        return targets;
    }

    public final boolean startSlice(int sX, int sY) {
        if (frozenTicks != 0) {
            return false;
        }
        if (state == 1) { // already started
            return false;
        }
        
        state = 1;
        phase = 1;
        phaseTicks = 0;
        startX = sX;
        startY = sY;
        width = 60;
        height = 60;
        return true;
    }

    public final void moveTrail() {
      for (final Iterator it = trail.iterator(); it.hasNext();) {
          ((Point)it.next()).x += 7;
      }
    }

    public final boolean addTarget(int sX, int sY) {
        targets.add(new Bubble(sX, sY));
        return true;
    }

    public final LinkedList<Point> getTrail() {
        return trail;
    }

    /**
     * A zero freeze also ends the slice and empties ammo; a nonzero freeze adds reload to the
     * current ammo.
     */
    public final void setFreeze(int ticks, int reload) {
        this.frozenTicks = ticks;
        if (frozenTicks == 0) {
            phase = 0; 
            state = 0;
            ammo = 0;
        } else {
            ammo += reload;
        }
    }

    public final int getState() {
        return state;
    }

    public final int getPhase() {
        return phase;
    }

    public final void advancePhase() {
        if (state != 0) {
            phaseTicks++; 
            // From phase 1, the second call moves to phase 2 at width 110 and two more calls end
            // the slice; height stays 60 throughout.
            if (phaseTicks >= 2) { 
                // next stage 
                phaseTicks = 0;
                if (phase == 1) {
                    phase = 2; // go big
                    width = 110;
                } else if (phase == 2) {
                    phase = 0; // go blank
                    state = 0;
                }
            }    
        }
    }

    public final int getFrozen() {
      return frozenTicks;
    }

    public final int getStartX() {
        return startX;
    }

    public final int getStartY() {
        return startY;
    }

    public final int getEndX() {
        return startX + width;
    }

    public final int getEndY() {
        return startY + height;
    }
 
}
