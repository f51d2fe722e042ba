/*
 * Drives a two-click lateral pelvic tilt measurement from viewport mouse events. The first press
 * opens a ViewerContext on the clicked viewport, builds an annotation layer group and stores the
 * first femur head point. Mouse moves and drags then keep moving the second point as a live
 * preview. Either a second press, or a release after a long enough drag, fixes that point.
 * Completion hands the layer group, model and viewer context to the AnnotationService and then
 * resets the state, so the next press starts a fresh measurement on step 1.
 */
package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.goniometry.interaction;

import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationGroup;
import com.fenvonor.dicomTk.model.internalpstate.LateralPelvicTiltAnnotation;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.dicomTk.model.internalpstate.GraphicDefaults;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.measurement.common.MeasurementFormat;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.measurement.common.MeasurementTool;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.measurement.common.ViewMode;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.measurement.debug.AnnotationCreationDebug;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.measurement.control.MeasurementNotifier;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.service.AnnotationService;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.tool.api.state.ViewerContext;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.tool.api.ToolListener;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Collections;
import java.util.Optional;

public class LateralPelvicTiltState implements ToolListener {
    static Logger LOG = LoggerFactory.getInstance("com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.ab");

    static final String LOG_PREFIX = "LateralPelvicTiltMeasurementState: ";

    /**
     * Returned by getSupportedModes; callers receive this shared array itself.
     */
    static final ViewMode[] SUPPORTED_MODES = {ViewMode.VRT, ViewMode.CMPR, ViewMode.ROTATED, ViewMode.MPR, ViewMode.SCREENSHOT};
    private MeasurementFormat annotationContext;
    private MeasurementNotifier view;
    private AnnotationService annotationBuilder;
    AnnotationCreationDebug settings;
    private ViewerContext currentMeasurement;
    LateralPelvicTiltAnnotation measurementModel;
    private AnnotationGroup annotation;
    /**
     * Either 1 (waiting for the first point) or 2 (first point set, second point following the
     * mouse); resetState puts it back to 1.
     */
    private int currentStep = 1;
    /**
     * Set by any drag and cleared on release or reset, so a release only counts as completing when
     * a drag happened since the last release.
     */
    private boolean dragged;
    /**
     * Time of the first press in milliseconds; onMouseReleased measures the long press from here,
     * not from a later press.
     */
    private long startTime;

    public LateralPelvicTiltState(MeasurementNotifier view,
                                  MeasurementFormat annotationContext, AnnotationService annotationBuilder) {
        this.view = view;
        this.annotationContext = annotationContext;
        this.annotationBuilder = annotationBuilder;
        this.settings = AnnotationCreationDebug.getInstance();
        this.measurementModel = new LateralPelvicTiltAnnotation(GraphicDefaults.create());
    }

    @Override
    public boolean isLocked() {
        return true;
    }


    @Override
    public ViewMode[] getSupportedModes() {
        return SUPPORTED_MODES;
    }

    @Override
    public void onMousePressed(MouseEvent point) {
        LOG.debug("handleMousePressed on annotationstep {}", currentStep);
        if (currentStep == 1) {
            LOG.debug(LOG_PREFIX + "setFirstFemurHeadPoint");
            startTime = System.currentTimeMillis();
            // startMeasurement must run before toImagePoint, because the conversion reads the
            // series model and size from currentMeasurement, which is null until then.
            startMeasurement(point);
            measurementModel.setFirstPoint(toImagePoint(point.getPoint()));
            // advanceStep publishes the annotation with only the first point set, then moves to
            // step 2.
            advanceStep();
            if (settings.isEnabled()) {
                logPointSet(point.getPoint(), toImagePoint(point.getPoint()), "setFirstFemurHeadPoint");
            }
        } else if (currentStep == 2) {
            LOG.debug(LOG_PREFIX + "setSecondFemurHeadPoint");
            measurementModel.setSecondPoint(toImagePoint(point.getPoint()));
            if (settings.isEnabled()) {
                logFemurHeadAndHeightLine(point.getPoint(), toImagePoint(point.getPoint()), "setSecondFemurHeadPoint");
            }
            // A press on step 2 ends the measurement; presses on any other step value do nothing.
            completeMeasurement();
        }
    }

    @Override
    public void onMouseMoved(MouseEvent point) {
        // Only step 2 has a point to preview, so moves before the first press are ignored.
        if (currentStep == 2) {
            measurementModel.setSecondPoint(toImagePoint(point.getPoint()));
            view.notifyMeasurementUpdated(annotation);
        }
    }

    @Override
    public void onMouseDragged(MouseEvent point) {
        // Marks the gesture as a drag so a later release can complete it, then handles it exactly
        // like a move.
        dragged = true;
        onMouseMoved(point);
    }


    @Override
    public void onMouseReleased(MouseEvent point) {
        // Elapsed time since the first press is checked here. A first press at 1000 ms and a
        // release at 1800 ms gives 800, which MeasurementFormat.isAboveThreshold judges. A release
        // that does not qualify only clears the drag flag.
        if (isLongPressTriggered(System.currentTimeMillis() - startTime)) {
            LOG.debug(LOG_PREFIX+ "setSecondFemurHeadPoint");
            measurementModel.setSecondPoint(toImagePoint(point.getPoint()));
            if (settings.isEnabled()) {
                logFemurHeadAndHeightLine(point.getPoint(), toImagePoint(point.getPoint()), "setSecondFemurHeadPoint");
            }
            completeMeasurement();
        }
        dragged = false;
    }

    // a drag released on the second step sets the second point once the press lasted past the threshold
    private boolean isLongPressTriggered(Long elapsed) {
        return dragged && currentStep == 2 && annotationContext.isAboveThreshold(elapsed);
    }

    private void startMeasurement(MouseEvent point) {
        // The event source is cast to ImageViewport; a different source fails the cast.
        currentMeasurement = new ViewerContext((ImageViewport) point.getSource());
        buildAnnotation(currentMeasurement.getAnnotationState());
        // Records this tool type with the AnnotationService before the started notification goes
        // out.
        annotationBuilder.cacheAnnotation(MeasurementTool.LATERAL_PELVIC_TILT);
        view.notifyMeasurementStarted(currentMeasurement.getPanel());
    }

    @Override
    public void cancel() {
        LOG.debug(LOG_PREFIX + "abortMeasurement");
        resetState();
    }

    private void resetState() {
        currentStep = 1;
        startTime = 0;
        // Clears the layer's graphics before the group reference is dropped, so an aborted
        // measurement leaves no preview on screen.
        releaseAnnotation();
        currentMeasurement = null;
        // A fresh model with default graphics replaces the old one, so points from a finished or
        // aborted measurement never carry into the next.
        measurementModel = new LateralPelvicTiltAnnotation(GraphicDefaults.create());
        dragged = false;
    }


    private void releaseAnnotation() {
        if (annotation != null) {
            annotation.getLayer().clear();
            annotation = null;
        }
    }

    private void buildAnnotation(PresentationState state) {
        // The group is built from the current measurementModel, so it has to be called after any
        // reset that replaced the model.
        annotation = state.createLayerGroup(measurementModel, MeasurementFormat.getPanelColor());
    }

    @Override
    public void finish() {
    }

    private Point2D.Double toImagePoint(final Point eventPoint) {
        // Maps a viewport pixel to the point stored in the model, using the model's
        // relative-display flag together with the current series model and viewport size.
        return annotationBuilder.calculateLabelPoint(
                new Point2D.Double(eventPoint.getX(), eventPoint.getY()), measurementModel.isRelativeDisplay(),
                currentMeasurement.getSeriesModel(), currentMeasurement.getSize());
    }

    private void advanceStep() {
        view.notifyMeasurementUpdated(annotation);
        currentStep++;
    }

    private void completeMeasurement() {
        // Runs before resetState, because resetState clears this layer and nulls annotation and
        // currentMeasurement, which this call reads.
        annotationBuilder.createAnnotation(currentMeasurement.getAnnotationState(),
                annotation, measurementModel,
                currentMeasurement.getFrameIndex(),
                currentMeasurement.getImageModel(),
                currentMeasurement.getPanel());
        LOG.debug(LOG_PREFIX + "Created annotation for lateral pelvic tilt graphic object");
        // No per-viewport annotations are reported back from this tool; listeners get an empty
        // map.
        view.notifyMeasurementFinished(Collections.emptyMap());
        resetState();
    }

    public int getCurrentStep() {
        return currentStep;
    }

    public AnnotationGroup getCurrentAnnotation() {
        return annotation;
    }

    public ViewerContext getCurrentMeasurement() {
        return currentMeasurement;
    }

    public LateralPelvicTiltAnnotation getMeasurementModel() {
        return measurementModel;
    }

    private void logPointSet(Point eventPoint, Point2D.Double point, String message) {
        logPoints(eventPoint, point, message);
    }

    private void logFemurHeadAndHeightLine(Point eventPoint, Point2D.Double point, String message) {
        logPoints(eventPoint, point, message);
        // Logs the model's height line endpoints after the second point has been set.
        settings.logAnnotationCoordinate(measurementModel.getHeightLineStart(),
                "LateralPelvicTiltMeasurementState: Set Height Difference Line Start Point");
        settings.logAnnotationCoordinate(measurementModel.getHeightLineEnd(),
                "LateralPelvicTiltMeasurementState: Set Height Difference Line End Point");
    }

    private void logPoints(Point eventPoint, Point2D.Double point, String message) {
        settings.logPointClick(eventPoint, LOG_PREFIX + message);
        settings.logAnnotationCoordinate(point, LOG_PREFIX + message);
        // Each link of the chain may be null. Pixel spacing is logged only when the panel, model,
        // image state and pixel data state all exist and the pixel data reports a zoom.
        Optional.ofNullable(currentMeasurement.getPanel()).
        map(ImageViewport::getModel).
        map(ImageViewportModel::getImageState).
        map(ImageState::getPixelDataState)
                .ifPresent(pixelDataState -> {
                    if (pixelDataState.hasZoom()) {
                        settings.logPixelSpacing(pixelDataState.getZoomX(), pixelDataState.getZoomY(), LOG_PREFIX+ message);
                    }
                });
    }
    @Override
    public Optional<AnnotationGroup> getState() {
        // Empty whenever no measurement is in progress, since annotation is set only between the
        // first press and completion or cancel.
        return Optional.ofNullable(annotation);
    }
}
