/*
 * Layout event that also carries a bounds rectangle, a point and an index. These are stored as
 * given, without null checks or copying, and are read only through getters. No layout is passed
 * up, so getLayout returns null.
 */
package com.fenvonor.jiveX.viewer.components.layoutevent;

import java.awt.Point;
import java.awt.Rectangle;

public class DragLayoutEvent extends LayoutEvent {
  private Point point;
  private int index;
  private Rectangle bounds;

  public DragLayoutEvent(final LayoutEventType layoutEventType,
                         final Rectangle bounds,
                         final Point point,
                         final int index) {
    super(layoutEventType);
    this.bounds = bounds;
    this.point = point;
    this.index = index;
  }

  public Point getPoint() {
    return point;
  }

  public int getIndex() {
    return index;
  }

  public Rectangle getBounds() {
    return bounds;
  }
}
