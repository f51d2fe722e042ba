/*
 * Holds a circular shutter in image coordinates. When asked to clip, it converts the circle to
 * screen pixels using the viewport spacing and display zoom, narrows the Graphics clip to it, and
 * keeps the screen center and diameter for getCenter and getDiameter.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

/**
 * This is the coded object of a 'Circular Shutter'
 */
public class CircularShutter {
  private double centerX;
  private double centerY;
  private double radius;
  private double screenCenterX;
  private double screenCenterY;
  int diameterPixels;

  /**
   * The screen center starts equal to the image center, so getCenter reports image values until
   * applyClip runs; getDiameter stays 0 until then.
   */
  public void setCircle(double centerX, double centerY, double radius) {
    this.centerX = centerX;
    this.centerY = centerY;
    this.radius = radius;
    this.screenCenterX = centerX;
    this.screenCenterY = centerY;
  }

  public void applyClip(Graphics graphics, VisibleImageState model) {
    PixelDataState viewport = model.getViewport();
    DisplayAreaState displayArea = model.getModel().getDisplayArea();
    // Radius 10 with zoom 2 and spacing 0.5 gives 10 screen pixels, so diameterPixels becomes 20.
    double radiusPixels = radius * displayArea.getZoom() * viewport.getSpacingX();
    diameterPixels = (int)Math.round(2.0 * radiusPixels);
    Point2D.Double screenPoint = displayArea.imageToScreen(viewport, viewport.screenToImage(centerX-0.5, centerY-0.5));
    // This keeps the screen coordinates of the center, which getCenter then returns.
    screenCenterX = screenPoint.x;
    screenCenterY = screenPoint.y;
    int x = (int) (screenCenterX - radiusPixels);
    int y = (int) (screenCenterY - radiusPixels);

    // The clip ellipse is inset by one pixel on each side, so a 20-pixel diameter clips to an
    // 18-pixel circle.
    Ellipse2D.Float ellipse = new Ellipse2D.Float(x+1, y+1, diameterPixels-2, diameterPixels-2);
    Graphics2D g2d = (Graphics2D) graphics;
    g2d.clip(ellipse);
  }

  public String toString() {
    return "CircularShutter";
  }

  Point getCenter() {
    return new Point((int) screenCenterX, (int) screenCenterY);
  }

  int getDiameter() {
    return diameterPixels;
  }
}
