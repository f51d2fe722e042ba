/*
 * Draws an editable curve over a medical image and keeps its screen geometry, hit testing and
 * serialisation in step with the inherited normalised point array. Each paint converts the flat
 * x,y pairs in points to screen points in curvePoints, builds a straight line or Bezier shape from
 * them, and caches the result until image size, reference points, rotation or flip change. The
 * curve, optional tick marks on controlPoints, point markers, bounds box and move handle are then
 * drawn in layers, with an optional alpha fade driven by per-point values around gradientIndex.
 * Hit tests and handle drags work on curvePoints and write back into points, so paint must run
 * first to set the screen cache and the image size that move and moveHandle divide by.
 */
package com.fenvonor.jiveX.viewer.features.curvedmpr;

import com.fenvonor.dicomTk.curvedmpr.CurveState;
import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.model.imageanalysis.XmlWriterUtil;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationType;
import com.fenvonor.dicomTk.model.internalpstate.DoubleCoordinateList;
import com.fenvonor.dicomTk.model.internalpstate.GeometryUtil;
import com.fenvonor.dicomTk.model.internalpstate.GeometryUtils;
import com.fenvonor.dicomTk.model.internalpstate.MultiDimensionalGraphic;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.viewer.ViewerBeanEvent;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.text.TextRenderer;
import com.fenvonor.tools.util.Pair;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.ImageIcon;
import javax.vecmath.Point3d;

public class CurvedMPRLineGraphicObject extends MultiDimensionalGraphic{

  /**
   * Three-pixel round stroke for the dark outline passes of the curve and the outlines of point
   * markers.
   */
  private static final Stroke CURVE_STROKE = new BasicStroke(3, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);

  private static final Stroke THIN_STROKE = new BasicStroke(1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
  private static final Stroke HANDLE_STROKE = new BasicStroke(3, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);

  private static final Stroke SHIFT_OUTER_STROKE = new BasicStroke(5, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
  private static final Stroke SHIFT_INNER_STROKE = new BasicStroke(3f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
  private static final Stroke SHIFT_CORE_STROKE = new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
  private static final Stroke TICK_HIGHLIGHT_STROKE = new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
  private static final Stroke TICK_STROKE = new BasicStroke(3, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);

  private static final Color ACCENT_COLOR = Palette.ORANGE_LIGHT;
  private static final Color OUTLINE_COLOR = Color.BLACK;
  private static final Color INNER_COLOR = Color.WHITE;
  /**
   * Gray at alpha 50 of 255, used as the colour of the bounds rectangle and the fill behind the
   * move handle.
   */
  private static final Color SELECTION_FILL_COLOR = new java.awt.Color(Color.GRAY.getRed(), Color.GRAY.getGreen(), Color.GRAY.getBlue(), 50);

  private static final Color SHIFT_SHADOW_COLOR = CurvedMPRLineGraphicObject.ACCENT_COLOR;
  private static final Color SHIFT_INNER_COLOR = Color.WHITE;
  private static final Color SHIFT_OUTLINE_COLOR = Color.BLACK;
  private static final Color TICK_ACCENT_COLOR = Palette.ORANGE_LIGHT;
  private static final Color TICK_COLOR = Color.GRAY;

  /**
   * Width and height in screen units that the curve's bounds must both exceed before the bounds
   * rectangle is drawn.
   */
  private static final float MIN_BOUNDS_SIZE = 20;
  private static final int HANDLE_SIZE = 20;

  private static final String TYPE_NAME = "curvedMPRLine";
  /**
   * Every tenth control point, not counting the first and last, gets a tick mark.
   */
  private static final int TICK_INTERVAL = 10;
  /**
   * Base tick half-length, divided by the view zoom so ticks keep a fixed size relative to the
   * image rather than the screen.
   */
  private static final float TICK_LENGTH = 10.0f;
  private static final int SELECTED_TICK_LENGTH = 15;
  private static final Color SELECTED_COLOR = Color.RED;
  private static final Color SELECTED_INNER_COLOR = Color.WHITE;

  private static final Logger LOG4 = LoggerFactory.getInstance("jx.vb.editor.curvedGraphicsObject");

  public enum CurveMode {
    NONE,
    CURVE_SHIFT
  }

  /**
   * Screen position of each curve point, index k matching points[2k] and points[2k+1]; rebuilt by
   * paint and read by hit testing, gradients and paintOverlay.
   */
  Point2D.Double[] curvePoints = null;
  private Shape curveShape = null;
  private Rectangle2D curveBounds = null;
  /**
   * Vertices of the drawn polyline taken from curveShape on each paint; getCurvePoints returns
   * this list.
   */
  List<Point2D.Double> pathPoints = new ArrayList<>();
  /**
   * Value the gradient fade is centred on; -1 turns the fade off in drawPolyline and
   * drawPointMarker.
   */
  private int gradientIndex = -1;
  private boolean gradientEnabled = true;
  private int cmprOrientation = -1;
  /**
   * Control point index whose tick drawSelectedTick draws larger in red; only 1 to size-2 is
   * drawn, as a tick needs both neighbours.
   */
  private int highlightedIndex = -1;
  private boolean highlighted = false;

  private CurveMode curveMode = CurveMode.NONE;
  /**
   * Screen rectangle of the move handle as last drawn; isOverMoveHandle tests against it, so it is
   * stale until the next paint with handles showing.
   */
  private Rectangle moveHandleBounds = new Rectangle();
  private ImageIcon moveHandleIcon = null;

  /**
   * Points that tick marks are drawn at, used directly as screen coordinates; setControlPoints
   * stores the caller's list itself.
   */
  ArrayList<Point2D.Double> controlPoints = new ArrayList<Point2D.Double>();

  private boolean tickMarksEnabled = false;
  private boolean indexLabelsEnabled = false;
  /** A curve is new from its creation: the curve editor adds it to the presentation state. */
  private boolean newObject = true;

  public static final int MODE_NORMAL = 0;
  public static final int MODE_SHIFT = 1;

  /**
   * Unlocks the curve while fullscreen is active and locks it again when fullscreen ends; paint
   * draws the bounds and move handle only while unlocked.
   */
  private NamedPropertyListener fullscreenListener = new NamedPropertyListener() {

    @Override
    public void propertyChange(PropertyChangeEvent event) {
      if (event instanceof ViewerBeanEvent) {
        ViewerBeanEvent beanEvent = (ViewerBeanEvent) event;

        if (beanEvent.getType() == ViewerBeanEvent.EventType.FULLSCREEN_ACTIVATED) {
          CurvedMPRLineGraphicObject.this.setLocked(false);
        }
        else if (beanEvent.getType() == ViewerBeanEvent.EventType.FULLSCREEN_TERMINATED) {
          CurvedMPRLineGraphicObject.this.setLocked(true);
        }
      }
    }

    @Override
    public String getName() {
      return "CurvedMPRLineGraphicObject : fullscreenListener";
    }
  };

  /**
   * Names the graphic, registers the fullscreen listener with the viewer bean event group and
   * makes it editable.
   */
  public CurvedMPRLineGraphicObject() {
    super();
    setNameFrom(AnnotationType.CURVEDMPRLINE);
    EventRegistry.register(RVEventGroup.ViewerBean, fullscreenListener);
    setEditable(true);
  }

  /**
   * Copies the curve's own state: the lists and curvePoints array are new containers holding the
   * same point objects, and the shape and icon are shared. This constructor does not register the
   * fullscreen listener or set name and editability; highlight, label and control flags other than
   * tick marks keep their defaults.
   */
  public CurvedMPRLineGraphicObject(CurvedMPRLineGraphicObject source) {
    super();

    this.tickMarksEnabled = source.tickMarksEnabled;
    this.gradientIndex = source.gradientIndex;

    this.pathPoints = new ArrayList<Point2D.Double>(source.pathPoints);
    this.controlPoints = new ArrayList<Point2D.Double>(source.controlPoints);
    this.curveMode = source.curveMode;

    if (source.curvePoints != null) {
      this.curvePoints = Arrays.copyOf(source.curvePoints, source.curvePoints.length);
    }

    this.curveShape = source.curveShape;
    this.curveBounds = source.curveBounds;
    this.gradientEnabled = source.gradientEnabled;
    this.moveHandleBounds = new Rectangle(source.moveHandleBounds);
    this.moveHandleIcon = source.moveHandleIcon;
    this.cmprOrientation = source.cmprOrientation;
  }

  @Override
  public Object clone() {
    // The copy constructor covers fields declared here, and copyStateTo then carries over the
    // inherited state.
    CurvedMPRLineGraphicObject copy = new CurvedMPRLineGraphicObject(this);

    copyStateTo(copy);

    return copy;
  }

  @Override
  public void reset() {
    super.reset();
    resetCurve();
  }

  /**
   * Drops the cached screen points and shape; paint reallocates curvePoints, but recomputes them
   * only when the cache check fails.
   */
  public void resetCurve() {
    curvePoints = null;
    curveShape = null;
  }

  @Override
  public void paint(Graphics g, Dimension imageSize,
                    Point2D.Double referencePoint1, Point2D.Double referencePoint2,
                    VisibleImageState visibleImage, boolean isDicom) {
    // Needs at least one x,y pair; three identical points collapse to a single spot and nothing is
    // drawn.
    if (points == null || points.length < 2 || isStraightLine()) {
      return;
    }

    Graphics2D g2 = (Graphics2D) g;
    RenderingHints renderingHints = g2.getRenderingHints();
    g2.setRenderingHints(TextRenderer.qualityHints);

    // Records the image size in drawOrder and handleSize, which move and moveHandle later use to
    // normalise positions.
    PixelDataState pixelState = visibleImage.getViewport();
    updateDimension(imageSize);

    // Reallocates the screen array when the point count changes; a fresh array is all nulls until
    // the cache check below fills it.
    if (curvePoints == null || curvePoints.length != points.length / 2) {
      curvePoints = new Point2D.Double[points.length / 2];
    }

    // Rebuilds geometry only when image size, reference points, rotation or flip differ from what
    // storeState saved at the end of the last paint.
    if (!isCacheValid(imageSize, referencePoint1, referencePoint2, pixelState)) {
      for (int i = 0, k = 0; i < points.length; i += 2, k++) {
        curvePoints[k] = toScreenPoint(imageSize, i, pixelState, visibleImage);
      }

      // Two points, or three whose first and last are identical, are drawn as a straight line
      // between the first two; any other count goes through the Bezier path.
      if (points.length == 4
        || (points.length == 6 && (curvePoints[0].x == curvePoints[2].x) && (curvePoints[0].y == curvePoints[2].y))) {
        curveShape = new Line2D.Double(curvePoints[0].x, curvePoints[0].y, curvePoints[1].x, curvePoints[1].y);
      }
      else {
        updateCurveShape();
      }

      // Bounds are refreshed with the shape so hitTest sees the padded box of the current
      // geometry.
      updateBounds();
    }

    // Ticks are drawn before the curve so the curve lies on top of them; the selected tick is
    // drawn last so it lies over everything.
    if (tickMarksEnabled) {
      drawTicks(g2, pixelState);
    }

    if (curveShape != null) {
      drawCurveLayers(g2);
    }

    // Saving state before the early-return-free drawing steps means the next paint reuses
    // curvePoints and curveShape unless the view changes.
    storeState(imageSize, referencePoint1, referencePoint2, pixelState);
    drawPoints(g2);
    if (handlesVisible && !isLocked()) {
      drawBoundsAndHandle(g2);
    }

    if (highlighted) {
      drawSelectedTick(g2, pixelState);
    }

    // Restores the caller's rendering hints, replaced above by the text quality hints.
    g2.setRenderingHints(renderingHints);
  }

  private void drawTicks(Graphics2D g, PixelDataState pixelState) {
    Stroke oldStroke = g.getStroke();
    Color oldColor = g.getColor();
    for (int i = 0; i < controlPoints.size(); i++) {
      Point2D.Double point = controlPoints.get(i);
      // Skips the first and last control points because computeTickEndpoints reads the points on
      // both sides; with TICK_INTERVAL 10 ticks fall at indices 10, 20 and so on.
      if (i > 0 && i < controlPoints.size() - 1 && i % TICK_INTERVAL == 0) {

        Pair<Point2D.Double, Point2D.Double> ticks = computeTickEndpoints(pixelState, i, TICK_LENGTH);

        double x = point.x;
        double y = point.y;
        double x1 = ticks.getFirst().getX();
        double y1 = ticks.getFirst().getY();
        double x2 = ticks.getSecond().getX();
        double y2 = ticks.getSecond().getY();

        // Each tick is drawn twice, a wide gray pass and then a thin orange pass over it, giving a
        // bordered line.
        g.setStroke(TICK_STROKE);
        g.setColor(TICK_COLOR);
        g.drawLine((int) x, (int) y, (int) x1, (int) y1);
        g.drawLine((int) x, (int) y, (int) x2, (int) y2);

        g.setStroke(TICK_HIGHLIGHT_STROKE);
        g.setColor(TICK_ACCENT_COLOR);
        g.drawLine((int) x, (int) y, (int) x1, (int) y1);
        g.drawLine((int) x, (int) y, (int) x2, (int) y2);
        // Labels are drawn in the accent colour still set from the thin pass, at the control point
        // itself.
        if(indexLabelsEnabled) {
          g.drawString(i+ "" , (int) x , (int) y );
        }
      }
    }
    g.setStroke(oldStroke);
    g.setColor(oldColor);
  }

  private void drawSelectedTick(Graphics2D g, PixelDataState pixelState){
    Stroke oldStroke = g.getStroke();
    Color oldColor = g.getColor();
    // Index 0 and the last index are refused, as the tick direction needs a point on each side.
    if (highlightedIndex >= 1 && highlightedIndex < controlPoints.size() - 1) {
      Point2D.Double point = controlPoints.get(highlightedIndex);

      Pair<Point2D.Double, Point2D.Double> ticks = computeTickEndpoints(pixelState, highlightedIndex, SELECTED_TICK_LENGTH);

      double x = point.x;
      double y = point.y;
      double x1 = ticks.getFirst().getX();
      double y1 = ticks.getFirst().getY();
      double x2 = ticks.getSecond().getX();
      double y2 = ticks.getSecond().getY();

      // Same two-pass drawing as drawTicks, but white under red and with length 15 instead of 10.
      g.setStroke(TICK_STROKE);
      g.setColor(SELECTED_INNER_COLOR);
      g.drawLine((int) x, (int) y, (int) x1, (int) y1);
      g.drawLine((int) x, (int) y, (int) x2, (int) y2);

      g.setStroke(TICK_HIGHLIGHT_STROKE);
      g.setColor(SELECTED_COLOR);
      g.drawLine((int) x, (int) y, (int) x1, (int) y1);
      g.drawLine((int) x, (int) y, (int) x2, (int) y2);
    }
    g.setStroke(oldStroke);
    g.setColor(oldColor);
  }

  /**
   * Returns the two ends of a tick across the curve at controlIndex, one on each side of the
   * point; the caller must pass an index that has neighbours at both controlIndex-1 and
   * controlIndex+1.
   */
  private Pair<Point2D.Double, Point2D.Double> computeTickEndpoints(PixelDataState pixelState, int controlIndex, double lengthFactor) {
    double lengthScaler = Math.max(pixelState.getViewZoomX(), pixelState.getViewZoomY());
    // The length is divided by the larger zoom factor, so at zoom 2 a factor of 10 gives 5; a zoom
    // of exactly zero falls back to a scale of 1.0, not to the factor.
    lengthScaler = Double.compare(lengthScaler, 0.0) != 0 ? lengthFactor / lengthScaler : 1.0;

    Point2D.Double p0 = controlPoints.get(controlIndex - 1);
    Point2D.Double p2 = controlPoints.get(controlIndex + 1);
    // The direction is the chord between the two neighbours, which smooths over the point itself.
    double dirX = p2.x - p0.x;
    double dirY = p2.y - p0.y;

    double length = Math.sqrt(dirX * dirX + dirY * dirY);
    // Coincident neighbours give a zero chord; the inverse is then 1 so the normal stays zero and
    // both ends coincide with the control point instead of dividing by zero.
    double inverseLength = Double.compare(length, 0) != 0 ? 1 / length : 1;

    // Rotating the unit chord by 90 degrees gives the normal: neighbours at (0,0) and (4,0) with
    // scale 10 give a normal of (0,-10), so the ends lie 10 above and 10 below the point.
    double normX = dirY * inverseLength * lengthScaler;
    double normY = -dirX * inverseLength * lengthScaler;
    double normX2 = -normX;
    double normY2 = -normY;

    Point2D.Double control = controlPoints.get(controlIndex);
    double baseX = control.x;
    double baseY = control.y;
    double x1 = baseX + normX;
    double y1 = baseY + normY;
    double x2 = baseX + normX2;
    double y2 = baseY + normY2;
    Point2D.Double end1 = new Point2D.Double(x1, y1);
    Point2D.Double end2 = new Point2D.Double(x2, y2);
    return new Pair<>(end1, end2);
  }

  private void updateBounds() {
    if (curveShape == null) {
      return;
    }

    // Pads the shape's bounds by hitTolerance on every side; bounds at (100,100) sized 50 by 30
    // with tolerance 5 become (95,95) sized 60 by 40.
    Rectangle2D rawBounds = curveShape.getBounds2D();
    double curveBoundsX = rawBounds.getX() - hitTolerance;
    double curveBoundsY = rawBounds.getY() - hitTolerance;
    double curveBoundsWidth = rawBounds.getWidth() + 2 * hitTolerance;
    double curveBoundsHeight = rawBounds.getHeight() + 2 * hitTolerance;
    curveBounds = new Rectangle2D.Double(curveBoundsX, curveBoundsY, curveBoundsWidth, curveBoundsHeight);
  }

  private boolean isCacheValid(Dimension imageSize, Point2D.Double referencePoint1, Point2D.Double referencePoint2, PixelDataState pixelState) {
    // Compares against the fields storeState saved, using value equality for size and reference
    // points and the pixel state's current orientation angle and flip.
    return this.imageSize.equals(imageSize) &&
      this.referencePoint1.equals(referencePoint1) &&
      this.referencePoint2.equals(referencePoint2) &&
      this.imageRotation == pixelState.getOrientationAngle() && this.imageFlipped == pixelState.isFlipped();
  }

  private Point2D.Double toScreenPoint(Dimension imageSize, int i, PixelDataState pixelState, VisibleImageState visibleImage) {
    double px = points[i];
    double py = points[i + 1];

    // In relative display the stored value is mapped through the viewport and layout; otherwise it
    // is a fraction of the image, so (0.25, 0.5) on an 800 by 600 image lands at (200, 300).
    if (relativeDisplay) {
      return GeometryUtil.mapPoint(new Point2D.Double(px, py), pixelState, imageSize, visibleImage.getLayout(), relativeDisplay);
    }
    else {
      double x = px * imageSize.width;
      double y = py * imageSize.height;
      return new Point2D.Double(x, y);
    }
  }

  private void updateDimension(Dimension imageSize) {
    this.drawOrder = imageSize.width;
    this.handleSize = imageSize.height;
  }

  private void drawCurveLayers(Graphics2D g2) {
    Stroke oldStroke = g2.getStroke();
    Color oldColor = g2.getColor();

    // Refreshes the polyline from the current shape every paint, so getCurvePoints reflects the
    // last drawn geometry.
    pathPoints = getPathPoints();

    // In normal mode the passes are a black wide line drawn twice and then a thin line in the
    // graphics' original colour; in shift mode the apply methods replace them with black 5, white
    // 3 and orange 1 strokes, giving a highlighted band.
    g2.setColor(OUTLINE_COLOR);
    g2.setStroke(CURVE_STROKE);
    applyShiftOuterStyle(g2);
    drawPolyline(g2, pathPoints);

    g2.setColor(OUTLINE_COLOR);
    g2.setStroke(CURVE_STROKE);
    applyShiftInnerStyle(g2);
    drawPolyline(g2, pathPoints);

    g2.setStroke(THIN_STROKE);
    g2.setColor(oldColor);
    applyShiftCoreStyle(g2);
    drawPolyline(g2, pathPoints);

    g2.setStroke(oldStroke);
    g2.setColor(oldColor);
  }

  /**
   * Changes the style only in shift mode, so normal mode keeps the colour and stroke set just
   * before the call.
   */
  private void applyShiftOuterStyle(Graphics2D g2) {
    if (curveMode == CurveMode.CURVE_SHIFT) {
      g2.setStroke(SHIFT_OUTER_STROKE);
      g2.setColor(SHIFT_OUTLINE_COLOR);
    }
  }

  private void applyShiftInnerStyle(Graphics2D g2) {
    if (curveMode == CurveMode.CURVE_SHIFT) {
      g2.setStroke(SHIFT_INNER_STROKE);
      g2.setColor(SHIFT_INNER_COLOR);
    }
  }

  private void applyShiftCoreStyle(Graphics2D g2) {
    if (curveMode == CurveMode.CURVE_SHIFT) {
      g2.setStroke(SHIFT_CORE_STROKE);
      g2.setColor(SHIFT_SHADOW_COLOR);
    }
  }

  private void drawPolyline(Graphics2D g2, List<Point2D.Double> pathPoints) {
    if (pathPoints.size() > 1) {
      int gradientVal = getGradientIndex();
      Paint savePaint = g2.getPaint();
      // Takes the colour once before the loop because setGradientSegment changes the current
      // colour on every segment, and every segment must fade from the same base colour.
      float[] color = g2.getColor().getComponents(new float[4]);
      for (int i = 1; i < pathPoints.size(); i++) {
        Point2D.Double p0 = pathPoints.get(i - 1);
        Point2D.Double p1 = pathPoints.get(i);
        // A negative gradient index draws plain segments with the current paint.
        if(gradientVal > -1) {
          setGradientSegment(g2, getGradientWidth(), gradientVal, color, p0, p1);
        }
        // Coordinates are truncated to whole pixels for drawLine.
        g2.drawLine((int) (p0.x), (int) (p0.y), (int) (p1.x), (int) (p1.y));
      }
      // Restores the paint, since each faded segment leaves a GradientPaint behind.
      g2.setPaint(savePaint);
    }
  }

  private List<Point2D.Double> getPathPoints() {
    // A null transform and no flattening: only MOVETO and LINETO endpoints are kept, and other
    // segment kinds add no points.
    PathIterator path = curveShape.getPathIterator(null);
    double[] coords = new double[6];
    List<Point2D.Double> pathPoints = new ArrayList <>();
    while (!path.isDone()) {
      switch (path.currentSegment(coords)) {
        case PathIterator.SEG_MOVETO, PathIterator.SEG_LINETO -> {
          pathPoints.add(new java.awt.geom.Point2D.Double(coords[0], coords[1]));
        }
      }
      path.next();
    }
    return pathPoints;
  }

  /**
   * Fades the segment by how far the values stored at the two neighbouring curve points lie from centerValue.
   */
  protected void setGradientSegment(Graphics2D g2, float radius, int centerValue, float[] componentColor, Point2D.Double p0, Point2D.Double p1) {

    if (!gradientEnabled) {
      return;
    }

    // The nearest curve point to p0 is taken at any distance; the segment is then faded between
    // that point and the next one.
    int nearestPoint = findNearestPoint(p0.x, p0.y, Double.MAX_VALUE);
    DoubleCoordinateList xyz0 = getItem(nearestPoint);
    boolean hasSlice0 = xyz0 != null && xyz0.size() > 1 && xyz0.get(1) != null;
    // At the last curve point the next index equals the nearest, which the check below treats as
    // no fade.
    int nextPoint = nearestPoint < curvePoints.length - 1 ? nearestPoint + 1 : nearestPoint;
    DoubleCoordinateList xyz1 = getItem(nextPoint);
    boolean hasSlice1 = xyz1 != null && xyz1.size() > 1 && xyz1.get(1) != null;

    // Without values at both points the paint is left as it is.
    if (!hasSlice0 || !hasSlice1 || nearestPoint == nextPoint) {
      return;
    }

    Double slice0 = hasSlice0 && xyz0 != null ? xyz0.get(1).doubleValue() : 0d;
    Double slice1 = hasSlice1 && xyz1 != null ? xyz1.get(1).doubleValue() : 0d;

    // Each point's fade grows with its value's distance from centerValue over radius, capped at 1:
    // with radius 20 and centre 50, a value of 40 gives fade 0.5 and alpha 0.5, a value of 70
    // gives fade 1 and alpha 0.
    float fadeFactor0 = (float) (Math.abs(centerValue - slice0) / radius);
    float fadeFactor1 = (float) (Math.abs(centerValue - slice1) / radius);

    float fade0 = Math.min(1, fadeFactor0);
    float fade1 = Math.min(1, fadeFactor1);

    float neighborA0 = 1 - fade0;
    float neighborA1 = 1 - fade1;

    double dist0 = distanceToPoint(p0.getX(), p0.getY(), nearestPoint);
    double dist1 = distanceToPoint(p0.getX(), p0.getY(), nextPoint);
    double distSum0 = dist0 + dist1;
    // The weight is p0's share of the distance to the first point, so alpha equals the first
    // point's alpha when p0 sits on it and the second's when it sits on the second; halfway
    // between alphas 0.5 and 0 it gives 0.25.
    double dist0Norm = dist0 * (distSum0 > 0 ? 1 / distSum0 : 0);
    double alpha0 = dist0Norm * neighborA1 + (1 - dist0Norm) * neighborA0;

    // The far end of the segment is weighted against the same two curve points, so the whole
    // segment fades on one consistent scale.
    double dist2 = distanceToPoint(p1.getX(), p1.getY(), nearestPoint);
    double dist3 = distanceToPoint(p1.getX(), p1.getY(), nextPoint);
    double distSum1 = dist2 + dist3;
    double dist1Norm = dist2 * (distSum1 > 0 ? 1 / distSum1 : 0);
    double alpha1 = dist1Norm * neighborA1 + (1 - dist1Norm) * neighborA0;

    // Alpha values lie in 0 to 1 because fades are absolute values capped at 1, which the float
    // Color constructor requires.
    Color start = new Color(componentColor[0], componentColor[1], componentColor[2], (float) alpha0);
    Color end = new Color(componentColor[0], componentColor[1], componentColor[2], (float) alpha1);
    g2.setColor(start);
    g2.setPaint(new GradientPaint(p0, start, p1, end));
  }

  /**
   * Converts a curve point index into the index of its x value in points, so curve point 3 becomes
   * 6; -1 stays -1 when nothing is within tolerance.
   */
  protected int hitTestCurve(double x, double y) {
    int index = findNearestPoint(x, y, hitTolerance);
    if (index != -1) {
      index *= 2;
    }
    return index;
  }

  /**
   * Returns the closest curve point whose distance is at most tolerance, or -1; on ties the lower
   * index wins, and points giving NaN never match because NaN comparisons are false.
   */
  protected int findNearestPoint(double x, double y, double tolerance) {
    double distance = Double.MAX_VALUE;
    int result = -1;
    if (curvePoints != null) {
      for (int i = 0; i < curvePoints.length; i++) {
        double d = distanceToPoint(x, y, i);
        if (d <= tolerance && d < distance) {
          distance = d;
          result = i;
        }
      }
    }
    return result;
  }

  /**
   * NaN marks an index out of range, a missing array or an unset point, so callers that compare
   * distances skip it.
   */
  protected double distanceToPoint(double x, double y, int i) {
    if (curvePoints != null && i >= 0 && i < curvePoints.length) {
      if (curvePoints[i] != null) {
        return distance(x, y, curvePoints[i].x, curvePoints[i].y);
      }
    }
    return Double.NaN;
  }

  protected static double distance(double x1, double y1, double x2, double y2) {
    double dx = x2 - x1;
    double dy = y2 - y1;
    double distance = Math.sqrt(dx * dx + dy * dy);
    return distance;
  }

  private void drawPoints(Graphics2D g2) {
    // Null entries can occur when curvePoints was reallocated without being refilled; they are
    // logged and skipped.
    for (int i = 0; i < curvePoints.length; i++) {
      if (curvePoints[i] == null) {
        LOG4.debug("Curve point is NULL at index " + i);
        continue;
      }
      // The selected point gets a larger black square with an accent centre; the others get a
      // smaller black square with a white centre, each roughly centred on the point.
      if (i == getSelectedIndex()) {
        drawPointMarker(g2, i, 5, 9, OUTLINE_COLOR, CURVE_STROKE);
        drawPointMarker(g2, i, 4, 7, ACCENT_COLOR, THIN_STROKE);
      }
      else {
        drawPointMarker(g2, i, 4, 7, OUTLINE_COLOR, CURVE_STROKE);
        drawPointMarker(g2, i, 3, 5, INNER_COLOR, THIN_STROKE);
      }

      // Point index labels appear only when debug logging is on for this logger.
      if (LOG4.debugIsEnabled()) {
        drawIndexLabel(g2, i);
      }
    }
  }

  private void drawIndexLabel(Graphics2D g2, int i) {
    Color oldColor = g2.getColor();
    g2.setColor(Color.GREEN);
    int offsetX = (int) curvePoints[i].x + 10;
    int offsetY = (int) curvePoints[i].y;
    g2.drawString(Integer.toString(i), offsetX, offsetY);
    g2.setColor(oldColor);
  }

  private void drawPointMarker(Graphics2D g2, int i, int offset, int size, Color color, Stroke stroke) {
    Color oldColor = g2.getColor();
    Stroke oldStroke = g2.getStroke();
    Paint oldPaint = g2.getPaint();
    int gradientVal = getGradientIndex();
    // Markers fade by the same rule as the curve, using the point itself as both ends of the
    // gradient.
    Point2D.Double p = new java.awt.geom.Point2D.Double(curvePoints[i].x, curvePoints[i].y);
    float[] color2 = color.getComponents(new float[4]);
    g2.setColor(color);
    g2.setStroke(stroke);
    if(gradientVal > -1) {
      setGradientSegment(g2, getGradientWidth(), gradientVal, color2, p, p);
    }
    g2.fillRect((int) curvePoints[i].x - offset, (int) curvePoints[i].y - offset, size, size);
    g2.setColor(oldColor);
    g2.setStroke(oldStroke);
    g2.setPaint(oldPaint);
  }

  private void drawBoundsAndHandle(Graphics2D g2) {
    Color oldColor = g2.getColor();
    Stroke oldStroke = g2.getStroke();

    if (curveShape != null) {
      g2.setColor(SELECTION_FILL_COLOR);
      g2.setStroke(HANDLE_STROKE);
      Rectangle bounds = curveShape.getBounds();
      // The rectangle is drawn one pixel outside the shape and only if both sides exceed 20, but
      // the move handle is drawn regardless of size.
      if (bounds.getWidth() > MIN_BOUNDS_SIZE && bounds.getHeight() > MIN_BOUNDS_SIZE) {
        g2.drawRect(bounds.x - 1, bounds.y - 1, bounds.width + 2, bounds.height + 2);
      }

      // The handle is filled with the translucent selection colour still set above.
      drawMoveHandle(g2, bounds);
    }

    g2.setColor(oldColor);
    g2.setStroke(oldStroke);
  }

  private void drawMoveHandle(Graphics2D g2, Rectangle bounds) {
    // Without an icon the handle bounds are emptied, so isOverMoveHandle returns false until an
    // icon is set.
    if (moveHandleIcon == null) {
      LOG4.warn("No move handle icon found, curved MPR curves will not be moveable.");
      moveHandleBounds.setBounds(0, 0, 0, 0);
      return;
    }

    Color oldColor = g2.getColor();
    Stroke oldStroke = g2.getStroke();

    int iconWidth = moveHandleIcon.getIconWidth();
    int iconHeight = moveHandleIcon.getIconHeight();
    int handleBorder = (int) ((BasicStroke) HANDLE_STROKE).getLineWidth();

    // The handle sits to the left of the bounds: a 16 by 16 icon with the 3-pixel border gives a
    // 19 by 21 box whose left edge is 22 left of the bounds and whose top is 2 above them.
    int handleWidth = iconWidth + handleBorder;
    int handleHeight = iconHeight + 2 * handleBorder - 1;
    int x = bounds.x - handleWidth - handleBorder;
    int y = bounds.y - 2;
    moveHandleBounds.setBounds(x, y, handleWidth, handleHeight);

    g2.setStroke(HANDLE_STROKE);
    g2.fillRect(moveHandleBounds.x, moveHandleBounds.y, moveHandleBounds.width, moveHandleBounds.height);
    g2.drawImage(moveHandleIcon.getImage(), x + handleBorder, y + handleBorder, null);

    g2.setStroke(oldStroke);
    g2.setColor(oldColor);
  }

  public boolean isOverMoveHandle(Point p) {
    return moveHandleBounds.contains(p);
  }

  private void updateCurveShape() {
    // Builds a Bezier only for more than two points whose first and third differ; otherwise the
    // previous shape is kept.
    if (points.length > 4 && ((curvePoints[0].x != curvePoints[2].x) || (curvePoints[0].y != curvePoints[2].y))) {
      curveShape = GeometryUtils.bezierPath(curvePoints, 1);
    }
  }

  private boolean isStraightLine() {
    // True only for exactly three points with identical coordinates.
    return points.length == 6 && points[0] == points[2] && points[1] == points[3] && points[2] == points[4] && points[3] == points[5];
  }

  @Override
  public boolean hitTest(double x, double y) {
    clearCache();

    // A press hits if it is within tolerance of a curve point or anywhere inside the padded
    // bounding box, so the whole box acts as a grab area.
    if (curvePoints != null && curveShape != null) {
      if (hitTestCurve(x, y) >= 0) {
        return true;
      }

      if (curveBounds != null && curveBounds.contains(x, y)) {
        return true;
      }
    }

    return false;
  }

  @Override
  public int getHandleAt(double x, double y) {
    clearCache();
    // The result is an index into points (twice the curve point index), which moveHandle uses
    // directly.
    return hitTestCurve(x, y);
  }

  @Override
  public void move(Point initialPos,
                   Point currentPos,
                   DisplayAreaState display,
                   PixelDataState pixelData) {

    updateCache(initialPos.x, initialPos.y);

    // Moves every coordinate, from 0 to points.length, using the image size recorded by the last
    // paint.
    moveBy(initialPos,
      currentPos,
      new Dimension(drawOrder, handleSize),
      display,
      0,
      points.length,
      pixelData);
  }

  @Override
  public void moveHandle(int index,
                               Point initialPos,
                               Point currentPos,
                               DisplayAreaState displayArea,
                               PixelDataState pixelData) {

    updateCache(initialPos.x, initialPos.y);

    // index must be the x slot returned by getHandleAt; the y value is written to index+1.
    if (relativeDisplay) {
      Point2D.Double imagePoint = displayArea.screenToImagePoint(pixelData, currentPos);
      Point2D.Double resultPoint = pixelData.imageToScreen(imagePoint);
      points[index] = resultPoint.x;
      points[index + 1] = resultPoint.y;
    }
    else {
      // Normalises by the image size saved in paint, so a drop at (200, 300) on an 800 by 600
      // image stores (0.25, 0.5).
      points[index] = (double) currentPos.x / (double) drawOrder;
      points[index + 1] = (double) currentPos.y / (double) handleSize;
    }
  }

  @Override
  public void paintOverlay(Dimension source, VisibleImageState image, boolean relDisplay) {
    // Writes the screen points back into points in the chosen coordinate system and switches
    // relativeDisplay to match; curvePoints must be filled and hold one entry per point pair.
    if (relDisplay) {
      PixelDataState pixelData = image.getViewport();
      relativeDisplay = true;

      for (int i = 0; i < curvePoints.length; i++) {
        Point2D.Double resultPoint = pixelData.imageToScreen(image.getLayout().screenToImage(pixelData, curvePoints[i]));
        points[2 * i] = resultPoint.x;
        points[2 * i + 1] = resultPoint.y;
      }
    }
    else {
      relativeDisplay = false;

      for (int i = 0; i < curvePoints.length; i++) {
        // Dividing by the source size turns screen positions back into fractions of the image.
        double x = curvePoints[i].x / (double) source.width;
        double y = curvePoints[i].y / (double) source.height;
        points[2 * i] = x;
        points[2 * i + 1] = y;
      }
    }
  }

  /**
   * Returns the index at which a point near {@code from} would be inserted, or Integer.MIN_VALUE if the curve is too far away.
   */
  public int findClosestSegment(Point from) {
    if (curvePoints == null || points == null || points.length < 4 || from == null) {
      return Integer.MIN_VALUE;
    }

    int numPoints = curvePoints.length;

    // Index 0 means before the first point and numPoints means after the last; the end point wins
    // only when strictly closer than the start.
    double minDistance = pointDistance(from, curvePoints[0].x, curvePoints[0].y);
    double distanceEnd = pointDistance(from, curvePoints[numPoints - 1].x, curvePoints[numPoints - 1].y);
    int bestIndex = 0;
    if (distanceEnd < minDistance) {
      minDistance = distanceEnd;
      bestIndex = numPoints;
    }

    // Each segment is measured at its midpoint and returns the index of its second point, the slot
    // where a new point would sit between the two; ties keep the earlier index.
    for (int i = 1; i < numPoints; i++) {
      double distance = pointDistance(from,
        (curvePoints[i - 1].x + curvePoints[i].x) / 2,
        (curvePoints[i - 1].y + curvePoints[i].y) / 2);

      if (distance < minDistance) {
        minDistance = distance;
        bestIndex = i;
      }
    }

    // Anything farther than 50 screen units from every end point and midpoint counts as no hit.
    // With points (0,0) and (100,0), a press at (50,10) is about 51 from both ends but 10 from the
    // midpoint (50,0), so 1 is returned.
    final double HACK = 50;
    if (minDistance > HACK) {
      return Integer.MIN_VALUE;
    }

    return bestIndex;
  }

  private double pointDistance(Point a, double bx, double by) {
    double dx = bx - a.x;
    double dy = by - a.y;
    return Math.sqrt(dx * dx + dy * dy);
  }

  @Override
  public String toString() {
    return TYPE_NAME;
  }

  /**
   * Returns the polyline gathered at the last paint, not the control points.
   */
  public List<Point2D.Double> getCurvePoints() {
    return pathPoints;
  }

  public int getGradientIndex() {
    return gradientIndex;
  }

  /**
   * A value of -1 or below disables the fade.
   */
  public void setGradientIndex(int rotation) {
    gradientIndex = rotation;
  }

  public boolean isGradientEnabled() {
    return gradientEnabled;
  }

  public void setGradientEnabled(boolean gradientEnabled) {
    this.gradientEnabled = gradientEnabled;
  }

  @Override
  public void appendTo(StringBuilder sb, int indentLvl) {
    // Writes the points held by CurveState, not this object's own points, as Point3D elements.
    List<Point3d> points = CurveState.getCurvePoints();
    if (sb == null || points == null) {
      return;
    }

    // Each indent level is two spaces and points go two levels deeper, so level 1 gives 6 spaces;
    // -1 writes no indentation.
    int newIndent = indentLvl != -1 ? indentLvl + 2 : -1;
    for (Point3d p : points) {
      appendPoint(sb, p, newIndent);
    }
  }

  private void appendPoint(StringBuilder sb, Point3d p, int newIndent) {
    sb.append("\n");

    if (newIndent != -1) {
      for (int i = 0; i < newIndent; ++i) {
        sb.append("  ");
      }
    }

    sb.append("<Point3D x=\"");
    // Coordinates are written with four decimal places.
    sb.append(XmlWriterUtil.formatDouble(p.x, 4));
    sb.append("\" y=\"");
    sb.append(XmlWriterUtil.formatDouble(p.y, 4));
    sb.append("\" z=\"");
    sb.append(XmlWriterUtil.formatDouble(p.z, 4));
    sb.append("\"/>");
  }

  @Override
  public void appendTo(StringBuilder sb) {
    List<Point3d> points = CurveState.getCurvePoints();
    if (sb == null || points == null) {
      return;
    }

    // Attributes are written only for a non-empty point list, each with a leading space so they
    // can follow an element name.
    if (!points.isEmpty()) {
      sb.append(" numPoints4d=\"");
      sb.append(points.size());
      sb.append("\"");

      sb.append(" cMPROrientation=\"");
      sb.append(cmprOrientation);
      sb.append("\"");
    }
  }

  public void setCmprOrientation(int cmprOrientation) {
    this.cmprOrientation = cmprOrientation;
  }

  public int getCmprOrientation() {
    return cmprOrientation;
  }

  /**
   * Radius of the fade: a value 20 away from the gradient index is fully transparent.
   */
  private float getGradientWidth() {
    return 20.0F;
  }

  public void setSelectable(boolean selectable) {
    // Stores the flag in the inherited modified field.
    this.modified = selectable;
  }

  public CurveMode getCurveMode() {
    return curveMode;
  }

  public void setCurveMode(CurveMode curveMode) {
    this.curveMode = curveMode;
  }

  public void setMoveHandleIcon(ImageIcon moveHandleIcon) {
    this.moveHandleIcon = moveHandleIcon;
  }

  /**
   * The list is kept by reference, so later changes by the caller show up in the next paint's
   * ticks.
   */
  public void setControlPoints(ArrayList<java.awt.geom.Point2D.Double> controlPoints) {
    this.controlPoints = controlPoints;
  }

  public void setTickMarksEnabled(boolean tickMarksEnabled) {
    this.tickMarksEnabled = tickMarksEnabled;
  }

  public void setHighlighted(boolean highlighted) {
    this.highlighted = highlighted;
  }

  public void setHighlightedIndex(int highlightedIndex) {
    this.highlightedIndex = highlightedIndex;
  }

  /**
   * Sets whether drawing of the curve is finished; the curve editor finishes all its curves when
   * an edit ends and reopens them for the next one.
   */
  public void setFinished(boolean finished) {
    this.finished = finished;
  }

  /**
   * Flag indicating that drawing of the curve is finished (see setFinished).
   */
  @Override
  public boolean isFinished() {
    return finished;
  }

  /**
   * Flag indicating that the curve is a new object, which the curve editor adds to the
   * presentation state each time it stores it.
   */
  public boolean isNewObject() {
    return newObject;
  }
}
