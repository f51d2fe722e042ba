package com.fenvonor.jiveX.viewer.curvedmpr;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.model.internalpstate.DoubleCoordList;
import com.fenvonor.dicomTk.model.internalpstate.GeometryUtils;
import com.fenvonor.dicomTk.model.internalpstate.MultiDimensionalGraphic;
import com.fenvonor.dicomTk.model.presentation.PresentationXmlWriter;
import com.fenvonor.dicomTk.points.PointStore;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.viewer.ViewerEvent;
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

/**
 * A curved MPR line GraphicsObject implementation. This object dynamically fits
 * a path to its control points using a spline fit.
 */
public class CurvedMPRLineGraphicObject extends MultiDimensionalGraphic {

    public static final int TYPE_FIRST = 0;
    public static final int TYPE_SECOND = 1;
    private static final String TYPE_NAME = "curvedMPRLine";

    // Rendering styles
    private static final Stroke thickOutlineStroke = new BasicStroke(3, BasicStroke.CAP_ROUND,
            BasicStroke.JOIN_ROUND);
    private static final Stroke thinStroke = new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
    private static final Stroke boundsStroke = new BasicStroke(3, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
    private static final Stroke wideShiftStroke = new BasicStroke(5, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
    private static final Stroke shiftHighlightStroke = new BasicStroke(3, BasicStroke.CAP_ROUND,
            BasicStroke.JOIN_ROUND);
    private static final Stroke shiftLineStroke = new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
    private static final Stroke thinHighlightStroke = new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
    private static final Stroke thickHighlightStroke = new BasicStroke(3, BasicStroke.CAP_ROUND,
            BasicStroke.JOIN_ROUND);

    private static final Color handleColor = Palette.ORANGE_LIGHT;
    private static final Color blackColor = Color.BLACK;
    private static final Color whiteColor = Color.WHITE;
    private static final Color translucentGray = new Color(Color.GRAY.getRed(), Color.GRAY.getGreen(),
            Color.GRAY.getBlue(), 50);
    private static final Color shiftLineColor = handleColor;
    private static final Color shiftHighlightColor = Color.WHITE;
    private static final Color shiftOutlineColor = Color.BLACK;
    private static final Color pointColor = Palette.ORANGE_LIGHT;
    private static final Color grayColor = Color.GRAY;
    private static final float gradientWidth = 20;

    private static final int boundsMinSize = 20;
    private static final int tickInterval = 10;
    private static final float tickSpacing = 10;
    private static final int shiftIndicatorOffset = 15;

    private static final Color activeColor = Color.RED;
    private static final Color activeHighlightColor = Color.WHITE;

    private static final Logger logger = LoggerFactory.getInstance("jx.vb.editor.curvedGraphicsObject");

    // Curve variables
    Point2D.Double[] curvePoints = null;
    private java.awt.Shape curveShape = null;
    private java.awt.geom.Rectangle2D hitBounds = null;
    List<Point2D.Double> pathPoints = new ArrayList<Point2D.Double>();
    private int selectedIndex = -1;
    private boolean gradientEnabled = true;
    private int orientation = -1;
    private int highlightIndex = -1;
    private boolean showShiftIndicator = false;

    public static enum ShiftMode {
        NONE,
        CURVE_SHIFT
    };

    private ShiftMode shiftMode = ShiftMode.NONE;
    private Rectangle moveHandleBounds = new Rectangle();
    private ImageIcon moveHandleIcon = null;
    ArrayList<Point2D.Double> controlPoints = new ArrayList<Point2D.Double>();

    private boolean showTickMarks = false;
    private boolean showIndexLabels = false;

    /**
     * Constructor
     */
    public CurvedMPRLineGraphicObject() {
        super();
        // The object starts editable. Its lock state afterwards follows fullscreen events.
        setName("CURVEDMPRLINE");
        EventRegistry.register(RVEventGroup.ViewerBean, fullscreenListener);

        setEditable(true);
    }

    /**
     * Copy Constructor
     */
    public CurvedMPRLineGraphicObject(CurvedMPRLineGraphicObject toBeCopied) {
        super();
        // Lists are new, but they hold the same Point2D objects, and Arrays.copyOf copies only
        // references. curveShape, hitBounds and the icon are shared with the source, while
        // moveHandleBounds gets its own Rectangle because drawMoveHandle mutates it in place.
        // highlightIndex, showShiftIndicator and showIndexLabels are not copied.
        showTickMarks = toBeCopied.showTickMarks;
        selectedIndex = toBeCopied.selectedIndex;
        pathPoints = new ArrayList(toBeCopied.pathPoints);
        controlPoints = new ArrayList(toBeCopied.controlPoints);
        shiftMode = toBeCopied.shiftMode;

        if (toBeCopied.curvePoints != null)
            curvePoints = Arrays.copyOf(toBeCopied.curvePoints, toBeCopied.curvePoints.length);

        curveShape = toBeCopied.curveShape;
        hitBounds = toBeCopied.hitBounds;

        gradientEnabled = toBeCopied.gradientEnabled;
        moveHandleBounds = new Rectangle(toBeCopied.moveHandleBounds);
        moveHandleIcon = toBeCopied.moveHandleIcon;
        orientation = toBeCopied.orientation;
    }

    /**
     * Returns a clone of this CurvedMPRLineGraphicsObject.
     * 
     * @return Object
     */
    @Override
    public Object clone() {
        CurvedMPRLineGraphicObject clone = new CurvedMPRLineGraphicObject(this);
        this.copyState(clone);
        clone.setLocked(isEditable());
        return clone;
    }

    @Override
    protected void reset() {
        super.reset();
        resetCurve();
    }

    public void resetCurve() {
        curvePoints = null;
        curveShape = null;
    }

    /**
     * Paint this object.
     * 
     * @param img
     *            The Graphics handle to paint to
     * @param viewSize
     *            The current viewing canvas size. Used for view transformation
     * @param start
     *            The start point of an outstanding editing operation
     * @param end
     *            The current end point of an outstanding editing operation
     * @param visibleImageState
     *            The image state context
     * @param finalReset
     *            not used by this object
     */
    @Override
    public void paint(Graphics img, Dimension viewSize, Point2D.Double start, Point2D.Double end,
            VisibleImageState visibleImageState, boolean finalReset) {
        // Fewer than two values, or exactly three identical points, paint nothing and leave the
        // cached curve untouched.
        if ((coordinates == null) || (coordinates.length < 2) || isStraightLine()) {
            return;
        }

        Graphics2D g = (Graphics2D) img;
        RenderingHints originalHints = g.getRenderingHints();
        g.setRenderingHints(TextRenderer.qualityHints);

        PixelDataState imageInfo = visibleImageState.getImageInfo();

        setViewSize(viewSize);

        // Ensure that the curvePoints array can hold the coordinates.
        if (curvePoints == null || curvePoints.length != coordinates.length / 2) {
            curvePoints = new Point2D.Double[coordinates.length / 2];
        }

        // Update curve shape and points if necessary (i.e.
        // visible image state, rotation, start point,
        // or end point has changed).
        if (!isCurveCurrent(viewSize, start, end, imageInfo)) {
            for (int i = 0, j = 0; i < coordinates.length; i += 2, j++) {
                curvePoints[j] = pointAt(viewSize, i, imageInfo, visibleImageState);
            }

            // Two points, or three points whose first and third coincide, are drawn as a plain
            // line from point 0 to point 1 instead of a spline.
            if (coordinates.length == 4
                    || (coordinates.length == 6 && curvePoints[0].x == curvePoints[2].x && curvePoints[0].y == curvePoints[2].y)) {
                curveShape = new Line2D.Double(curvePoints[0].x, curvePoints[0].y, curvePoints[1].x, curvePoints[1].y);
            }
            else {
                // This only assigns a shape when the spline conditions hold. Otherwise curveShape
                // keeps its previous value.
                updateCurveShape();
            }

            updateBounds();
        }

        if (showTickMarks) {
            drawTicks(g, imageInfo);
        }

        if (curveShape != null) {
            drawCurve(g);
        }

        // The inputs are recorded only after drawing, so the next paint with the same inputs skips
        // the rebuild above.
        rememberInputs(viewSize, start, end, imageInfo);
        drawHandles(g);

        if (showBounds && !isLocked()) {
            drawBounds(g);
        }

        if (showShiftIndicator) {
            drawShiftIndicator(g, imageInfo);
        }

        g.setRenderingHints(originalHints);
    }

    private void drawTicks(Graphics2D g, PixelDataState imageInfo) {
        Stroke initStroke = g.getStroke();
        Color initColor = g.getColor();

        for (int i = 0; i < controlPoints.size(); i++) {
            Point2D.Double pt = controlPoints.get(i);

            // The first and last control points are skipped because perpendicularOffsets needs a
            // neighbour on each side. Ticks appear at indices 10, 20 and so on.
            if (i > 0 && i < controlPoints.size() - 1) {
                if (i % tickInterval == 0) {
                    Pair<Point2D.Double, Point2D.Double> offsetPoints = perpendicularOffsets(imageInfo, i, tickSpacing);

                    double cx = pt.x;
                    double cy = pt.y;
                    double o1x = offsetPoints.getFirst().getX();
                    double o1y = offsetPoints.getFirst().getY();
                    double o2x = offsetPoints.getSecond().getX();
                    double o2y = offsetPoints.getSecond().getY();

                    // A thick gray stroke goes underneath the thin colored one, so the tick stays
                    // visible on any background.
                    g.setStroke(thickHighlightStroke);
                    g.setColor(grayColor);
                    g.drawLine((int) cx, (int) cy, (int) o1x, (int) o1y);
                    g.drawLine((int) cx, (int) cy, (int) o2x, (int) o2y);

                    g.setStroke(thinHighlightStroke);
                    g.setColor(pointColor);
                    g.drawLine((int) cx, (int) cy, (int) o1x, (int) o1y);
                    g.drawLine((int) cx, (int) cy, (int) o2x, (int) o2y);

                    if (showIndexLabels) {
                        g.drawString("" + i, (int) cx, (int) cy);
                    }
                }
            }
        }

        g.setStroke(initStroke);
        g.setColor(initColor);
    }

    private void drawShiftIndicator(Graphics2D g, PixelDataState imageInfo) {
        Stroke initStroke = g.getStroke();
        Color initColor = g.getColor();

        // Same index range as the ticks, for the same reason. An out-of-range highlightIndex draws
        // nothing.
        if (highlightIndex >= 1 && highlightIndex < controlPoints.size() - 1) {
            Point2D.Double pt = controlPoints.get(highlightIndex);
            Pair<Point2D.Double, Point2D.Double> offsetPoints = perpendicularOffsets(imageInfo, highlightIndex,
                    shiftIndicatorOffset);

            double cx = pt.x;
            double cy = pt.y;
            double o1x = offsetPoints.getFirst().getX();
            double o1y = offsetPoints.getFirst().getY();
            double o2x = offsetPoints.getSecond().getX();
            double o2y = offsetPoints.getSecond().getY();

            g.setStroke(thickHighlightStroke);
            g.setColor(activeHighlightColor);
            g.drawLine((int) cx, (int) cy, (int) o1x, (int) o1y);
            g.drawLine((int) cx, (int) cy, (int) o2x, (int) o2y);

            g.setStroke(thinHighlightStroke);
            g.setColor(activeColor);
            g.drawLine((int) cx, (int) cy, (int) o1x, (int) o1y);
            g.drawLine((int) cx, (int) cy, (int) o2x, (int) o2y);
        }

        g.setStroke(initStroke);
        g.setColor(initColor);
    }

    /**
     * target must lie in 1..size-2, because the direction is taken from the neighbours target-1
     * and target+1. The returned points sit on either side of the control point, along the normal
     * of that direction.
     */
    private Pair<Point2D.Double, Point2D.Double> perpendicularOffsets(PixelDataState imageInfo, int target, double size) {
        double width = Math.max(imageInfo.getWidth(), imageInfo.getViewZoomY());
        // The offset length is size divided by the larger of image width and display scale, or
        // size itself when that is 0. With size 10 and width 100 the offset is 0.1.
        double scale = (Double.compare(width, 0) != 0) ? (size / width) : 1.0;

        Point2D.Double first = controlPoints.get(target - 1);
        Point2D.Double last = controlPoints.get(target + 1);

        double dx = last.x - first.x;
        double dy = last.y - first.y;

        double length = Math.sqrt((dx * dx) + (dy * dy));
        // Coincident neighbours give length 0, and then dx and dy are 0 as well. Both offsets then
        // equal the control point, so the tick has zero length.
        double mult = (Double.compare(length, 0) != 0) ? 1.0 / length : 1.0;
        // (dy, -dx) is the direction rotated by 90 degrees. With neighbours (0,0) and (4,0) and
        // scale 0.1, this gives the offsets (x, y-0.1) and (x, y+0.1).
        double cos = dy * mult * scale;
        double sin = -dx * mult * scale;

        double cos2 = -cos;
        double sin2 = -sin;

        Point2D.Double current = controlPoints.get(target);
        double x = current.x;
        double y = current.y;
        double perpX1 = x + cos;
        double perpY1 = y + sin;
        double perpX2 = x + cos2;
        double perpY2 = y + sin2;

        Point2D.Double offset1 = new Point2D.Double(perpX1, perpY1);
        Point2D.Double offset2 = new Point2D.Double(perpX2, perpY2);

        return new Pair<Point2D.Double, Point2D.Double>(offset1, offset2);
    }

    private void updateBounds() {
        if (curveShape != null) {
            java.awt.geom.Rectangle2D shapeBounds = curveShape.getBounds2D();
            // The hit rectangle is the shape's bounds grown by hitTolerance on every side. Bounds
            // (10,20,100,50) with tolerance 5 become (5,15,110,60). A null shape keeps the
            // previous hitBounds.
            double x = shapeBounds.getX() - hitTolerance;
            double y = shapeBounds.getY() - hitTolerance;
            double w = shapeBounds.getWidth() + 2 * hitTolerance;
            double h = shapeBounds.getHeight() + 2 * hitTolerance;
            hitBounds = new java.awt.geom.Rectangle2D.Double(x, y, w, h);
        }
    }

    /**
     * Returns true of the current curve shape is up to date with the input
     * parameters, false otherwise.
     * 
     * @param viewSize
     *            The Dimension of the current viewport.
     * @param start
     *            The Start Point2D.Double used for editing.
     * @param end
     *            The end Point2D.Double used for editing.
     * @param imageInfo
     *            The PixelDataState of interest.
     * @return The boolean result.
     */
    private boolean isCurveCurrent(Dimension viewSize, Point2D.Double start, Point2D.Double end,
            PixelDataState imageInfo) {
        return cachedViewSize.equals(viewSize) && cachedStart.equals(start) && cachedEnd.equals(end)
                && (cachedRotation == imageInfo.getRotation()) && (cachedFlipped == imageInfo.isFlipped());
    }

    /**
     * Converts a point from the coordinates array to the corresponding view
     * space Point2D.Double at the given index. 'index' is assumed to represent
     * the X coordinates of a point.
     * 
     * @param viewSize
     *            The view coordinate system used
     * @param index
     *            The points index in the coordinates array
     * @param imageInfo
     *            The PixelDataState of interest.
     * @param visibleImageState
     *            The VisibleImageState of interest.
     * @return The view space Point2D.Double at the given index
     */
    private Point2D.Double pointAt(Dimension viewSize, int index, PixelDataState imageInfo,
            VisibleImageState visibleImageState) {
        double x = coordinates[index];
        double y = coordinates[index + 1];
        Point2D.Double p = null;
        // When not normalized, coordinates are fractions of the view. For example, 0.5 in an
        // 800-wide view becomes x = 400. index must be the x slot, that is, even.
        if (coordsNormalized) {
            p = transformPoint(new Point2D.Double(x, y), imageInfo, viewSize, visibleImageState.getLayout(),
                    coordsNormalized);
        }
        else {
            x *= viewSize.width;
            y *= viewSize.height;
            p = new Point2D.Double(x, y);
        }
        return p;
    }

    /**
     * Set the view space dimension
     * 
     * @param viewSize
     *            - The view coordinate system's dimensions
     */
    private void setViewSize(Dimension viewSize) {
        viewWidth = viewSize.width;
        viewHeight = viewSize.height;
    }

    /**
     * Render the line path
     * 
     * @param g
     *            The Graphics2D context to paint to
     */
    private void drawCurve(Graphics2D g) {
        java.awt.Stroke originalStroke = g.getStroke();
        java.awt.Color originalColor = g.getColor();

        // pathPoints is rebuilt on every painted curve, and getPathPoints exposes this same list.
        pathPoints = flattenShape();

        // Outer outline, fixed width
        g.setColor(blackColor);
        g.setStroke(thickOutlineStroke);
        drawShiftOutline(g);

        // Paint the path
        drawPolyline(g, pathPoints);

        // Inner outline
        g.setColor(blackColor);
        g.setStroke(thickOutlineStroke);
        drawShiftHighlight(g);

        // Paint the path
        drawPolyline(g, pathPoints);

        // Inner line
        g.setStroke(thinStroke);

        // The inner line uses the caller's current color unless shift mode overrides it.
        g.setColor(originalColor);
        drawShiftLine(g);

        drawPolyline(g, pathPoints);

        g.setStroke(originalStroke);
        g.setColor(originalColor);
    }

    /**
     * These helpers only change the stroke and color. In NONE mode they leave the graphics state
     * unchanged.
     */
    private void drawShiftOutline(Graphics2D g) {
        if (shiftMode == ShiftMode.CURVE_SHIFT) {
            g.setStroke(wideShiftStroke);
            g.setColor(shiftOutlineColor);
        }
    }

    private void drawShiftHighlight(Graphics2D g) {
        if (shiftMode == ShiftMode.CURVE_SHIFT) {
            g.setStroke(shiftHighlightStroke);
            g.setColor(shiftHighlightColor);
        }
    }

    private void drawShiftLine(Graphics2D g) {
        if (shiftMode == ShiftMode.CURVE_SHIFT) {
            g.setStroke(shiftLineStroke);
            g.setColor(shiftLineColor);
        }
    }

    /**
     * Draws a polyline represented by the provided point list.
     * 
     * @param g
     *            the Graphics2D to paint to
     * @param points
     *            the point list representing the polyline
     */
    private void drawPolyline(Graphics2D g, List<Point2D.Double> points) {
        if (points.size() > 1) {
            Paint originalPaint = null;
            float[] gradientRGBA = null;
            int holderIndex = getSelectedIndex();

            originalPaint = g.getPaint();
            // The color components are captured once, before paintSegment changes the paint, so
            // every segment derives its alpha from the same base color.
            gradientRGBA = g.getColor().getComponents(new float[4]);

            for (int i = 1; i < points.size(); i++) {
                Point2D.Double pt0 = points.get(i - 1);
                Point2D.Double pt1 = points.get(i);

                // A negative selected index disables distance shading for the whole polyline.
                if (holderIndex > -1) {
                    paintSegment(g, gradientRadius(), holderIndex, gradientRGBA, pt0, pt1);
                }

                g.drawLine((int) pt0.x, (int) pt0.y, (int) pt1.x, (int) pt1.y);
            }

            g.setPaint(originalPaint);
        }
    }

    /**
     * Converts java.awt.Shape curveShape to a list of flattened coordinations
     * 
     * @return - Returns the coordinates mentioned above
     */
    private List<Point2D.Double> flattenShape() {
        // The iterator is not flattened. Quadratic and cubic segments add no point here, so only
        // shapes built from line segments come through with all their vertices.
        final PathIterator pathIterator = curveShape.getPathIterator(null);
        final double[] coords = new double[6];
        final List<Point2D.Double> points = new ArrayList<Point2D.Double>();

        while (!pathIterator.isDone()) {
            final int segmentType = pathIterator.currentSegment(coords);

            switch (segmentType) {
                case PathIterator.SEG_CLOSE:
                    break;
                case PathIterator.SEG_MOVETO:
                case PathIterator.SEG_LINETO:
                    points.add(new Point2D.Double(coords[0], coords[1]));
                    break;
                default:
                    break;
            }
            pathIterator.next();
        }
        return points;
    }

    /**
     * Paints a radius around the target segment on the navigation line if it is
     * within range.
     * 
     * @param g
     *            the Graphics2D to paint to
     * @param nav_radius
     *            the nav_radius value
     * @param current_coord
     *            the current_coord value
     * @param fillColorComps
     *            the fillColorComps value
     * @param pt0
     *            the beginning of the segment to paint
     * @param pt1
     *            the end of the segment to paint
     */
    protected void paintSegment(Graphics2D g, float nav_radius, int current_coord, float[] fillColorComps,
            Point2D.Double pt0, Point2D.Double pt1) {
        if (!gradientEnabled) {
            return;
        }

        // first check if there is a color range defined for each of the bounds
        double first = Double.MAX_VALUE;
        double last = Double.MAX_VALUE;

        // An unlimited tolerance makes this always pick the nearest curve point to pt0, however
        // far away it is. The segment is then shaded between that point and the one after it.
        int index0 = nearestPointIndex(pt0.x, pt0.y, Double.MAX_VALUE);
        DoubleCoordList coordList0 = this.getItem(index0);

        boolean hasFirstCoord = coordList0 != null && coordList0.size() > 1 && coordList0.getElement(1) != null ? true
                : false;

        // At the last curve point there is no successor, so index1 equals index0 and the method
        // returns below without touching the paint.
        int index1 = index0 < (curvePoints.length - 1) ? index0 + 1 : index0;
        DoubleCoordList coordList1 = this.getItem(index1);

        boolean hasSecondCoord = coordList1 != null && coordList1.size() > 1 && coordList1.getElement(1) != null ? true
                : false;

        // Both neighbouring items must carry a second element, because that value is compared
        // against current_coord. Otherwise the graphics state is left as it is.
        if (!hasFirstCoord || !hasSecondCoord || index0 == index1) {
            return;
        }

        Double firstValue = hasFirstCoord && coordList0 != null ? coordList0.getElement(1) : 0.0;
        Double secondValue = hasSecondCoord && coordList1 != null ? coordList1.getElement(1) : 0.0;

        // Each end's alpha falls off linearly with how far its value is from current_coord, and is
        // capped at zero. With a radius of 20 and current_coord 30, a value of 25 gives 5/20 =
        // 0.25 and alpha 0.75, while a value of 60 gives 1.5, capped to 1, and alpha 0. Both
        // alphas stay within [0, 1], which the float Color constructor requires.
        first = Math.abs(current_coord - firstValue) / nav_radius;
        last = Math.abs(current_coord - secondValue) / nav_radius;
        first = Math.min(1, first);
        last = Math.min(1, last);

        float firstAlpha = 1 - (float) first;
        float lastAlpha = 1 - (float) last;

        // coef = d0 / (d0 + d1), where d0 and d1 are pt0's distances to the two curve points. It
        // is 0 when both distances are 0. With d0 = 3, d1 = 9, firstAlpha 0.8 and lastAlpha 0.4:
        // coef = 0.25, so alpha0 = 0.25*0.4 + 0.75*0.8 = 0.7.
        double coef = distanceToPointIndex(pt0.getX(), pt0.getY(), index0);
        coef += distanceToPointIndex(pt0.getX(), pt0.getY(), index1);
        coef = (coef > 0) ? 1.0 / coef : 0;
        coef *= distanceToPointIndex(pt0.getX(), pt0.getY(), index0);

        float alpha0 = (float) (coef * lastAlpha + (1 - coef) * firstAlpha);

        coef = distanceToPointIndex(pt1.getX(), pt1.getY(), index0);
        coef += distanceToPointIndex(pt1.getX(), pt1.getY(), index1);
        coef = (coef > 0) ? 1.0 / coef : 0;
        coef *= distanceToPointIndex(pt1.getX(), pt1.getY(), index0);

        float alpha1 = (float) (coef * lastAlpha + (1 - coef) * firstAlpha);

        Color final_color = new Color(fillColorComps[0], fillColorComps[1], fillColorComps[2], alpha0);
        Color fin_bottom = new Color(fillColorComps[0], fillColorComps[1], fillColorComps[2], alpha1);

        Paint linePaint = new GradientPaint(pt0, final_color, pt1, fin_bottom);
        g.setColor(final_color);
        g.setPaint(linePaint);
    }

    /**
     * Returns the coordinate index of the nearest coordinate to the provided
     * screen coordinates if within hitTolerance pixels.
     * 
     * @param xD
     *            The x screen coordinate.
     * @param yD
     *            The y screen coordinate.
     * @return An int index representing the nearest coordinate to the given
     *         point. If no coordinate is within hitTolerance pixels of the
     *         provided screen coordinates, -1 is returned.
     */
    protected int findCoordIndex(double xD, double yD) {
        int i = nearestPointIndex(xD, yD, hitTolerance);
        // This converts a point index into the coordinates index of its x value. Point 3 becomes
        // 6, and a miss stays -1.
        int idx = (i != -1) ? 2 * i : -1;
        return idx;
    }

    /**
     * Returns the index of the nearest point if within tol distance of xD, yD,
     * or -1 if there is none.
     */
    protected int nearestPointIndex(double xD, double yD, double tol) {
        double dist = Double.MAX_VALUE;
        int index = -1;

        if (curvePoints != null) {
            for (int i = 0; i < curvePoints.length; ++i) {
                final double tmp = distanceToPointIndex(xD, yD, i);
                // A strict comparison keeps the earlier index on ties. NaN distances fail both
                // tests and are skipped.
                if (tmp <= tol && tmp < dist) {
                    dist = tmp;
                    index = i;
                }
            }
        }

        return index;
    }

    /**
     * Returns the distance between the given point and the curve point at the
     * given index, or Double.NaN if there is no such curve point.
     * 
     * @param xD
     *            The x-coordinate value of the point.
     * @param yD
     *            The y-coordinate value of the point.
     * @param otherIndx
     *            the index of the curve point.
     * @return the distance, or Double.NaN as described above.
     */
    protected double distanceToPointIndex(double xD, double yD, int otherIndx) {
        double dist = Double.NaN;
        if ((curvePoints != null) && (0 <= otherIndx && otherIndx < curvePoints.length)
                && (curvePoints[otherIndx] != null)) {
            dist = pointDistance(xD, yD, curvePoints[otherIndx].x, curvePoints[otherIndx].y);
        }
        return dist;
    }

    /**
     * Returns the distance between two points.
     * 
     * @param xD
     *            The x-coordinate value of the first point.
     * @param yD
     *            The y-coordinate value of the first point.
     * @param x
     *            The x-coordinate value of the second point.
     * @param y
     *            The y-coordinate value of the second point.
     * @return The distance between the two points.
     */
    protected static double pointDistance(double xD, double yD, double x, double y) {
        final double dx = x - xD;
        final double dy = y - yD;
        return Math.sqrt((dx * dx) + (dy * dy));
    }

    /**
     * Renders the control point handles for the curve as small squares at the
     * given points.
     * 
     * @param g
     *            The Graphics2D handle of interest.
     */
    private void drawHandles(Graphics2D g) {
        for (int i = 0; i < curvePoints.length; i++) {

            if (curvePoints[i] == null) {
                logger.debug("Curve point is NULL at index " + i);
                continue;
            }

            // The active handle is one size larger: a 9-pixel square over a 7-pixel fill, instead
            // of 7 over 5. The black square is drawn first so the fill sits inside a dark border.
            if (i == getActiveCoordIndex()) {
                drawHandle(g, i, 5, 9, blackColor, thickOutlineStroke);
                drawHandle(g, i, 4, 7, handleColor, thinStroke);
            }
            else {
                drawHandle(g, i, 4, 7, blackColor, thickOutlineStroke);
                drawHandle(g, i, 3, 5, whiteColor, thinStroke);
            }

            if (logger.debugIsEnabled())
                drawIndexLabel(g, i);
        }
    }

    private void drawIndexLabel(Graphics2D g, int i) {
        Color originalColor = g.getColor();
        g.setColor(Color.GREEN);

        int label_x = (int) curvePoints[i].x + 10;
        int label_y = (int) curvePoints[i].y;

        g.drawString(Integer.toString(i), label_x, label_y);
        g.setColor(originalColor);
    }

    /**
     * Draws a square handle centered on the curve point at the given index.
     * 
     * @param g
     *            the Graphics2D to paint to
     * @param index
     *            the curve point index
     * @param offset
     *            the offset of the square's corner from the point
     * @param size
     *            the side length of the square
     * @param color
     *            the fill color
     * @param stroke
     *            the stroke to use
     */
    private void drawHandle(Graphics2D g, int index, int offset, int size, Color color, Stroke stroke) {
        final Color origColor = g.getColor();
        final Stroke origStroke = g.getStroke();
        final Paint origPaint = g.getPaint();

        final int holderIndex = getSelectedIndex();
        final Point2D.Double my_pt = new Point2D.Double(curvePoints[index].x, curvePoints[index].y);
        final float[] gradientRGBA = color.getComponents(new float[4]);

        g.setColor(color);
        g.setStroke(stroke);

        if (holderIndex > -1) {
            // Passing the same point twice makes both gradient ends use that point's shading.
            paintSegment(g, gradientRadius(), holderIndex, gradientRGBA, my_pt, my_pt);
        }

        g.fillRect((int) curvePoints[index].x - offset, (int) curvePoints[index].y - offset, size, size);
        g.setColor(origColor);
        g.setStroke(origStroke);
        g.setPaint(origPaint);
    }

    /**
     * Renders the selection bounds.
     * 
     * @param g
     *            The Graphics2D handle of interest.
     */
    private void drawBounds(Graphics2D g) {
        java.awt.Color color = g.getColor();
        java.awt.Stroke originalStroke = g.getStroke();
        if (curveShape != null) {
            g.setColor(translucentGray);
            g.setStroke(boundsStroke);
            Rectangle bounds = curveShape.getBounds();
            // The frame is drawn only when both sides exceed 20 pixels. The move handle is drawn
            // regardless of size.
            if (bounds.getWidth() > boundsMinSize && bounds.getHeight() > boundsMinSize) {
                g.drawRect(bounds.x - 1, bounds.y - 1, bounds.width + 2, bounds.height + 2);
            }

            drawMoveHandle(g, bounds);
        }
        g.setColor(color);
        g.setStroke(originalStroke);
    }

    private void drawMoveHandle(Graphics2D g, Rectangle bounds) {
        // Without an icon, the bounds are emptied so isOverMoveHandle never reports a hit.
        if (moveHandleIcon == null) {
            logger.warn("No move handle icon found, curved MPR curves will not be moveable.");
            moveHandleBounds.setBounds(0, 0, 0, 0);
            return;
        }

        java.awt.Color color = g.getColor();
        java.awt.Stroke originalStroke = g.getStroke();

        final int iconWidth = moveHandleIcon.getIconWidth();
        final int iconHeight = moveHandleIcon.getIconHeight();
        final int lineWidth = (int) ((BasicStroke) boundsStroke).getLineWidth();

        final int XPADDING = lineWidth;
        final int YBOTTOMPADDING = lineWidth;
        final int YTOPPADDING = lineWidth;

        // Calculate how big the handle actually is. If it is larger than the
        // bounds we want to inflate the selectionBounds.
        final int inflateWidth = iconWidth + XPADDING;
        // With a 16x16 icon and a stroke width of 3, the handle is 19 wide and 16+3+3-1 = 21 high.
        final int inflateHeight = iconHeight + YTOPPADDING + YBOTTOMPADDING - 1; // -1
                                                                                 // is
                                                                                 // adjustment
                                                                                 // as
                                                                                 // connection
                                                                                 // border
                                                                                 // for
                                                                                 // move
                                                                                 // handle

        // Determine the inflated bounds if necessary. Inflated bounds are used
        // for hit testing.
        final int inflatedX = bounds.x - inflateWidth - XPADDING;
        final int inflatedY = bounds.y - 2;

        moveHandleBounds.setBounds(inflatedX, inflatedY, inflateWidth, inflateHeight);

        g.setStroke(boundsStroke);
        // The fill uses whatever color the caller set, which is translucent gray when called from
        // drawBounds.
        g.fillRect(moveHandleBounds.x, moveHandleBounds.y, moveHandleBounds.width, moveHandleBounds.height);
        g.drawImage(moveHandleIcon.getImage(), inflatedX + XPADDING, inflatedY + YTOPPADDING, null);

        g.setStroke(originalStroke);
        g.setColor(color);
    }

    public boolean isOverMoveHandle(Point p) {
        return moveHandleBounds.contains(p);
    }

    /**
     * Updates the curve shape representation.
     */
    private void updateCurveShape() {

        // Only use spline fit if there are more than two
        // points and the first and third points differ.
        if (coordinates.length > 4 && (curvePoints[0].x != curvePoints[2].x || curvePoints[0].y != curvePoints[2].y)) {
            curveShape = GeometryUtils.splinePath(curvePoints, 1.0);
        }
    }

    private boolean isStraightLine() {
        // This is true only for exactly three points that all share the same coordinates.
        return (coordinates.length == 6 && coordinates[0] == coordinates[2] && coordinates[1] == coordinates[3]
                && coordinates[2] == coordinates[4] && coordinates[3] == coordinates[5]);
    }

    /**
     * Tests whether this object is 'hit' by a point at location. A point hits
     * this object if it is near one of its points or inside its inflated
     * bounds.
     * 
     * @param xD
     *            the x coordinate to test.
     * @param yD
     *            the y coordinate to test.
     * @return true if the point hits this object.
     */
    @Override
    public boolean hitTest(double xD, double yD) {

        prepareHitTest();
        // Hits are possible only after a paint has built the curve. Inside hitBounds counts as a
        // hit even far from the drawn line.
        if (curvePoints != null && curveShape != null) {
            if (findCoordIndex(xD, yD) >= 0)
                return true;
            else if (hitBounds != null && hitBounds.contains(xD, yD))
                return true;
        }
        return false;
    }

    /**
     * Returns the index of the coordinate hit by a point at location.
     * 
     * @param xD
     *            the x coordinate to test.
     * @param yD
     *            the y coordinate to test.
     * @return int index of coordinate hit or -1 if none found
     */
    @Override
    public int hitTestIndex(double xD, double yD) {
        prepareHitTest();

        return findCoordIndex(xD, yD); // index into coordinates array for x
                                       // value
    }

    /**
     * Moves all points of this object by the distance between the begin point
     * and the display point.
     * 
     * @param beginPoint
     *            - Point where the drag started
     * @param displayPoint
     *            - Point in display space
     * @param dragContext
     *            - The drag context to use for translations
     * @param imageInfo
     *            - The PixelDataState of interest
     */
    @Override
    public void drag(Point beginPoint, Point displayPoint, DisplayAreaState dragContext, PixelDataState imageInfo) {
        beginEdit(beginPoint.x, beginPoint.y);
        // This moves every coordinate, using the view size recorded by the last paint.
        dragPoints(beginPoint, displayPoint, new Dimension(viewWidth, viewHeight), dragContext, 0, coordinates.length,
                imageInfo);
    }

    /**
     * Creates a new coordinate pair from the given point and stores it at the
     * given index.
     * 
     * @param controlPointIndex
     *            the position in the coordinates array to replace.
     * @param displayPoint
     *            the new display point.
     * @param dragContext
     *            the context to use for coordinate normalization.
     * @param imageInfo
     *            the imageInfo of interest.
     */
    @Override
    public void moveControlPoint(int controlPointIndex, Point beginPoint, Point displayPoint, DisplayAreaState dragContext,
            PixelDataState imageInfo) {
        beginEdit(beginPoint.x, beginPoint.y);

        // controlPointIndex is the x slot in coordinates, as returned by hitTestIndex, and x and y
        // are written as a pair.
        if (coordsNormalized) {
            final Point2D.Double normalizedOrigin = dragContext.screenToImagePoint(imageInfo, displayPoint);
            final Point2D.Double normalizedPoint = imageInfo.imageToScreen(normalizedOrigin);
            coordinates[controlPointIndex] = normalizedPoint.x;
            coordinates[controlPointIndex + 1] = normalizedPoint.y;
        }
        else {
            // This is the inverse of pointAt: 400 pixels in an 800-wide view is stored as 0.5.
            coordinates[controlPointIndex] = (double) displayPoint.x / viewWidth;
            coordinates[controlPointIndex + 1] = (double) displayPoint.y / viewHeight;
        }
    }

    /**
     * Updates coordinates from current curve points.
     * 
     * @param viewSize
     *            the Dimension of the current viewport.
     * @param visibleImageState
     *            the VisibleImageState of interest.
     */
    @Override
    public void updateCoords(Dimension viewSize, VisibleImageState visibleImageState, boolean applyCoordNormalization) {

        // curvePoints must already be filled by a paint, and coordinates must hold two values per
        // curve point. The flag is switched together with the values so pointAt reads them the
        // same way.
        if (applyCoordNormalization) {
            PixelDataState imageInfo = visibleImageState.getImageInfo();
            coordsNormalized = true;
            for (int i = 0; i < curvePoints.length; i++) {
                final Point2D.Double normalizedOrigin = visibleImageState.getLayout().screenToImage(imageInfo,
                        curvePoints[i]);
                Point2D.Double normalizedPoint = imageInfo.imageToScreen(normalizedOrigin);
                coordinates[2 * i] = normalizedPoint.x;
                coordinates[2 * i + 1] = normalizedPoint.y;
            }
        }
        else {
            coordsNormalized = false;
            for (int i = 0; i < curvePoints.length; i++) {
                double x = curvePoints[i].x / viewSize.width;
                double y = curvePoints[i].y / viewSize.height;

                coordinates[2 * i] = x;
                coordinates[2 * i + 1] = y;
            }
        }
    }

    /**
     * The result is an insertion position, not a point index. 0 means before the first point,
     * curvePoints.length means after the last, and i in between means the midpoint of points i-1
     * and i. Integer.MIN_VALUE means nothing is close enough, or there are fewer than two points
     * or no mouse location.
     */
    public int nearestControlIndex(Point mouseLoc) {
        if (curvePoints == null || coordinates == null || coordinates.length < 4 || mouseLoc == null) {
            return Integer.MIN_VALUE;
        }

        final int endIndex = curvePoints.length;

        double dist = distanceFromMouse(mouseLoc, curvePoints[0].x, curvePoints[0].y);
        int index = 0;

        final double endDist = distanceFromMouse(mouseLoc, curvePoints[endIndex - 1].x, curvePoints[endIndex - 1].y);
        // The end point replaces the start point only if strictly closer. On a tie the start wins,
        // and any midpoint wins only if strictly closer still.
        if (endDist < dist) {
            dist = endDist;
            index = endIndex;
        }

        for (int i = 1; i < endIndex; i++) {
            double d = distanceFromMouse(mouseLoc, (curvePoints[i - 1].x + curvePoints[i].x) / 2.0,
                    (curvePoints[i - 1].y + curvePoints[i].y) / 2.0);
            if (d < dist) {
                dist = d;
                index = i;
            }
        }

        // This is a fixed 50-unit limit in view space, independent of hitTolerance.
        double TOLERANCE = 50.0;
        if (dist > TOLERANCE) {
            index = Integer.MIN_VALUE;
        }

        return index;
    }

    private double distanceFromMouse(Point mouseLoc, double x, double y) {
        final double x_diff = x - mouseLoc.x;
        final double y_diff = y - mouseLoc.y;

        double dist = Math.sqrt((x_diff * x_diff) + (y_diff * y_diff));
        return dist;
    }

    /**
     * Returns the type name of this GraphicsObject subclass (i.e. "line" for a
     * LineGraphicsObject).
     * 
     * @return the type name.
     */
    @Override
    public String toString() {
        return TYPE_NAME;
    }

    public List<Point2D.Double> getPathPoints() {
        return pathPoints;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public boolean getGradientEnabled() {
        return gradientEnabled;
    }

    public void setGradientEnabled(boolean enabled) {
        gradientEnabled = enabled;
    }

    @Override
    public void appendPoints(StringBuffer str, int indent) {
        // The points come from the shared PointStore, not from this object's coordinates.
        List<Point3d> points = PointStore.getPoints();
        if (str != null && points != null) {
            // An indent of -1 turns off indentation. Otherwise nested points go two levels deeper,
            // at two spaces per level.
            int depth = indent == -1 ? -1 : indent + 2;

            for (Point3d point : points) {
                appendPoint3D(str, point, depth);
            }
        }
    }

    @SuppressWarnings("boxing")
    private void appendPoint3D(StringBuffer str, Point3d point, int indent) {
        str.append("\n");
        if (indent != -1) {
            for (int i = 0; i < indent; i++) {
                str.append("  ");
            }
        }
        str.append("<Point3D x=\"").append(PresentationXmlWriter.formatDecimal(point.x, 4)).append("\" y=\"")
                .append(PresentationXmlWriter.formatDecimal(point.y, 4)).append("\" z=\"")
                .append(PresentationXmlWriter.formatDecimal(point.z, 4)).append("\"/>");
    }

    @Override
    @SuppressWarnings("boxing")
    public void appendAttributes(StringBuffer str) {
        List<Point3d> points = PointStore.getPoints();
        // The attributes are written only when the store holds at least one point.
        if (str != null && points != null && !points.isEmpty()) {
            str.append(" numPoints4d=\"").append(points.size()).append("\"");
            str.append(" cMPROrientation=\"").append(orientation).append("\"");
        }
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * The fade radius is fixed at 20 units of the compared item value.
     */
    private float gradientRadius() {
        return gradientWidth;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public ShiftMode getShiftMode() {
        return shiftMode;
    }

    public void setShiftMode(ShiftMode shiftMode) {
        this.shiftMode = shiftMode;
    }

    public void setMoveHandleIcon(ImageIcon moveHandleIcon) {
        this.moveHandleIcon = moveHandleIcon;
    }

    public void setControlPoints(ArrayList<Point2D.Double> controlPoints) {
        this.controlPoints = controlPoints;
    }

    public void setShowTickMarks(boolean showTickMarks) {
        this.showTickMarks = showTickMarks;
    }

    public void setShowShiftIndicator(boolean showShiftIndicator) {
        this.showShiftIndicator = showShiftIndicator;
    }

    public void setHighlightIndex(int highlightIndex) {
        this.highlightIndex = highlightIndex;
    }

    /**
     * Field initializers run after super() and before any constructor body, so this listener
     * already exists when the main constructor registers it. Only the main constructor registers
     * it; copies made by the copy constructor never get fullscreen lock changes.
     */
    private NamedPropertyListener fullscreenListener = new NamedPropertyListener() {

        /**
         * Reacts to viewer fullscreen changes.
         */
        @Override
        public void propertyChange(final PropertyChangeEvent ev) {
            if (ev instanceof ViewerEvent) {
                final ViewerEvent event = (ViewerEvent) ev;
                // Fullscreen unlocks the curve for editing, and leaving fullscreen locks it again.
                // Other viewer event types leave the lock state alone.
                if (event.getType() == ViewerEvent.ViewerEventType.FULLSCREEN_ACTIVATED) {
                    CurvedMPRLineGraphicObject.this.setLocked(false);
                }
                else if (event.getType() == ViewerEvent.ViewerEventType.FULLSCREEN_TERMINATED) {
                    CurvedMPRLineGraphicObject.this.setLocked(true);
                }
            }
        }

        @Override
        public String getName() {
            return "CurvedMPRLineGraphicObject : fullscreenListener";
        }
    };

}
