/*
 * Implements a three-click plumb-line measurement: the first press anchors a measure line, the
 * second fixes its end, and the third places a point whose perpendicular foot on that line gives
 * the reported length. Mouse events advance the step counter, and moves or drags preview the
 * current step live. Each preview writes the shared point buffer into the annotation and notifies
 * the MeasurementNotifier. Length is in pixels for uncalibrated images, otherwise in millimetres
 * from pixel spacing plus a fixed bias, switching to microns below a spacing threshold. finish
 * publishes the result and resetTool returns the tool to step 1.
 */
package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.goniometry.interaction;

import com.fenvonor.dicomTk.model.internalpstate.AnnotationSet;
import com.fenvonor.dicomTk.model.internalpstate.GeometryUtils;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.measurement.common.MeasurementFormat;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.measurement.common.MeasurementTool;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.measurement.common.ViewMode;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.measurement.control.MeasurementNotifier;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.tool.api.Constrainer;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.tool.api.ToolListener;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.alignment.LineAlignmentStrategy;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.service.PreviousAnnotationCache;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.rendering.ViewerConstants;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.Map;

public class DistanceMeasureTool extends AbstractAnnotationTool
        implements ToolListener, Constrainer {

    /**
     * Added to every calibrated length while it is still in millimetres, so 10 mm becomes
     * 10.005555 mm, or 10005.555 µm once micron scaling applies.
     */
    static final double LENGTH_BIAS = 0.005555;
    /**
     * getSupportedModes returns this same array instance, not a copy.
     */
    private static final ViewMode[] supportedViews = {ViewMode.VRT, ViewMode.CMPR};
    private MeasurementNotifier context;
    /**
     * 1 means waiting for the first press; resetTool puts it back to 1 after each finished
     * measurement.
     */
    private int step = 1; // 2 = modifying end point of measurement line
    // 3 = modifying perpendicular
    // end point

    private Line2D.Double measureLine;
    private Line2D.Double perpendicularLine;
    private Line2D.Double baseLine;
    private double length;
    private String labelText;
    private boolean uncalibrated;
    private boolean micron;
    /**
     * Four x,y pairs: indices 0-1 hold the measure line start, 2-3 its end, and 4-7 the
     * perpendicular start, written twice. resetTool replaces the array.
     */
    private double[] pointBuffer = new double[8];
    private LineAlignmentStrategy transform;
    /**
     * Set on the first press; onMouseReleased measures elapsed time from here to detect a
     * press-drag-release gesture.
     */
    private long startTime;

    public DistanceMeasureTool(MeasurementNotifier context, ModelAccessor modelAccesor,
                               MeasurementFormat format, LineAlignmentStrategy transform,
                               PreviousAnnotationCache cache) {
        super(modelAccesor,format,cache);
        this.context = context;
        this.transform = transform;

    }

    private void initLines() {
        measureLine = new Line2D.Double();
        perpendicularLine = new Line2D.Double();
        baseLine = new Line2D.Double();
    }

    @Override
    public ViewMode[] getSupportedModes() {
        return supportedViews;
    }

    @Override
    public void onMousePressed(MouseEvent e) {
        Point screenPt = e.getPoint();

        switch (step) {
            case 1: // first click
                // imageGeometry is assigned before updateCalibration, which reads it. Both must
                // precede the first measurement update.
                active = true;
                startTime = System.currentTimeMillis();
                super.initAnnotation(MeasurementTool.PLUMBLINE);
                initLines();
                viewer = (ImageViewport) e.getSource();
                series = viewer.getModel().getImageState();
                imageGeometry = series.getPixelDataState();
                builder = series.getInternalState();
                createState();
                updateCalibration();
                context.notifyMeasurementStarted(viewer);
                startMeasure(screenPt);
                step++;
                break;
            case 2: // second click
                // A separate second click fixes the end, unless a long drag release already
                // advanced to step 3.
                updateMeasureEnd(e.getPoint(), e);
                step++;
                break;
            case 3: // third click
                updatePlumbLine(e.getPoint());
                // No step++ here, because finish calls resetTool, which sets step back to 1.
                finish();
                break;
        }
    }

    @Override
    public void onMouseMoved(MouseEvent e) {
        // Moves before the first press do nothing because active is still false.
        if (active && (step == 2)) {
            updateMeasureEnd(e.getPoint(), e);
        } else if (active && (step == 3)) {
            updatePlumbLine(e.getPoint());
        }
    }

    @Override
    public void onMouseDragged(MouseEvent e) {
        // Drags count only while placing the end point; the flag feeds isLongPress.
        if (step == 2) {
            dragging = true;
            onMouseMoved(e);
        }
    }

    @Override
    public void onMouseReleased(MouseEvent e) {
        // Elapsed time runs from the first press, so pressing, dragging and releasing after the
        // threshold fixes the end and skips the second click. Shorter releases are ignored.
        long pressDuration = System.currentTimeMillis() - startTime;

        if (isLongPress(pressDuration)) {
            dragging = false;
            updateMeasureEnd(e.getPoint(), e);
            step++;
        }
    }

    private boolean isLongPress(long pressDuration) {
        // All three must hold: a drag happened, the end point is being placed, and the press
        // lasted past the settings threshold.
        return dragging && (step == 2) && settings.isAboveThreshold(pressDuration);
    }

    private void updateCalibration() {
        updateUncalibratedFlag();
        // micron is left untouched for uncalibrated images. resetTool clears it to false, so pixel
        // labels never carry it over.
        if (!uncalibrated) {
            updateMicronFlag();
        }
    }

    private void updateUncalibratedFlag() {
        uncalibrated = !imageGeometry.isCalibrated();
    }

    private void updateMicronFlag() {
        micron = isMicronScale();
    }

    // spacing below the threshold is shown in microns instead of millimetres
    private boolean isMicronScale() {
        // Either axis below the threshold is enough to switch both the length and the label to
        // microns.
        return (imageGeometry.getSpacingX() < ViewerConstants.ANNOTATION_PIXEL_SPACING_THRESHOLD)
               || (imageGeometry.getSpacingY() < ViewerConstants.ANNOTATION_PIXEL_SPACING_THRESHOLD);
    }

    private void startMeasure(Point mousePosition) {
        Point2D.Double p = convertPoint(new Point2D.Double(mousePosition.x, mousePosition.y));

        measureLine.x1 = p.getX();
        measureLine.y1 = p.getY();
        // Every pair starts at the anchor, so the annotation has valid coordinates before the
        // mouse moves.
        setAllPoints(p);
    }

    private void setAllPoints(Point2D.Double p) {
        for (int i = 0; i < pointBuffer.length; i += 2) {
            pointBuffer[i] = p.getX();
            pointBuffer[i + 1] = p.getY();
        }
    }

    private void updateMeasureEnd(Point mousePosition, MouseEvent e) {
        Point2D.Double p = convertPoint(new Point2D.Double(mousePosition.x, mousePosition.y));

        if (isConstrainKeyDown(e) && isSecondStep(step)) {
            // Snaps the end relative to the fixed start via the alignment strategy.
            p = constrain(new Point2D.Double(measureLine.getX1(), measureLine.getY1()), p);
        }
        measureLine.x2 = p.getX();
        measureLine.y2 = p.getY();
        // baseLine keeps the line as placed. Step 3 may extend measureLine and restores it from
        // this copy on every move, so extensions never accumulate.
        baseLine.setLine(measureLine.getP1(), measureLine.getP2());
        // Also overwrites pairs 2-3 (indices 4-7), so during step 2 the perpendicular collapses
        // onto the end point.
        setTrailingPoints(p);
        applyCoordinates(pointBuffer);
        context.notifyMeasurementUpdated(state);
    }

    private void setTrailingPoints(Point2D.Double p) {
        for (int i = 2; i < pointBuffer.length; i += 2) {
            pointBuffer[i] = p.getX();
            pointBuffer[i + 1] = p.getY();
        }
    }

    private void setTailPoints(Point2D.Double p) {
        // Starts at index 4, leaving the measure line's two pairs unchanged.
        for (int i = 4; i < pointBuffer.length; i += 2) {
            pointBuffer[i] = p.getX();
            pointBuffer[i + 1] = p.getY();
        }
    }

    private void updatePlumbLine(Point mousePosition) {
        // Order matters: the start is placed, its foot is projected, the length is taken from that
        // foot, and only then is the label built.
        updatePerpendicularLine(mousePosition);
        projectPerpendicular();
        computeLength();
        formatLabel();
        context.notifyMeasurementUpdated(state);

    }

    private void updatePerpendicularLine(Point mousePosition) {
        Point2D.Double p = convertPoint(new Point2D.Double(mousePosition.x, mousePosition.y));

        perpendicularLine.x1 = p.getX();
        perpendicularLine.y1 = p.getY();
        setTailPoints(p);
        applyCoordinates(pointBuffer);
    }

    // projects the perpendicular start onto the measure line, extending the line if the foot lies outside it
    private void projectPerpendicular() {

        // Projection runs in spacing-scaled units so the foot is perpendicular physically, not
        // just in pixels. With x spacing 2 and y spacing 1, pixel point (3,1) is projected as
        // (6,1), and the foot's x is divided by 2 afterwards.
        double scaleX = imageGeometry.getSpacingX();
        double scaleY = imageGeometry.getSpacingY();

        Point2D.Double lineToMoveP1 = projectPoint(
                measureLine.getX1() * scaleX, // x1 to be projected
                measureLine.getY1() * scaleY, // y1 to be projected
                measureLine.getX2() * scaleX, // x2 to be projected
                measureLine.getY2() * scaleY, // y2 to be projected
                perpendicularLine.getX1() * scaleX, // perpendicular x1
                perpendicularLine.getY1() * scaleY  // perpendicular y1
        );
        Point2D.Double resizedPoint = new Point2D.Double(
                lineToMoveP1.getX()/scaleX,                     // x
                lineToMoveP1.getY()/scaleY                      // y
        );
        perpendicularLine.x2 = resizedPoint.getX();
        perpendicularLine.y2 = resizedPoint.getY();
        // Tests the foot against the base line's bounding box, rounded outward to whole units. For
        // base (1.2,3)-(4.7,3) the box is x 1..5, so a foot at x 5.5 is outside.
        if (isOutsideBaseLine(resizedPoint)) {
            moveNearestEndpoint(resizedPoint);
        } else {
            restoreBaseLine();
        }
    }

    private Point2D.Double projectPoint(double x1, double y1, double x2, double y2, double thirdX,
                                        double thirdY) {
        double[] p = GeometryUtils.projectPointOnLine(x1, y1, x2, y2, thirdX, thirdY);
        return new Point2D.Double(p[0], p[1]);
    }

    private boolean isOutsideBaseLine(Point2D.Double p) {
        double minX = Math.min(Math.floor(baseLine.getX1()), Math.floor(baseLine.getX2()));
        double minY = Math.min(Math.floor(baseLine.getY1()), Math.floor(baseLine.getY2()));
        double maxX = Math.max(Math.ceil(baseLine.getX1()), Math.ceil(baseLine.getX2()));
        double maxY = Math.max(Math.ceil(baseLine.getY1()), Math.ceil(baseLine.getY2()));
        return (p.getX() < minX) || (p.getX() > maxX) || (p.getY() < minY)
                || (p.getY() > maxY);
    }

    private void moveNearestEndpoint(Point2D.Double p) {
        measureLine.setLine(baseLine);
        // The nearer endpoint moves onto the foot so the drawn line reaches it. On a tie, the end
        // point (x2,y2) moves.
        if (measureLine.getP1().distance(p) < measureLine.getP2().distance(p)) {
            measureLine.x1 = p.getX();
            measureLine.y1 = p.getY();
        } else {
            measureLine.x2 = p.getX();
            measureLine.y2 = p.getY();
        }
    }

    private void restoreBaseLine() {
        measureLine.setLine(baseLine);
    }

    private void computeLength() {
        double dx = perpendicularLine.getX2() - perpendicularLine.getX1();
        double dy = perpendicularLine.getY2() - perpendicularLine.getY1();
        if (uncalibrated) {
            // Uncalibrated lengths are plain pixel distances with no bias.
            length = Math.sqrt((dx * dx) + (dy * dy));
        } else {
            computeCalibratedLength(dx, dy);
        }
    }

    private void computeCalibratedLength(double dx, double dy) {
        double lx = toPhysicalX(dx);
        double ly = toPhysicalY(dy);

        length = Math.sqrt((lx * lx) + (ly * ly));
        // The bias is applied in millimetres, before the micron factor of 1000 scales it too.
        length = addLengthBias(length);
        if (micron) {
            length = mmToMicrons(length);
        }
    }

    private double mmToMicrons(double x) {
        return x * 1000;
    }

    private double addLengthBias(double x) {
        return x + LENGTH_BIAS;
    }

    private double toPhysicalX(double x) {
        return imageGeometry.toMillimetresX(x);
    }

    private double toPhysicalY(double y) {
        return imageGeometry.toMillimetresY(y);
    }

    private void formatLabel() {
        // Branch order matches computeLength: pixel units first, then the micron flag, then
        // millimetres.
        if (uncalibrated) {
            formatPixels();
        } else if (micron) {
            formatMicrons();
        } else {
            formatMillimetres();
        }
    }

    private void formatMillimetres() {
        // Digits follow the shared settings' DecimalFormat; only the unit suffix differs between
        // the three formatters.
        labelText = settings.getDecimalFormat().format(length) + " mm";
    }

    private void formatMicrons() {
        labelText = settings.getDecimalFormat().format(length) + " \u00B5m";
    }

    @Override
    public boolean isSecondStep(int stepIndex) {
        return stepIndex == 2;
    }

    private void formatPixels() {
        labelText = settings.getDecimalFormat().format(length) + " pixel";
    }

    @Override
    public void finish() {
        super.finish();
        active = false;
        // The result must be built before resetTool, which nulls annotation and state.
        AnnotationSet set = createResult();
        // The single set is wrapped in a list and grouped per viewer before notification.
        Map result = super.groupByViewer(Arrays.asList(new AnnotationSet[]{set}));
        context.notifyMeasurementFinished(result);
        markModified();
        sendAnnotationAdded();
        resetTool();
    }

    @Override
    protected void resetTool() {
        step = 1;
        uncalibrated = false;
        micron = false;
        initLines();
        annotation = null;
        state = null;
        // A fresh buffer is allocated, so a stale one is never reused by the next measurement.
        pointBuffer = new double[8];
    }

    boolean isUncalibrated() {
        return uncalibrated;
    }

    boolean isMicron() {
        return micron;
    }

    int getStep() {
        return step;
    }

    /**
     * Returns the live line object; changes made by a caller affect the tool's own geometry.
     */
    Line2D.Double getMeasureLine() {
        return measureLine;
    }

    Line2D.Double getPerpendicularLine() {
        return perpendicularLine;
    }

    double getLength() {
        return length;
    }

    String getLabelText() {
        return labelText;
    }

    @Override
    public Point2D.Double constrain(Point2D.Double start, Point2D.Double end) {
        // Reads imageGeometry, which is only assigned by the first press, so constraining relies
        // on a measurement having started.
        return transform.align(start, end, imageGeometry.getSpacingX(), imageGeometry.getSpacingY());
    }


}
