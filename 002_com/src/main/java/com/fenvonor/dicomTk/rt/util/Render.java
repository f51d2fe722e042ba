/*
 * Callback for drawing one contour segment; coordinates arrive ordered x1, x2, y1, y2.
 */
package com.fenvonor.dicomTk.rt.util;

public interface Render {
  public void drawContour(double x1, double x2, double y1, double y2, int imgUshort16RGB);
}
