/*
 * Describes the shutter geometry of a presentation state: up to three shapes (rectangle, ellipse
 * and polygon), each with its own enabled and inverted flags. It also holds a line thickness and
 * overlay, text and graphics visibility flags. The set methods for each shape enable it and set
 * its inversion at once, while disabling a shape clears its inversion. getBounds intersects the
 * bounds of every enabled shape in image coordinates and maps the result to the screen.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.geom.Rectangle2D;

/**
 * This class collects shape types in the GSPS.
 */
public class ShapeGeometry implements Cloneable {

  private static Logger log = LoggerFactory.getInstance("jx.dicom.pstate");

  /**
   * Shapes start disabled, so a new instance has no shape and getBounds returns null.
   */
  private boolean rectangleEnabled = false;
  private boolean ellipseEnabled = false;
  private boolean polygonEnabled = false;

  // Geometry parameters

  private double x1;
  private double x2;
  private double y1;
  private double y2;
  private double centerX;
  private double centerY;
  private double radius;
  private double[] polygonPoints;

  private int lineThickness = 0;

  // Inversion flags

  private boolean rectInverted = false;
  private boolean ellipseInverted = false;
  private boolean polygonInverted = false;

  // view flags: overlays, text and graphics shown with the shutter
  private boolean overlayVisible = true;
  private boolean textVisible = true;
  private boolean graphicsVisible = true;


  public final boolean isRectangleEnabled() {
    return rectangleEnabled;
  }

  public boolean hasAnyShape() {
    return rectangleEnabled || ellipseEnabled || polygonEnabled;
  }

  /**
   * Disabling also clears the rectangle's inversion, removing its share in hasInversion; enabling
   * leaves the inversion unchanged.
   */
  public void setRectangleEnabled(boolean enabled) {
    if (rectInverted && !enabled) {
      rectInverted = false;
    }
    rectangleEnabled = enabled;
  }

  public final boolean isEllipseEnabled() {
    return ellipseEnabled;
  }

  /**
   * Same rule as for the rectangle: disabling clears the ellipse inversion.
   */
  public void setEllipseEnabled(boolean enabled) {
    if (ellipseInverted && !enabled) {
      ellipseInverted = false;
    }
    ellipseEnabled = enabled;
  }

  public final boolean isPolygonEnabled() {
    return polygonEnabled;
  }

  /**
   * Disabling clears the polygon inversion as well.
   */
  public void setPolygonEnabled(boolean enabled) {
    if (polygonInverted && !enabled) {
      polygonInverted = false;
    }
    polygonEnabled = enabled;
  }

  public double getX1() {
    return x1;
  }

  public void setX1(double x1) {
    this.x1 = x1;
  }

  public double getY2() {
    return y2;
  }

  public void setY2(double y2) {
    this.y2 = y2;
  }

  public double getX2() {
    return x2;
  }

  public void setX2(double x2) {
    this.x2 = x2;
  }

  public double getY1() {
    return y1;
  }

  public void setY1(double y1) {
    this.y1 = y1;
  }

  public double getCenterX() {
    return centerX;
  }

  public void setCenter(double centerX, double centerY) {
    this.centerX = centerX;
    this.centerY = centerY;

  }

  public double getCenterY() {
    return centerY;
  }

  public double getRadius() {
    return radius;
  }

  public void setRadius(double radius) {
    this.radius = radius;
  }

  public double[] getPolygonPoints() {
    return polygonPoints;
  }

  /**
   * The array is stored as given, not copied, and is read as interleaved x and y values.
   */
  public void setPolygonPoints(double[] polygonPoints) {
    this.polygonPoints = polygonPoints;
  }

  public int getLineThickness() {
    return lineThickness;
  }

  public void setLineThickness(int lineThickness) {
    this.lineThickness = lineThickness;
  }

  /**
   * Without any shape, returns a new instance carrying only the line thickness, so coordinates,
   * inversion and visibility flags go back to their defaults. With a shape, Object.clone makes a
   * shallow copy in which the polygon array is shared with the original. On
   * CloneNotSupportedException the error is logged and null is returned.
   */
  @Override
  public Object clone() {
    try {
      if (!hasAnyShape()) {
        ShapeGeometry result = new ShapeGeometry();
        result.setLineThickness(lineThickness);
        return result;
      }
      return super.clone();
    }
    catch (CloneNotSupportedException ex) {
      log.error("Exception occured " + ex, ex);
      return null;
    }
  }


  /**
   * Starts from the rectangle spanned by the two corners (width x2 minus x1, height y2 minus y1).
   * It then intersects that with the ellipse bounds and the polygon bounds, in that order, when
   * those shapes are enabled, and maps the result to screen coordinates. When the rectangle is
   * off, the first enabled shape supplies the starting bounds instead of an intersection. Returns
   * null when no shape is enabled.
   */
  public java.awt.geom.Rectangle2D.Double getBounds(PixelDataState dispArea) {
    if (!hasAnyShape()) {
      return null;
    }

    java.awt.geom.Rectangle2D.Double result = null;
    if (rectangleEnabled) {
      result = new java.awt.geom.Rectangle2D.Double(x1, y1, x2 - x1, y2 - y1);
    }
    if (ellipseEnabled) {
      result = clipToEllipse(dispArea, result);
    }
    if (polygonEnabled) {
      result = clipToPolygon(result);
    }
    return dispArea.imageToScreenRectangle(result);
  }

  /**
   * Reads polygonPoints as x,y pairs and needs at least one pair; the first pair seeds the minima
   * and maxima.
   */
  private Rectangle2D.Double clipToPolygon(Rectangle2D.Double bounds) {
    double minX = polygonPoints[0];
    double maxX = polygonPoints[0];
    double minY = polygonPoints[1];
    double maxY = polygonPoints[1];
    for (int i = 0; i < polygonPoints.length; i+= 2) {
      double nextX = polygonPoints[i];
      double nextY = polygonPoints[i+1];
      if (nextX < minX) {
        minX = nextX;
      }
      if (nextX > maxX) {
        maxX = nextX;
      }
      if (nextY < minY) {
        minY = nextY;
      }
      if (nextY > maxY) {
        maxY = nextY;
      }
    }
    java.awt.geom.Rectangle2D.Double polygonBounds = new java.awt.geom.Rectangle2D.Double(minY, minX, maxY-minY, maxX-minX);
    Rectangle2D.Double result;
    if (bounds == null) {
      result = polygonBounds;
    }
    else {
      // Rectangle2D.Double returns its intersection as a Rectangle2D.Double, which is what makes
      // this cast hold.
      result = (Rectangle2D.Double) bounds.createIntersection(polygonBounds);
    }
    return result;
  }

  private Rectangle2D.Double clipToEllipse(PixelDataState dispArea, Rectangle2D.Double bounds) {

    // The vertical half-axis scales the radius by the spacing ratio: radius 10 with spacing 0.2
    // across and 0.1 down gives 20, so the bounds are 20 wide and 40 high around the center.
    double sy = radius * dispArea.getSpacingX()/dispArea.getSpacingY();
    java.awt.geom.Rectangle2D.Double ellipseBounds = new java.awt.geom.Rectangle2D.Double(centerX - radius, centerY - sy, 2.0 * radius, 2.0 * sy);
    Rectangle2D.Double result;
    if (bounds == null) {
      result = ellipseBounds;
    }
    else {
      result = (Rectangle2D.Double) bounds.createIntersection(ellipseBounds);
    }
    return result;
  }

  public boolean isRectInverted() {
    return rectInverted;
  }

  public void setRectInverted(boolean rectInverted) {
    this.rectInverted = rectInverted;
  }

  public boolean isEllipseInverted() {
    return ellipseInverted;
  }

  public void setEllipseInverted(boolean ellipseInverted) {
    this.ellipseInverted = ellipseInverted;
  }

  public boolean isPolygonInverted() {
    return polygonInverted;
  }

  public void setPolygonInverted(boolean polygonInverted) {
    this.polygonInverted = polygonInverted;
  }

  public boolean hasInversion() {
    return rectInverted || ellipseInverted || polygonInverted;
  }

  /**
   * Returns false as soon as the first state's presentation has any shape, whatever the second
   * has. Otherwise the states match when their pixel data widths and heights are equal.
   */
  public static boolean haveSameGeometry(ImageState i1, ImageState i2) {
    if (i1.getPresentation().hasAnyShape()) {
      return false;
    }
    return i1.getPixelDataState().getWidth() == i2.getPixelDataState().getWidth()
        && i1.getPixelDataState().getHeight() == i2.getPixelDataState().getHeight();
  }

  /**
   * Enables the ellipse and sets its inversion in one step; the other shapes keep their state.
   */
  public void setEllipse(double centerX, double centerY, double radius, boolean inverted) {
    ellipseEnabled = true;
    ellipseInverted = inverted;
    this.centerX = centerX;
    this.centerY = centerY;
    this.radius = radius;
  }

  public void setRectangle(double x1, double y1, double x2, double y2, boolean inverted) {
    rectangleEnabled = true;
    rectInverted = inverted;
    this.x1 = x1;
    this.y1 = y1;
    this.x2 = x2;
    this.y2 = y2;
  }

  public void setPolygon(double[] vertexCoordinates, boolean inverted) {
    polygonEnabled = true;
    polygonInverted = inverted;
    this.polygonPoints = vertexCoordinates;
  }

  /**
   * @return true when overlays, text or graphics are shown
   */
  public boolean isAnyVisible() {
    return overlayVisible || textVisible || graphicsVisible;
  }

  public void setOverlayVisible(boolean overlayVisible) {
    this.overlayVisible = overlayVisible;
  }

  public void setTextVisible(boolean textVisible) {
    this.textVisible = textVisible;
  }

  public boolean isGraphicsVisible() {
    return graphicsVisible;
  }

  public void setGraphicsVisible(boolean graphicsVisible) {
    this.graphicsVisible = graphicsVisible;
  }
}
