/*
 * Builds a lateral pelvic tilt measurement from two user points and five child graphic objects.
 * Two horizontal distance lines run from the points to the vertical through their midpoint, and a
 * vertical height line joins those line ends. Two angle objects replace the height line when
 * showAngleInsteadOfDistance is set. The points array keeps the two user points as x1,y1,x2,y2,
 * copied from the distance lines' start points. Hit tests pick a displayed child into
 * selectedObject, and drags forward to that child before storeHandlePoints and updateGeometry
 * rebuild the rest. Property setters broadcast to every child, and XML persistence saves points
 * and the angle flag through xmlStore, then restores them by setting the first and then the second
 * point.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.model.internalpstate.annotation.AnnotationTracker;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.core.lang.ArrayUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

import org.xml.sax.Attributes;

public class LateralPelvicTiltAnnotation extends AbstractGraphicObject {

    private static final Logger logger = LoggerFactory.getInstance("jx.dicom.pstate.lateralPelvicTilt");
    private static final String logPrefix = "LateralPelvicTiltGraphicObject: ";

    private static final String attributesErrorMessage =
            "Lateral Pelvic Tilt annotation attributes could not be restored from xml";
    private static final String graphicRestoreErrorMessage =
            "Restoring graphic data from xml failed. Annotation will not be visible";
    private static final String angleFlagRestoreWarning =
            "Restoring attribute that determines whether to show distace or angle failed from xml failed. " +
                    "Distance is used as default";

    /**
     * Prefix for coordinate log entries after a drag; the line separator puts each point's
     * description on its own line.
     */
    private static final String updateLogPrefix = logPrefix + "Update of coordinates after manipulation."
            + System.lineSeparator() + " ";

    /**
     * Receives the user points (and in distance mode the height-line ends) after each drag, but
     * only while it reports itself enabled.
     */
    AnnotationTracker reporter;

    private static final int BASE_THICKNESS = 0;
    private static final int HIGHLIGHT_THICKNESS = 2;

    /**
     * Each handle is a 7-pixel black square overlaid by a centred 5-pixel white square, leaving a
     * 1-pixel black border.
     */
    private static final Color handleBorderColor = Color.BLACK;
    private static final int handleBorderSize = 7;
    private static final Color handleFillColor = Color.WHITE;
    private static final int handleFillSize = 5;
    GraphicObjectPersistenceService xmlStore;
    /**
     * Holds the five children in creation order: first distance, second distance, height
     * difference, first angle, second angle. Hit testing, broadcasting and drawing all walk this
     * list.
     */
    ArrayList<AbstractGraphicObject> graphicObjects;

    private LineAnnotation firstDistanceLine;
    private LineAnnotation secondDistanceLine;
    LineAnnotation heightDifferenceLine;
    AngleAnnotation2 firstAngleLine;
    AngleAnnotation2 secondAngleLine;
    boolean showAngleInsteadOfDistance = false;

    /**
     * Set by hitTest and hitHandle and read by drag and dragHandle; while empty, a drag only
     * recomputes the geometry from the current points.
     */
    Optional<AbstractGraphicObject> selectedObject = Optional.empty();

    public LateralPelvicTiltAnnotation(GraphicObjectPersistenceService xmlStore) {

        this.xmlStore = xmlStore;
        this.reporter = AnnotationTracker.getInstance();

        setNameFrom(AnnotationType.LATERAL_PELVIC_TILT);
        // Sizes points from the annotation type's dimension count times two coordinates;
        // storeHandlePoints and the XML code use indices 0 to 3 of it.
        setPoints2(new double[AnnotationType.LATERAL_PELVIC_TILT.getDimensions() * 2]);

        createGraphicObjects();
    }

    /**
     * Only the height line gets this object as owner and keeps its label; the distance lines hide
     * theirs, and both angle objects start hidden until angle mode calls updateGeometry.
     */
    private void createGraphicObjects() {

        graphicObjects = new ArrayList<>();

        firstDistanceLine = new LineAnnotation();
        firstDistanceLine.setPoints2(new double[AnnotationType.DISTANCE.getDimensions() * 2]);
        firstDistanceLine.setLabelShown(false);
        firstDistanceLine.clearSize();
        graphicObjects.add(firstDistanceLine);

        secondDistanceLine = new LineAnnotation();
        secondDistanceLine.setPoints2(new double[AnnotationType.DISTANCE.getDimensions() * 2]);
        secondDistanceLine.setLabelShown(false);
        secondDistanceLine.clearSize();
        graphicObjects.add(secondDistanceLine);

        heightDifferenceLine = new LineAnnotation();
        heightDifferenceLine.setOwner(this);
        heightDifferenceLine.setPoints2(new double[AnnotationType.DISTANCE.getDimensions() * 2]);
        heightDifferenceLine.clearSize();
        graphicObjects.add(heightDifferenceLine);

        firstAngleLine = new AngleAnnotation2();
        firstAngleLine.setPoints2(new double[AnnotationType.ANGLE.getDimensions() * 2]);
        firstAngleLine.clearSize();
        firstAngleLine.setDrawable(false);
        graphicObjects.add(firstAngleLine);

        secondAngleLine = new AngleAnnotation2();
        secondAngleLine.setPoints2(new double[AnnotationType.ANGLE.getDimensions() * 2]);
        secondAngleLine.clearSize();
        secondAngleLine.setDrawable(false);
        graphicObjects.add(secondAngleLine);
    }

    /**
     * Mouse events are ignored here; interaction arrives through hitTest, hitHandle, drag and
     * dragHandle.
     */
    @Override
    public void handleMouseEvent(MouseEvent e) {
    }

    private void toggleAngleMode() {

        showAngleInsteadOfDistance = !showAngleInsteadOfDistance;
        updateGeometry();
    }

    @Override
    public void setRelativeDisplay(boolean isRelative) {

        // Children get the new value before the composite itself, and the same pattern holds for
        // each broadcasting setter below.
        graphicObjects.forEach(graphicObject -> graphicObject.setRelativeDisplay(isRelative));
        super.setRelativeDisplay(isRelative);
    }

    @Override
    public void setResizable(boolean isResizable) {

        graphicObjects.forEach(graphicObject -> graphicObject.setResizable(isResizable));
        super.setResizable(isResizable);
    }

    @Override
    public void setVisible(boolean isVisible) {

        graphicObjects.forEach(graphicObject -> graphicObject.setVisible(isVisible));
        super.setVisible(isVisible);
    }

    @Override
    public void setLabel(String label) {

        graphicObjects.forEach(graphicObject -> graphicObject.setLabel(label));
        super.setLabel(label);
    }

    @Override
    public void setUid(String uid) {

        graphicObjects.forEach(graphicObject -> graphicObject.setUid(uid));
        super.setUid(uid);
    }

    @Override
    public void setComment(String comment) {

        graphicObjects.forEach(graphicObject -> graphicObject.setComment(comment));
        super.setComment(comment);
    }

    @Override
    public void markModified() {

        graphicObjects.forEach(AbstractGraphicObject::markModified);
        super.markModified();
    }

    @Override
    public boolean hitTest(double pixelX, double pixelY) {

        // Replaces the selection on every call, so a miss clears it and a later drag then moves no
        // child.
        selectedObject = graphicObjects.stream()
                .filter(Annotation::isDisplayed)
                .filter(graphicObject -> graphicObject.hitTest(pixelX, pixelY))
                .findAny();

        return selectedObject.isPresent();
    }

    @Override
    public int hitHandle(double pixelX, double pixelY) {

        // Unlike hitTest, a miss here returns -1 and leaves the previous selection in place.
        Optional<AbstractGraphicObject> selectableObject = graphicObjects.stream()
                .filter(Annotation::isDisplayed)
                .filter(graphicObject -> graphicObject.hitHandle(pixelX, pixelY) != -1)
                .findAny();

        if (selectableObject.isPresent()) {

            selectedObject = Optional.of(selectableObject.get());

            // The child's own handle index is returned, so a later dragHandle call passes an index
            // in that child's numbering.
            return selectedObject.get().hitHandle(pixelX, pixelY);
        }

        return -1;
    }

    @Override
    public void drag(Point oldPoint, Point newPoint,
                           DisplayAreaState layout, PixelDataState viewport) {

        selectedObject.ifPresent(graphicObject ->
                graphicObject.drag(oldPoint, newPoint, layout, viewport));

        // The child may have moved a user point, so the points array is refreshed from the
        // distance lines before the dependent lines are recomputed from it.
        storeHandlePoints();
        updateGeometry();

        if (reporter.isEnabled()) {
            reportPoints();
        }
    }

    @Override
    public void dragHandle(int handleIndex, Point oldPoint, Point newPoint,
                             DisplayAreaState layout, PixelDataState viewport) {

        selectedObject.ifPresent(graphicObject ->
                graphicObject.dragHandle(handleIndex, oldPoint, newPoint, layout, viewport));

        storeHandlePoints();
        updateGeometry();

        if (reporter.isEnabled()) {
            reportPoints();
        }
    }

    /**
     * Copies the start points of the two distance lines into points, which is what appendTo
     * persists.
     */
    private void storeHandlePoints() {

        points[0] = getFirstPoint().getX();
        points[1] = getFirstPoint().getY();
        points[2] = getSecondPoint().getX();
        points[3] = getSecondPoint().getY();
    }

    @Override
    public void draw(Graphics g, Dimension dim, Point2D.Double panZoom,
                     Point2D.Double scale, VisibleImageState imageState, boolean safeEntityBorder) {

        // Screen coordinates are rebuilt on each draw by concatenating those of every displayed
        // child that is a LineAnnotation, in list order.
        screenX = null;
        screenY = null;

        graphicObjects.stream()
                .filter(Annotation::isDisplayed)
                .forEach(annotation -> {
                    annotation.draw(g, dim, panZoom, scale, imageState, safeEntityBorder);
                    if (annotation instanceof LineAnnotation lineAnnotation) {
                        screenX = ArrayUtils.addAll(screenX, lineAnnotation.screenXs);
                        screenY = ArrayUtils.addAll(screenY, lineAnnotation.screenYs);
                    }
                });

        // Handles are drawn only for a selected, writable annotation and sit on the two user
        // points, not on the children's own handles.
        if (selected && !isReadOnly()) {
            drawHandles(g, imageState.getViewport(), imageState.getLayout());
        }
    }

    private void drawHandles(Graphics graphics,
                             PixelDataState imageData, DisplayAreaState layout) {

        ArrayList<Point> handlePoints = computeHandlePoints(imageData, layout);

        Color oldColor = graphics.getColor();

        handlePoints.forEach((Point point) -> {

            graphics.setColor(handleBorderColor);
            graphics.fillRect(point.x - handleBorderSize/2, point.y - handleBorderSize/2,
                    handleBorderSize, handleBorderSize);

            graphics.setColor(handleFillColor);
            graphics.fillRect(point.x - handleFillSize/2, point.y - handleFillSize/2,
                    handleFillSize, handleFillSize);
        });

        graphics.setColor(oldColor);
    }

    /**
     * Maps each user point from image to screen coordinates and rounds to the nearest pixel.
     * Example: 10.5 and 10.4 become 10 (rint picks the even value on a tie) and 10.
     */
    private ArrayList<Point> computeHandlePoints(PixelDataState imageData,
                                                 DisplayAreaState layout) {

        ArrayList<Point> handlePoints = new ArrayList<>();

        Point2D.Double[] handles = new Point2D.Double[] {getFirstPoint(), getSecondPoint()};

        Arrays.asList(handles)
                .forEach(handle -> {

                    Point2D.Double handlePoint = new Point2D.Double(handle.getX(), handle.getY());

                    GeometryUtil.mapPoint(handlePoint, imageData, null, layout, true);

                    handlePoints.add(new Point((int) Math.rint(handlePoint.getX()), (int) Math.rint(handlePoint.getY())));
                });

        return handlePoints;
    }

    /**
     * Collapses the first distance line to zero length at the point. Unlike setSecondPoint it does
     * not recompute the geometry, so the first point should be set before the second.
     */
    public void setFirstPoint(Point2D.Double point) {

        this.points[0] = point.getX();
        this.points[1] = point.getY();
        firstDistanceLine.getPoints2()[0] = point.getX();
        firstDistanceLine.getPoints2()[1] = point.getY();
        firstDistanceLine.getPoints2()[2] = point.getX();
        firstDistanceLine.getPoints2()[3] = point.getY();
        firstDistanceLine.clearSize();
    }

    public Point2D.Double getFirstPoint() {
        return new Point2D.Double(firstDistanceLine.getPoints2()[0], firstDistanceLine.getPoints2()[1]);
    }

    Point2D.Double getFirstLineEnd() {

        return new Point2D.Double(firstDistanceLine.getPoints2()[2], firstDistanceLine.getPoints2()[3]);
    }

    public void setSecondPoint(Point2D.Double point) {

        points[2] = point.getX();
        points[3] = point.getY();
        secondDistanceLine.getPoints2()[0] = point.getX();
        secondDistanceLine.getPoints2()[1] = point.getY();
        secondDistanceLine.getPoints2()[2] = point.getX();
        secondDistanceLine.getPoints2()[3] = point.getY();
        secondDistanceLine.clearSize();
        // Both user points are known now, so the distance, height and angle children are rebuilt
        // from them.
        updateGeometry();
    }

    /**
     * Builds all dependent lines from the two user points. Example: points (10,50) and (90,70)
     * have midpoint (50,60), giving distance lines (10,50)-(50,50) and (90,70)-(50,70) and a
     * height line (50,50)-(50,70). When the midpoint Optional is empty nothing changes. The mode
     * flag then shows either the height line or the two angle objects, never both.
     */
    private void updateGeometry() {

        GeometryUtils.midpoint(getFirstPoint(), getSecondPoint())
                .ifPresent(middle -> {

                    Point2D.Double firstLineEnd = new Point2D.Double();
                    firstLineEnd.x = middle.getX();
                    firstLineEnd.y = getFirstPoint().getY();
                    setFirstDistanceEnd(firstLineEnd);

                    Point2D.Double secondLineEnd = new Point2D.Double();
                    secondLineEnd.x = middle.getX();
                    secondLineEnd.y = getSecondPoint().getY();
                    setSecondDistanceEnd(secondLineEnd);

                    setHeightLineStart(firstLineEnd);
                    setHeightLineEnd(secondLineEnd);

                    if (showAngleInsteadOfDistance) {

                        heightDifferenceLine.setDrawable(false);
                        updateAngleLines(middle);

                    } else {

                        heightDifferenceLine.setDrawable(true);
                        setAngleLinesEnabled(false);
                    }
                });
    }

    /**
     * Each angle gets the distance-line end, the user point and the midpoint, so with the example
     * above the first angle uses (50,50), (10,50) and (50,60).
     */
    private void updateAngleLines(Point2D.Double middle) {

        setAnglePoints(firstAngleLine, getFirstLineEnd(), getFirstPoint(), middle);
        firstAngleLine.clearSize();

        setAnglePoints(secondAngleLine, getSecondLineEnd(), getSecondPoint(), middle);
        secondAngleLine.clearSize();

        setAngleLinesEnabled(true);
    }

    /**
     * Fills the six-value point array as three x,y pairs in the order line end, root, middle.
     */
    private void setAnglePoints(AngleAnnotation2 lineAnnotation,
                                Point2D.Double lineEnd, Point2D.Double lineRoot, Point2D.Double middle) {

        lineAnnotation.getPoints2()[0] = lineEnd.getX();
        lineAnnotation.getPoints2()[1] = lineEnd.getY();
        lineAnnotation.getPoints2()[2] = lineRoot.getX();
        lineAnnotation.getPoints2()[3] = lineRoot.getY();
        lineAnnotation.getPoints2()[4] = middle.getX();
        lineAnnotation.getPoints2()[5] = middle.getY();
    }

    private void setAngleLinesEnabled(boolean isEnabled) {

        firstAngleLine.setDrawable(isEnabled);
        secondAngleLine.setDrawable(isEnabled);
    }

    private void setFirstDistanceEnd(Point2D.Double point) {

        firstDistanceLine.getPoints2()[2] = point.getX();
        firstDistanceLine.getPoints2()[3] = point.getY();
        firstDistanceLine.clearSize();
    }

    private void setSecondDistanceEnd(Point2D.Double point) {

        secondDistanceLine.getPoints2()[2] = point.getX();
        secondDistanceLine.getPoints2()[3] = point.getY();
        secondDistanceLine.clearSize();
    }

    /**
     * Collapses the height line to the given point; setHeightLineEnd then supplies its other end.
     */
    private void setHeightLineStart(Point2D.Double point) {

        heightDifferenceLine.getPoints2()[0] = point.getX();
        heightDifferenceLine.getPoints2()[1] = point.getY();
        heightDifferenceLine.getPoints2()[2] = point.getX();
        heightDifferenceLine.getPoints2()[3] = point.getY();
        heightDifferenceLine.clearSize();
    }

    public Point2D.Double getHeightLineStart() {
        return new Point2D.Double(heightDifferenceLine.getPoints2()[0], heightDifferenceLine.getPoints2()[1]);
    }

    private void setHeightLineEnd(Point2D.Double point) {

        heightDifferenceLine.getPoints2()[2] = point.getX();
        heightDifferenceLine.getPoints2()[3] = point.getY();
        heightDifferenceLine.clearSize();
    }

    public Point2D.Double getHeightLineEnd() {
        return new Point2D.Double(heightDifferenceLine.getPoints2()[2], heightDifferenceLine.getPoints2()[3]);
    }

    public Point2D.Double getSecondPoint() {
        return new Point2D.Double(secondDistanceLine.getPoints2()[0], secondDistanceLine.getPoints2()[1]);
    }

    Point2D.Double getSecondLineEnd() {

        return new Point2D.Double(secondDistanceLine.getPoints2()[2], secondDistanceLine.getPoints2()[3]);
    }

    @Override
    public boolean equals(Object other) {

        if (this == other) {
            return true;
        }

        // Equal only when the inherited state matches and both hold matching children.
        if (other != null && other instanceof LateralPelvicTiltAnnotation) {

            LateralPelvicTiltAnnotation otherLateralPelvicTiltGraphicObject = (LateralPelvicTiltAnnotation) other;

            return super.equals(other)
                    && sameGraphicObjects(otherLateralPelvicTiltGraphicObject);
        }

        return false;
    }

    /**
     * Requires equal list sizes and an equal child somewhere in the other list for each child;
     * position is ignored, and repeated children are not counted.
     */
    private boolean sameGraphicObjects(LateralPelvicTiltAnnotation other) {

        if (graphicObjects.size() != other.graphicObjects.size()) {
            return false;
        }

        return graphicObjects.stream()
                .allMatch(graphicObject -> other.graphicObjects.stream()
                        .anyMatch(graphicObject::equals));
    }

    @Override
    public int hashCode() {

        // Adds the children's hash codes to the inherited one, ignoring order like
        // sameGraphicObjects. The sum wraps on int overflow, and the AtomicInteger only serves as
        // a mutable total inside the lambda.
        AtomicInteger hashCode = new AtomicInteger(super.hashCode());

        graphicObjects.forEach(graphicObject ->
                hashCode.addAndGet(graphicObject.hashCode()));

        return hashCode.get();
    }

    @Override
    protected void copyStateTo(AbstractGraphicObject newObject) {

        // Children are cloned into the copy before the inherited state is copied, and only when
        // the target is of this type.
        if (newObject instanceof LateralPelvicTiltAnnotation lateralPelvicTiltGraphicObject) {
            copyLines(lateralPelvicTiltGraphicObject);
        }

        super.copyStateTo(newObject);
    }

    private void copyLines(LateralPelvicTiltAnnotation newObject) {

        // The target gets a fresh list and fresh field references, so its list and fields do not
        // point at this object's children.
        newObject.graphicObjects = new ArrayList<>();

        newObject.firstDistanceLine = (LineAnnotation) firstDistanceLine.clone();
        newObject.graphicObjects.add(newObject.firstDistanceLine);

        newObject.secondDistanceLine = (LineAnnotation) secondDistanceLine.clone();
        newObject.graphicObjects.add(newObject.secondDistanceLine);

        newObject.heightDifferenceLine = (LineAnnotation) heightDifferenceLine.clone();
        newObject.graphicObjects.add(newObject.heightDifferenceLine);

        newObject.firstAngleLine = (AngleAnnotation2) firstAngleLine.clone();
        newObject.graphicObjects.add(newObject.firstAngleLine);

        newObject.secondAngleLine = (AngleAnnotation2) secondAngleLine.clone();
        newObject.graphicObjects.add(newObject.secondAngleLine);
    }

    @Override
    public void appendTo(StringBuilder builder) {

        // Writes the data points first and then the angle flag, both as attributes through
        // xmlStore.
        appendDataPoints(builder);
        appendShowAngleFlag(builder);
    }

    private void appendDataPoints(StringBuilder builder) {
        xmlStore.storeGraphicDataPoints(builder, points, "LateralPelvicTiltGraphicDataPoints");
    }

    private void appendShowAngleFlag(StringBuilder builder) {

        xmlStore.apppendXMLAttritbute(builder, "LateralPelvicTiltShowAngleInsteadOfDistance",
                Boolean.toString(showAngleInsteadOfDistance));
    }

    public void readXml(Attributes attrs) {

        // With null attributes only a warning is logged, and the current points and flag stay as
        // they are.
        if (attrs == null) {

            logger.warn(logPrefix + attributesErrorMessage);

        } else {

            readDataPoints(attrs);
            readShowAngleFlag(attrs);

            applyRestoredValues();
        }
    }

    private void readDataPoints(Attributes attrs) {

        // Asks for exactly dimensions times two values; when that fails an error is logged and the
        // previous points are kept.
        Optional<double[]> dataPoints = xmlStore.restoreGraphicDataPoints(attrs,
                "LateralPelvicTiltGraphicDataPoints",
                AnnotationType.LATERAL_PELVIC_TILT.getDimensions() * 2);

        if (dataPoints.isPresent()) {
            points = dataPoints.get();
        } else {
            logger.error(logPrefix + graphicRestoreErrorMessage);
        }
    }

    private void readShowAngleFlag(Attributes attrs) {

        // A missing attribute falls back to distance mode; otherwise parseBoolean yields true only
        // for the text true in any case.
        if (attrs.getValue("LateralPelvicTiltShowAngleInsteadOfDistance") == null) {

            logger.warn(logPrefix + angleFlagRestoreWarning);

            showAngleInsteadOfDistance = false;

        } else {

            showAngleInsteadOfDistance = Boolean.parseBoolean(
                    attrs.getValue("LateralPelvicTiltShowAngleInsteadOfDistance"));
        }
    }

    private void applyRestoredValues() {

        // The first point must be set before the second, because only setSecondPoint triggers
        // updateGeometry with both points in place.
        restoreFirstPoint();
        restoreSecondPoint();
    }

    private void restoreSecondPoint() {
        setSecondPoint(new Point2D.Double(points[2], points[3]));
    }

    private void restoreFirstPoint() {
        setFirstPoint(new Point2D.Double(points[0], points[1]));
    }

    private void reportPoints() {

        reporter.logClickCoordinate(getFirstPoint(), updateLogPrefix + "First Femur Head Point");
        reporter.logClickCoordinate(getSecondPoint(), updateLogPrefix + "Second Femur Head Point");

        // The height line is reported only in distance mode, where it is the drawn line.
        if (!showAngleInsteadOfDistance) {

            reporter.logClickCoordinate(getHeightLineStart(), updateLogPrefix + "Height difference line start point");
            reporter.logClickCoordinate(getHeightLineEnd(), updateLogPrefix + "Height difference line end point");
        }
    }
}
