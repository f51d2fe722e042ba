package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * This class implements a distance measurement on a polyline. A polyline is a
 * series of connected line segments. The polyline annotation supports bezier curves.
 */
public class PolylineDistanceAnnotation extends LineAnnotation {

  private final static AffineTransform identityTransform = new AffineTransform();
  /**
   * Per-vertex caches, sized by allocateBuffers to points.length / 2 and dropped by clearCache.
   */
  private Point2D.Double[] displayPoints = null;
  private Shape displayPath = null;
  private Point2D.Double[] imagePoints = null;
  private Shape imagePath = null;

  public PolylineDistanceAnnotation() {
    super();
    setNameFrom(AnnotationType.POLYLINEDISTANCE);
  }

  @Override
  protected void clearCache() {
    super.clearCache();
    displayPoints = null;
    displayPath = null;
    imagePoints = null;
    imagePath = null;
  }

  /**
   * Implementation to update the original points and the displayed screen points.
   * 
   * @param aGraphics
   * @param aDisplaySize
   * @param aViewPort
   * @param aOrigin
   * @param aCurrentDrawState
   * @param isSelected
   */
  @Override
  protected void updatePoints(Graphics aGraphics, Dimension aDisplaySize, Point2D.Double aViewPort, Point2D.Double aOrigin,
          VisibleImageState aCurrentDrawState, boolean isSelected) {

    PixelDataState pixelDataState = aCurrentDrawState.getViewport();

    int count = points.length;
    int j = 0;

    double[] initialPoints = getInitialPoints();
    // Filled polylines, or polylines without initial points, take their image points from the
    // current points.
    if (initialPoints == null || isFilled()) {
      // fall back to the current points
      initialPoints = points;
    }
    for (int i = 0; i < count; i += 2) {
      double xp = initialPoints[i];
      double yp = initialPoints[i + 1];

      double xd = points[i];
      double yd = points[i + 1];

      // Image points come from the initial points without mapping, while display points are mapped
      // to the screen. The measurement uses the former.
      imagePoints[j] = new Point2D.Double(xp, yp);
      Point2D.Double displayPoint = new Point2D.Double(xd, yd);
      GeometryUtil.mapPoint(displayPoint, pixelDataState, aDisplaySize,
              aCurrentDrawState.getLayout(),
              relativeDisplay);
      displayPoints[j] = displayPoint;
      j++;
    }

    // A bezier path is built only for more than two points whose first and third vertices differ.
    // Otherwise both paths keep their earlier value, or stay null after clearCache.
    if (count > 4
            && // if the polyline consists of only two points, no bezier path
            // has to be painted.
            (displayPoints[0].x != displayPoints[2].x || displayPoints[0].y != displayPoints[2].y))
    {
      displayPath = GeometryUtils.bezierPath(displayPoints, 1.);
      imagePath = GeometryUtils.bezierPath(imagePoints, 1.);
    }
  }

  @Override
  protected void drawLines(Graphics aGraphics) {

    int count = points.length;
    // Example: 4 values are one segment. 6 values with vertex 0 equal to vertex 2 are drawn as the
    // straight line from vertex 0 to vertex 1.
    if (count == 4) {
      // In case of one segment, avoid path operations
      aGraphics.drawLine((int) displayPoints[0].x, (int) displayPoints[0].y,
              (int) displayPoints[1].x, (int) displayPoints[1].y);
    } else if (count == 6// if the polyline consists of only two points, a bezier path must not
            // be painted!
            &&
            (displayPoints[0].x == displayPoints[2].x && displayPoints[0].y == displayPoints[2].y))
    {
      aGraphics.drawLine((int) displayPoints[0].x, (int) displayPoints[0].y,
              (int) displayPoints[1].x, (int) displayPoints[1].y);
    } else if (displayPath != null) { // the bezier path may be missing, e.g. due to doubled points
      ((Graphics2D) aGraphics).draw(displayPath);
    }
  }

  @Override
  protected Point2D.Double[] getPoints() {

    // Integer division: a trailing unpaired value is ignored.
    int cnt = points.length / 2;
    Point2D.Double[] newPoints = new Point2D.Double[cnt];
    for (int i = 0; i < cnt; i++) {
      double x = points[2 * i + 0];
      double y = points[2 * i + 1];
      newPoints[i] = new Point2D.Double(x, y);
    }

    return newPoints;
  }

  @Override
  protected boolean isPolyline() {
    return true;
  }

  @Override
  protected void allocateBuffers() {

    // At first test the size of the screenbuffers,
    // and if the length is incorrect, reallocate
    int newLength = points.length / 2;
    // Arrays are reallocated only when the vertex count changes; otherwise old entries stay until
    // they are overwritten.
    if (screenXs == null || screenXs.length != newLength) {
      screenXs = new int[newLength];
      screenYs = new int[newLength];
    }

    // Check the size of the point buffers, and if the length is incorrect, reallocate
    if (displayPoints == null || displayPoints.length != newLength) {

      displayPoints = new Point2D.Double[newLength];
    }

    if (imagePoints == null || imagePoints.length != newLength) {
      imagePoints = new Point2D.Double[newLength];
    }
  }

  @Override
  public String getMeasurementText(VisibleImageState aCurrentDrawState) {

    PixelDataState pixelDataState = aCurrentDrawState.getViewport();
    updateMeasurements(pixelDataState);
    updateLabel(pixelDataState);
    DecimalFormat decimalFormat = createFormat();
    double measure = 0.;
    String unitText = "";
    // Sums straight steps between consecutive path coordinates in image space. A missing path
    // falls back to the two-point line measurement.
    if (displayPath != null) {
      GeneralPath genPath = (GeneralPath) imagePath;
      // the length is measured along the path in image coordinates
      List<double[]> segments = getPathPoints(genPath);
      if (!segments.isEmpty()) {
        Point2D.Double prevPoint = null;
        for (double[] segment : segments) {
          Point2D.Double currPoint = new Point2D.Double(segment[0], segment[1]);
          if (prevPoint != null) {
            double dx = currPoint.x - prevPoint.x;
            double dy = currPoint.y - prevPoint.y;
            // Each axis is scaled separately. Example: dx 3 and dy 4 at scale 1 add 5.
            double dxn = pixelDataState.scaleByZoomX(dx);
            double dyn = pixelDataState.scaleByZoomY(dy);
            measure += Math.sqrt(dxn * dxn + dyn * dyn);
          }
          prevPoint = currPoint;
        }
        measure = roundValue(measure);
      }
      return formatMeasurement(decimalFormat, measure, unitText);
    } else {
      return super.getMeasurementText(aCurrentDrawState);
    }
  }

  @Override
  protected Point2D.Double getLabelPosition(Dimension aDisplaySize) {
    // The label goes near the rightmost vertex, 15 px right and 15 px plus the given height above
    // it. Example: (200,50) with height 30 gives (215,5) before the offsets are added.
    Point2D.Double point = new Point2D.Double((double) screenXs[0], (double) screenYs[0]);
    for (int i = 1; i < screenXs.length; i++) {
      if (screenXs[i] > point.x) {
        point = new Point2D.Double((double) screenXs[i], (double) screenYs[i]);
      }
    }
    point.x += 15.0;
    point.y -= 15 + aDisplaySize.height;
    point.x += labelOffsetX;
    point.y += labelOffsetY;
    return point;
  }

  private List<double[]> getPathPoints(GeneralPath genPath) {
    List<double[]> segments = new ArrayList<double[]>();

    PathIterator iterator = genPath.getPathIterator(identityTransform);
    while (!iterator.isDone()) {
      double[] coords = new double[2];
      int segmentType = iterator.currentSegment(coords);
      if (segmentType != PathIterator.SEG_CLOSE) {
        segments.add(coords);
      }
      iterator.next();
    }
    return segments;
  }

  /**
   * Test if a screen coordinate hits the label or the polyline.
   * 
   * @param aX
   * @param aY
   * 
   * @return True if the label or the polyline is hit, otherwise false
   */
  @Override
  public boolean hitTest(double aX, double aY) {

    // Before the first draw the screen buffers are null, so nothing is hit.
    if (screenXs == null) {
      return false;
    }
    prepareHitTest();

    // Offsets are saved on every call, whether or not anything is hit.
    savedOffsetX = labelOffsetX;
    savedOffsetY = labelOffsetY;

    // At first test hit on the label
    labelHit = CursorPosition.isNear(aX, aY);
    if (labelHit) {
      return true;
    }

    // then test hit on the annotation itself based on the current approximation
    // or the bezier path
    if (points.length == 4) {
      return GeometryUtil.hitTestPolyline(aX, aY, screenXs, screenYs, ringGap);
    } else if (displayPath != null) {
      Point2D.Double pointer = new Point2D.Double(aX, aY);
      List<double[]> segments = getPathPoints((GeneralPath) displayPath);
      if (!segments.isEmpty()) {
        for (double[] segment : segments) {
          // Only the distance to path coordinates is checked, not to the curve between them, with
          // ringGap as the tolerance.
          if (GeometryUtil.distance(new Point2D.Double(segment[0], segment[1]), pointer) < ringGap) {
            return true;
          }
        }
      }
    }
    return false;

  }

  //Overwrite this since bezier curve path has variable number of
  // points.
  @Override
  public void moveHandle(int aIndex, Point aStartPoint, Point aDelta,
          DisplayAreaState aDisplayState, PixelDataState pixelState) {
    if (isFixed() || !isMovable()) {
      return;
    }

    updateCache(aStartPoint.x, aStartPoint.y);

    if (relativeDisplay) {
      Point2D.Double imagePoint = aDisplayState.screenToImagePoint(pixelState, aDelta);
      Point2D.Double displayPoint = pixelState.imageToScreen(imagePoint);
      // aIndex indexes the flat points array (x at aIndex, y at aIndex + 1). aDelta is the new
      // pointer position.
      points[aIndex] = displayPoint.x;
      points[aIndex + 1] = displayPoint.y;
    } else {
      points[aIndex] = (double) aDelta.x / (double) drawOrder;
      points[aIndex + 1] = (double) aDelta.y / (double) handleSize;
    }
  }

  @Override
  protected Point2D.Double getNearestPoint() {
    // The cursor is on the screen, so it is compared with the screen points. On equal distance the
    // earlier vertex wins.
    Point2D.Double nearestPoint = new Point2D.Double(points[0], points[1]);
    double dist = Double.MAX_VALUE;
    double x = CursorPosition.getX();
    double y = CursorPosition.getY();
    int count = points.length / 2;
    for (int i = 0; i < count; i++) {
      Point2D.Double point = new Point2D.Double(points[2 * i + 0], points[2 * i + 1]);
      double dx = x - screenXs[i];
      double dy = y - screenYs[i];
      double dd = Math.sqrt(dx * dx + dy * dy);
      if (dd < dist) {
        nearestPoint = point;
        dist = dd;
      }
    }
    return nearestPoint;
  }

  /**
   * Intentionally empty.
   */
  @Override
  protected void onReset() {
  }
}
