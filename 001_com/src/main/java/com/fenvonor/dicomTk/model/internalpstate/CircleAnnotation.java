/*
 * Draws and edits a circle stored in points as four doubles: the center x and y, then a handle
 * point whose distance from the center is the radius. draw converts these to screen pixels and
 * caches the center, bounding box and diameter in fields. hitTest, getHandleAt, paintOverlay and
 * the accessors read that cache, so they reflect the latest draw. With relativeDisplay set, points
 * are mapped through GeometryUtil.mapPoint; otherwise they are fractions of the display width and
 * height. The drag methods write back into points using the display size that draw kept in
 * drawOrder and handleSize, and paintOverlay rebuilds points from the cached geometry.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.Point2D;

/**
 * Circle annotation defined by a center point and a handle point on its circumference.
 *
 */
public class CircleAnnotation extends AbstractTransformableObject implements PointPairListener {

  private int centerX, centerY;
  private int boundsX, boundsY, diameter;
  /**
   * CircleCenterAnnotation sets this to true, which makes the center square appear even on
   * inactive, modified circles.
   */
  protected boolean showCenterMarker = false;

  public CircleAnnotation() {
    super();
    setNameFrom(AnnotationType.CIRCLE);
  }

  @Override
  public void draw(Graphics aGraphics, Dimension aDisplaySize, Point2D.Double aViewPort, Point2D.Double aOrigin,
          VisibleImageState aCurrentDrawState, boolean isSelected) {

    if (points.length != 4) {
      // sanity check: a circle needs exactly two points (center and handle)
      return;
    }

    PixelDataState pixelDataState = aCurrentDrawState.getViewport();
    // drawOrder and handleSize receive the display width and height here. move, moveHandle and
    // onPointsChanged divide by them, so those calls depend on a draw at the current size.
    drawOrder = aDisplaySize.width;
    handleSize = aDisplaySize.height;
    // The cached geometry is recomputed only when the display size, viewport, origin, rotation or
    // flip differs from the stored fields; storeState gets these same arguments at the end of each
    // draw.
    if (!imageSize.equals(aDisplaySize) || !referencePoint1.equals(aViewPort) || !referencePoint2.equals(aOrigin) || imageRotation != pixelDataState.getOrientationAngle() || imageFlipped != pixelDataState.isFlipped()) {
      if (relativeDisplay) {

        double p1_x = points[0];
        double p1_y = points[1];
        double p2_x = points[2];
        double p2_y = points[3];

        Point2D.Double aP1 = new Point2D.Double(p1_x, p1_y);
        GeometryUtil.mapPoint(aP1, pixelDataState, aDisplaySize, aCurrentDrawState.getLayout(), relativeDisplay);
        Point2D.Double aP2 = new Point2D.Double(p2_x, p2_y);
        GeometryUtil.mapPoint(aP2, pixelDataState, aDisplaySize, aCurrentDrawState.getLayout(), relativeDisplay);

        // Example: a center mapped to (100.6, 50.2) and a handle mapped to (130.6, 90.2) give a
        // distance of 50 and a diameter of 100. The bounds truncate to (50, 0), but the center
        // rounds to (101, 50), so the center can sit one pixel off boundsX plus the radius.
        double aDeltaX = aP2.x - aP1.x;
        double aDeltaY = aP2.y - aP1.y;
        double aDistance = Math.sqrt(aDeltaX * aDeltaX + aDeltaY * aDeltaY);

        diameter = (int) (2.0 * aDistance);
        boundsX = (int) (aP1.x - aDistance);
        boundsY = (int) (aP1.y - aDistance);
        centerX = (int) Math.rint(aP1.x);
        centerY = (int) Math.rint(aP1.y);

      } else {
        double p1_x = points[0];
        double p1_y = points[1];
        double p2_x = points[2];
        double p2_y = points[3];

        // Example: on a 400x300 display, center (0.5, 0.5) and handle (0.6, 0.5) become (200, 150)
        // and (240, 150), giving radius 40, diameter 80 and bounds (160, 110).
        centerX = (int) (p1_x * aDisplaySize.width);
        centerY = (int) (p1_y * aDisplaySize.height);

        int aHandleX = (int) (p2_x * aDisplaySize.width);
        int aHandleY = (int) (p2_y * aDisplaySize.height);

        int aDeltaX = aHandleX - centerX;
        int aDeltaY = aHandleY - centerY;
        double aDistance = Math.sqrt(aDeltaX * aDeltaX + aDeltaY * aDeltaY);

        diameter = (int) (2.0 * aDistance);
        boundsX = centerX - (int) aDistance;
        boundsY = centerY - (int) aDistance;
      }
    }

    Graphics2D g2 = (Graphics2D) aGraphics;
    Stroke aOldStroke = g2.getStroke();
    if (completed) {
      // Completed circles are dashed, 2 on and 7 off, at the current line width. The cast needs
      // the current stroke to be a BasicStroke; any other Stroke makes it throw
      // ClassCastException.
      BasicStroke aOld = (BasicStroke) aOldStroke;
      float[] aDashes = {2, 7};
      g2.setStroke(new BasicStroke(aOld.getLineWidth(), java.awt.BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0f, aDashes, 0));
    }

    if (locked) {
      aGraphics.fillOval(boundsX, boundsY, diameter, diameter);
    } else {
      aGraphics.drawOval(boundsX, boundsY, diameter, diameter);
    }

    if (completed) {
      g2.setStroke(aOldStroke);
    }

    storeState(aDisplaySize, aViewPort, aOrigin, pixelDataState);

    Color aOldColor = aGraphics.getColor();
    // The handle squares sit on the top, bottom, left and right points of the circle, in the order
    // getHandleAt numbers them 1 to 4; each is a 7x7 black square with a 5x5 white inside.
    if (active && !isFixed() && (isMovable() && isResizable())) {
      aGraphics.setColor(Color.gray);
      aGraphics.drawRect(boundsX - 1, boundsY - 1, diameter + 2, diameter + 2);
      aGraphics.setColor(Color.black);
      aGraphics.fillRect(centerX - 3, boundsY - 3, 7, 7);
      aGraphics.fillRect(centerX - 3, boundsY + diameter - 3, 7, 7);
      aGraphics.fillRect(boundsX - 3, centerY - 3, 7, 7);
      aGraphics.fillRect(boundsX + diameter - 3, centerY - 3, 7, 7);

      aGraphics.setColor(Color.white);
      aGraphics.fillRect(centerX - 2, boundsY - 2, 5, 5);
      aGraphics.fillRect(centerX - 2, boundsY + diameter - 2, 5, 5);
      aGraphics.fillRect(boundsX - 2, centerY - 2, 5, 5);
      aGraphics.fillRect(boundsX + diameter - 2, centerY - 2, 5, 5);
    }

    // A default BasicStroke keeps the center marker from being dashed, and the zero-length line
    // marks the center pixel black inside the white square.
    if (active || showCenterMarker || !modified) {
      Stroke oldStroke = ((Graphics2D) aGraphics).getStroke();
      ((Graphics2D) aGraphics).setStroke(new BasicStroke());
      aGraphics.setColor(Color.black);
      aGraphics.fillRect(centerX - 3, centerY - 3, 7, 7);
      aGraphics.setColor(Color.white);
      aGraphics.fillRect(centerX - 2, centerY - 2, 5, 5);
      aGraphics.setColor(Color.black);
      aGraphics.drawLine(centerX, centerY, centerX, centerY);
      ((Graphics2D) aGraphics).setStroke(oldStroke);
      aGraphics.setColor(aOldColor);
    }
  }

  @Override
  public boolean hitTest(double aX, double aY) {
    // Uses the cached screen values and tests strictly inside the radius: with center (200, 150)
    // and diameter 80, the point (239, 150) hits and the rim point (240, 150) does not.
    clearCache();
    double aDeltaX = aX - centerX;
    double aDeltaY = aY - centerY;
    return (Math.sqrt(aDeltaX * aDeltaX + aDeltaY * aDeltaY) < diameter / 2.0);
  }

  @Override
  public int getHandleAt(double aX, double aY) {
    clearCache();
    // A handle accepts points within 6 pixels on both axes. Checks run top, bottom, left, right
    // and the first match wins, so on circles under 14 pixels across the overlapping zones go to
    // the earlier handle.
    if ((Math.abs(centerX - aX) < 7) && (Math.abs(boundsY - aY) < 7)) {
      return 1;
    } else if ((Math.abs(centerX - aX) < 7) && (Math.abs(boundsY + diameter - aY) < 7)) {
      return 2;
    } else if ((Math.abs(boundsX - aX) < 7) && (Math.abs(centerY - aY) < 7)) {
      return 3;
    } else if ((Math.abs(boundsX + diameter - aX) < 7) && (Math.abs(centerY - aY) < 7)) {
      return 4;
    }
    return -1;
  }

  @Override
  public void move(Point aStartPoint, Point aDelta, DisplayAreaState aDisplayState, PixelDataState pixelState) {
    if (!isMovable()) {
      return;
    }
    updateCache(aStartPoint.x, aStartPoint.y);
    moveBy(aStartPoint, aDelta, new Dimension(drawOrder, handleSize), aDisplayState, 0, 1, pixelState);
  }

  @Override
  public void moveHandle(int aHandle, Point aStartPoint, Point aDelta, DisplayAreaState aDisplayState, PixelDataState pixelState) {
    if (!isMovable()) {
      return;
    }
    updateCache(aStartPoint.x, aStartPoint.y);
    if (relativeDisplay) {
      Point2D.Double imagePoint = aDisplayState.screenToImagePoint(pixelState, aDelta);
      Point2D.Double displayPoint = pixelState.imageToScreen(imagePoint);
      points[2] = displayPoint.x;
      points[3] = displayPoint.y;
    } else {
      points[2] = (double) aDelta.x / (double) drawOrder;
      points[3] = (double) aDelta.y / (double) handleSize;
    }
  }

  @Override
  public void onPointsChanged(Point aStartPoint, Point aDelta, DisplayAreaState aDisplayState, PixelDataState pixelState) {
    // The handle goes to aDelta, and the center moves from initialPoints by half the drag. Example
    // with a 400x300 display: initial center (0.25, 0.3), start (100, 100) and aDelta (200, 160)
    // give a center of (0.375, 0.4), which is (150, 120). That is the midpoint, so start and
    // cursor end up at opposite ends of a diameter.
    updateCache(aStartPoint.x, aStartPoint.y);

    if (relativeDisplay) {
      Point2D.Double imagePoint = aDisplayState.screenToImagePoint(pixelState, aDelta);
      Point2D.Double displayPoint = pixelState.imageToScreen(imagePoint);
      points[2] = displayPoint.x;
      points[3] = displayPoint.y;

      Point2D.Double imagePoint1 = aDisplayState.screenToImagePoint(pixelState, aStartPoint);
      Point2D.Double displayPoint1 = pixelState.imageToScreen(imagePoint1);

      double aDeltaX = ((displayPoint.x - displayPoint1.x) / 2.0);
      double aDeltaY = ((displayPoint.y - displayPoint1.y) / 2.0);
      points[0] = initialPoints[0] + aDeltaX;
      points[1] = initialPoints[1] + aDeltaY;
    } else {
      points[2] = (double) aDelta.x / (double) drawOrder;
      points[3] = (double) aDelta.y / (double) handleSize;
      double aDeltaX = ((aDelta.x - aStartPoint.x) / (2.0 * (double) drawOrder));
      double aDeltaY = ((aDelta.y - aStartPoint.y) / (2.0 * (double) handleSize));
      points[0] = initialPoints[0] + aDeltaX;
      points[1] = initialPoints[1] + aDeltaY;
    }
  }

  @Override
  public void paintOverlay(Dimension aDisplaySize, VisibleImageState aCurrentDrawState, boolean aRelativeDisplay) {
    if (aRelativeDisplay) {
      relativeDisplay = true;
      PixelDataState pixelDataState = aCurrentDrawState.getViewport();
      Point2D.Double displayPoint = pixelDataState.imageToScreen(aCurrentDrawState.getLayout().screenToImageXY(pixelDataState, centerX, centerY));
      double aNewX1 = displayPoint.x;
      double aNewY1 = displayPoint.y;
      double aZoom = aCurrentDrawState.getLayout().getZoom();
      // Dividing the screen radius by the layout zoom places the handle to the right of the center
      // at the matching distance in the coordinates that imageToScreen returns.
      double aDeltaX = ((double) diameter / 2.0) / aZoom;

      double aNewX2 = aNewX1 + aDeltaX;
      double aNewY2 = aNewY1;
      points[0] = aNewX1;
      points[1] = aNewY1;
      points[2] = aNewX2;
      points[3] = aNewY2;
    } else {
      relativeDisplay = false;
      double aNewX1 = (double) centerX / (double) aDisplaySize.width;
      double aNewY1 = (double) centerY / (double) aDisplaySize.height;
      // The radius is normalised by width for a horizontal handle and by height for a vertical
      // one, so the next draw gets the same pixel radius back.
      double aDeltaX = ((double) diameter / 2.0) / (double) aDisplaySize.width;
      double aDeltaY = ((double) diameter / 2.0) / (double) aDisplaySize.height;
      double aNewX2 = aNewX1 + aDeltaX;
      // The first matching test decides. The handle moves left when the right side would leave the
      // display and stays right when only the left side would; it is placed vertically only when
      // both horizontal positions fit. Example: on a 400x300 display, center (380, 150) and
      // diameter 80 give 0.95 + 0.1 > 1.0, so the handle goes to 0.85.
      double aNewY2 = aNewY1;
      // make sure that the handle point is inside of the image
      if (aNewX1 + aDeltaX > 1.0) {
        // test to the left
        aNewX2 = aNewX1 - aDeltaX;
        aNewY2 = aNewY1;
      } else if (aNewX1 - aDeltaX < 0.0) {
        // test to the right
        aNewX2 = aNewX1 + aDeltaX;
        aNewY2 = aNewY1;
      } else if (aNewY1 + aDeltaY > 1.0) {
        // test upwards
        aNewX2 = aNewX1;
        aNewY2 = aNewY1 - aDeltaY;
      } else if (aNewY1 - aDeltaY < 0.0) {
        // test downwards
        aNewX2 = aNewX1;
        aNewY2 = aNewY1 + aDeltaY;
      }
      points[0] = aNewX1;
      points[1] = aNewY1;
      points[2] = aNewX2;
      points[3] = aNewY2;
    }
  }

  /**
   * Both accessors return the screen values from the last recompute in draw, and 0 before any draw
   * has run.
   */
  Point getCenter() {
    return new Point(centerX, centerY);
  }

  int getDiameter() {
    return diameter;
  }
  
  @Override
  public boolean isDrawable() {
		return true;
	}

	@Override
	public boolean isSelectable() {
		return true;
	}

}
