package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.goniometry.interaction;

import com.fenvonor.dicomTk.model.internalpstate.AnnotationSet;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.measurement.common.MeasurementFormat;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.measurement.common.MeasurementTool;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.measurement.common.ViewMode;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.measurement.control.MeasurementNotifier;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.alignment.LineAlignmentStrategy;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.service.PreviousAnnotationCache;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.tool.api.Constrainer;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.tool.api.ToolListener;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Two step tool which measures the distance between two points.
 *
 * Uses a helper class {@link LineAlignmentStrategy} to align the second click.
 *
 */
public class DistanceAnnotationTool extends AbstractAnnotationTool implements ToolListener, Constrainer {

    /**
     * Modes in which this tool is available.
     */
    private static final ViewMode[] SUPPORTED_MODES = {ViewMode.VRT, ViewMode.CMPR};

    /**
     * This tool implements a two step interaction pattern.
     */
    private static final int STEP_COUNT = 2;

    /**
     * Notifier for the progress of the measurement.
     */
    private MeasurementNotifier overlay;

    /**
     * Defines the local step for the 2-step interaction
     */
    private int step = 1;
    /**
     * First Point which defines the line coordinates.
     */
    private Point2D.Double startPoint;
    
    /**
     * Second Point which defines the line coordinates.
     */
    private Point2D.Double endPoint;

    /**
     * This array stores the coordinates of the line (2 point of 2 coordinates).
     */
    double[] coords = new double[4];

    /**
     * Aligns the second point when the constrain key is held.
     */
    private LineAlignmentStrategy measurer;
    
    /**
     * Time when the first press occurred
     */
    private long pressTime = 0;
    
    /**
     * Creates the state
     * @param overlay Measurement Overlay
     * @param panel Model
     * @param settings Measurement settings
     * @param measurer Alignment of the second click
     * @param registry Annotation cache
     */
    public DistanceAnnotationTool(
            final MeasurementNotifier overlay,
            final ModelAccessor panel,
            final MeasurementFormat settings,
            final LineAlignmentStrategy measurer,
            final PreviousAnnotationCache registry) {
        
        super(panel, settings, registry);
        this.overlay = overlay;
        this.measurer = measurer;
    }
    
    @Override
    public ViewMode[] getSupportedModes() {
        return DistanceAnnotationTool.SUPPORTED_MODES;
    }
    
    @Override
    public void onMousePressed(final MouseEvent e) {
        final Point p = e.getPoint();
        //Initialization
        if (step == 1) {
            // Order matters here. The viewer must be known before series, geometry and builder are
            // read. Both initAnnotation and builder must precede createState, and startMeasure
            // needs annotation and viewer to convert the point.
            active = true;
            pressTime = System.currentTimeMillis();
            super.initAnnotation(MeasurementTool.DISTANCE);
            viewer = (ImageViewport) e.getSource();
            series = viewer.getModel().getImageState();
            imageGeometry = series.getPixelDataState();
            builder = series.getInternalState();
            createState();
            overlay.notifyMeasurementStarted(viewer);
            startMeasure(p);
            // Advancing to step 2 last means the first press only places the start point.
            step++;
        } else if (step == DistanceAnnotationTool.STEP_COUNT) {
            // The second click sets the end point and completes. finish resets step to 1 for the
            // next measurement.
            updateMeasure(p, e);
            finish();
        }
    }

    @Override
    public void onMouseMoved(final MouseEvent e) {
        //Update the annotation
        if (active) {
            final Point p = e.getPoint();
            updateMeasure(p, e);
        }
    }

    @Override
    public void onMouseDragged(final MouseEvent e) {
        //Update the annotation
        dragging = true;
        // A drag updates the line like a move, but first marks dragging so the release can
        // complete the line.
        onMouseMoved(e);
    }
    
    @Override
    public void onMouseReleased(final MouseEvent e) {
        // Checks if the user is too slow for a fixed dragging
        if (isWithinClickWindow(System.currentTimeMillis() - pressTime)) {
            dragging = false;
            final Point p = e.getPoint();
            updateMeasure(p, e);            
            finish();
        }
    }

    private boolean isWithinClickWindow(final Long t) {
        return dragging && step == DistanceAnnotationTool.STEP_COUNT && settings.isAboveThreshold(t);
    }

    private void startMeasure(final Point p) {
        startPoint = new Point2D.Double(p.x, p.y);

        // Transformation to the "Source Frame"
        startPoint = convertPoint(startPoint);
        // Both points start at the press location, so the line has zero length until the mouse
        // moves; a press at (5,7) gives coords [5,7,5,7].
        fillCoords(startPoint);
        //Line is displayed from the pressed location to the end location. If the mouse is not dragging, 
        //the point stays the same.
        applyCoordinates(coords);

        overlay.notifyMeasurementUpdated(state);
    }

    private void updateMeasure(final Point p, final MouseEvent e) {
        
        //Update the line
        endPoint = new Point2D.Double(p.x, p.y);

        // Transformation to the "Source Frame"
        endPoint = convertPoint(endPoint);

        // The constraint applies only in step 2 with the constrain key held.
        if (isConstrainKeyDown(e) && isSecondStep(step)) {
            endPoint = constrain(startPoint, endPoint);
        }
        updateEndCoords();
        applyCoordinates(coords);
        
        overlay.notifyMeasurementUpdated(state);
    }

    private void fillCoords(final Point2D.Double start) {
        for (int i = 0; i < coords.length; i = i + 2) {
            coords[i] = start.x;
            coords[i + 1] = start.y;
        }
    }

    private void updateEndCoords() {
        // STEP_COUNT (2) doubles as the index of the end x in [x0,y0,x1,y1]. Changing STEP_COUNT
        // would write the end point to the wrong slots.
        coords[STEP_COUNT] = endPoint.x;
        coords[STEP_COUNT + 1] = endPoint.y;
    }
    
    @Override
    public void finish() {
        // Node transform is applied before the result is built from the annotation.
        super.finish();
        this.active = false;

        // The result, notifications and modified flag must come before resetTool, which nulls
        // annotation and state.
        AnnotationSet set = createResult();
        Map<ImageViewport, List<AnnotationSet>> map = super.groupByViewer(Arrays.asList(set));
        overlay.notifyMeasurementFinished(map);
        // Modified is marked after the notifications and before the reset.
        markModified();
        sendAnnotationAdded();        
        resetTool();
    }
    
    @Override
    protected void resetTool() {
        //reset
        step = 1;
        // Fresh arrays and points so nothing from the finished measurement is shared with the next
        // one.
        startPoint = new Point2D.Double();
        endPoint = new Point2D.Double();
        annotation = null;
        state = null;
        coords = new double[4];
        pressTime = 0;
    }

    @Override
    public boolean isSecondStep(final int step) {
        return step == DistanceAnnotationTool.STEP_COUNT;
    }

    @Override
    public Point2D.Double constrain(final Point2D.Double startPoint, final Point2D.Double endPoint) {
        // Pixel spacing is passed so alignment can account for non-square pixels; imageGeometry is
        // set on the first press.
        return measurer.align(startPoint, endPoint, imageGeometry.getSpacingX(), imageGeometry.getSpacingY());
    }

}
