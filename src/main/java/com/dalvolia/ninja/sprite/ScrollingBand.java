/*
 * Slides a window of segmentWidth along a looping band of totalLength. advance moves startX by
 * speed and wraps either end past the band's end, so endX falls below startX while the window
 * straddles the wrap. In that case getVisibleWidth returns totalLength - startX, the length up to
 * the band's end. An endX equal to startX also counts as wrapped.
 */
package com.dalvolia.ninja.sprite;

public final class ScrollingBand {
  private int totalLength;
  private int screenWidth;
  private int segmentWidth;
  private int segmentHeight;
  private float startX;
  private float startY;
  private float endX;
  private float endY;
  private float speed;
  private float visibleStart;
  private float travelled;
  private float pendingOffset;
  
  public ScrollingBand(int length, int width, int height) {
    speed = 0.0f; pendingOffset = 0.0f;
    totalLength = length; // band size
    screenWidth = 320;
    segmentWidth = width; // visible
    segmentHeight = height;
    startY = 0f;
    endX = (startX = 0f) + segmentWidth;
    endY = (startY + segmentHeight);
    travelled = 0f;
    visibleStart = 0f;
  }
  
  public final float getStartX() {
    return startX;
  }
  
  public final void setSpeed(float newSpeed) {
    speed = newSpeed;
  }
  
  public final float getEndX() {
    return endX;
  }
  
  public final int getSegmentHeight() {
    return segmentHeight;
  }
  
  public final float getVisibleWidth() {
    // when the segment wraps, only the part up to the band end is visible here
    return (endX > startX) ? segmentWidth : totalLength-startX;
  }
  
  public final float getVisibleStart() {
    return (endX > startX) ? 0 : endX;
  }
  
  public final void advance() {
    float newStart = startX + speed;
    
    travelled = travelled + speed;
    // The wrap subtracts totalLength only once, and a negative speed is never wrapped. Example
    // with length 1000, width 320, start 900 and speed 20: startX becomes 920 and endX becomes
    // 240.
    if (newStart > totalLength) {
      startX = newStart-totalLength;
      endX = startX + segmentWidth;
    } else if (newStart <= totalLength) {
      startX = newStart;
      float newEnd = startX + segmentWidth;
      if (newEnd > totalLength) {
        endX = newEnd - totalLength;
      } else {
        endX = newEnd;
      }
    }

  } 
 
}
