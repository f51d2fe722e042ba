/*
 * Builds a polyline from segments by growing it at either end. It starts as a two-point segment.
 * add attaches a segment that shares an endpoint with the current start or end, and merge splices
 * in another polyline the same way; startX through endY always mirror the first and last points.
 * Endpoints match only on exact double equality. getOpenDistance caches the gap between start and
 * end in len, and every point addition resets it.
 */
package com.fenvonor.dicomTk.rt.util;

import java.awt.geom.Point2D;
import java.util.LinkedList;

public class ExpandingPolygon {
  LinkedList polygon = new LinkedList();

  private double startX;
  private double startY;
  private double endX;
  private double endY;
  private double len;

  public ExpandingPolygon(double startX, double startY, double endX, double endY) {
    this.startX = startX;
    this.startY = startY;
    this.endX = endX;
    this.endY = endY;
    polygon.add(new Point2D.Double(startX, startY));
    polygon.add(new Point2D.Double(endX, endY));
  }

  public double getStartX() {
    return startX;
  }

  public double getStartY() {
    return startY;
  }

  public double getEndX() {
    return endX;
  }

  public double getEndY() {
    return endY;
  }

  public boolean hasStart(double x, double y) {
    return (startX == x && startY == y);
  }

  public boolean hasEnd(double x, double y) {
    return (endX == x && endY == y);
  }

  public void addStart(double x, double y) {
    polygon.addFirst(new Point2D.Double(x, y));
    startX = x;
    startY = y;
    len = 0.0;
  }

  public void addEnd(double x, double y) {
    polygon.addLast(new Point2D.Double(x, y));
    endX = x;
    endY = y;
    len = 0.0;
  }

  public void addStart(Point2D.Double p) {
    polygon.addFirst(p);
    startX = p.getX();
    startY = p.getY();
    len = 0.0;
  }

  public void addEnd(Point2D.Double p) {
    polygon.addLast(p);
    endX = p.getX();
    endY = p.getY();
    len = 0.0;
  }

  /**
   * Tries the start, then the end, each against both ends of the segment. E.g. for polygon
   * (0,0)-(1,0), add(1,0,2,0) fails both start checks, matches the end at (1,0) and appends (2,0).
   * If no end is shared it returns false and leaves the polygon unchanged.
   */
  public boolean add(double sx, double sy, double ex, double ey) {
    if (hasStart(sx, sy)) {
      addStart(ex, ey);
      return true;
    } else if (hasStart(ex, ey)) {
      addStart(sx, sy);
      return true;
    } else if (hasEnd(sx, sy)) {
      addEnd(ex, ey);
      return true;
    } else if (hasEnd(ex, ey)) {
      addEnd(sx, sy);
      return true;
    } else {
      return false;
    }
  }

  public int size() {
    return polygon.size();
  }

  public Point2D.Double get(int i) {
    return (Point2D.Double) polygon.get(i);
  }

  public double getX(int i) {
    return ((Point2D.Double) polygon.get(i)).getX();
  }

  public double getY(int i) {
    return ((Point2D.Double) polygon.get(i)).getY();
  }

  public boolean merge(ExpandingPolygon ep2) {
    double sx = ep2.getStartX();
    double sy = ep2.getStartY();
    double ex = ep2.getEndX();
    double ey = ep2.getEndY();
    // The shared point is skipped so it is not duplicated. Prepending points one at a time
    // reverses their order: for this A..B and ep2 A,C,D the loop gives D,C,A..B.
    if (hasStart(sx, sy)) {
      for (int i = 1; i < ep2.size(); i++) // avoid the start point!!
        addStart((ep2.get(i)));
      return true;
    } else if (hasStart(ex, ey)) {
      for (int i = (ep2.size() - 2); i >= 0; i--)
        addStart(ep2.get(i));
      return true;
    } else if (hasEnd(sx, sy)) {
      for (int i = 1; i < ep2.size(); i++) // avoid the start point!!
        addEnd(ep2.get(i));
      return true;
    } else if (hasEnd(ex, ey)) {
      for (int i = (ep2.size() - 2); i >= 0; i--) // avoid the end point!!
        addEnd(ep2.get(i));
      return true;
    } else {
      return false;
    }
  }

  public boolean isClosed() {
    return (startX == endX && startY == endY);
  }

  /**
   * Euclidean gap between start and end, e.g. (0,0) to (3,4) gives 5.0. A nonzero result is kept
   * in len and returned on later calls until a point is added.
   */
  public double getOpenDistance() {
    if (isClosed())
      return 0.0;
    if (len != 0.0)
      return len;
    double x = startX - endX;
    double y = startY - endY;
    len = Math.sqrt(x * x + y * y);
    return len;
  }

  /**
   * Appends a copy of the start point, after which isClosed is true and getOpenDistance returns 0.
   */
  public void close() {
    addEnd(startX, startY);
    len = 0.0;
  }

  public boolean isNearlyClosed() {
    return (getOpenDistance() < 5.0);
  }

  public boolean isNearlyFlat() {
    return polygon.size() < 3;
  }
}
