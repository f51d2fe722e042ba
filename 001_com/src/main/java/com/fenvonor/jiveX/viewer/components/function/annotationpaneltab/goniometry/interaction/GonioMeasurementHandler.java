/*
 * Drives a two-leg goniometry measurement as a mouse-driven state machine whose counter
 * annotationStep runs from 1 to 16. Steps 1 to 8 build the first leg and steps 9 to 16 the second:
 * a femur head circle (center, then edge), then a distal femur line, a tibia line and a subtalar
 * line (start, then end). On even steps, moves and drags preview the end point, and either a press
 * or a release after a long enough hold fixes it. The first press creates the ViewerContext and
 * AnnotationGroup that point conversion, notifications and finalization rely on. Finalization
 * links both legs by one joined id, creates their annotations, notifies the end and resets to
 * fresh legs.
 */
package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.goniometry.interaction;

import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationGroup;
import com.fenvonor.dicomTk.model.internalpstate.CircleCenterAnnotation;
import com.fenvonor.dicomTk.model.internalpstate.GoniometryAnnotation;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.dicomTk.model.internalpstate.GoniometryConstants;
import com.fenvonor.dicomTk.model.internalpstate.GoniometryCalculator;
import com.fenvonor.dicomTk.model.internalpstate.GoniometryPersistenceService;
import com.fenvonor.dicomTk.model.internalpstate.GoniometryResultFormatter;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationSet;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.measurement.debug.AnnotationCreationDebug;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.measurement.control.MeasurementNotifier;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.service.AnnotationService;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.tool.api.ToolListener;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.tool.api.state.ViewerContext;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.measurement.common.MeasurementFormat;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.measurement.common.MeasurementTool;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.measurement.common.ViewMode;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;
import java.util.Collections;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class GonioMeasurementHandler implements ToolListener {

    static Logger logger = LoggerFactory.getInstance("com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.ab");
    static final String logPrefix = GonioMeasurementHandler.class.getSimpleName() + ": ";
    /**
     * Returned as this very array by getSupportedModes and shared by all instances.
     */
    static final ViewMode[] supportedModes = {
            ViewMode.VRT,
            ViewMode.CMPR,
            ViewMode.ROTATED,
            ViewMode.MPR,
            ViewMode.SCREENSHOT
    };
    // Steps that place a line or circle end point and may be completed by dragging
    final Set<Integer> evenSteps = Stream.of(2, 4, 6, 8, 10, 12, 14, 16).collect(Collectors.toCollection(HashSet::new));
    /**
     * Decides whether a press lasted long enough for its release to count, and supplies the panel
     * color for the annotation group.
     */
    private MeasurementFormat clickTimer;
    /**
     * Receives the started, updated and finished notifications. Updates always carry
     * annotationState.
     */
    private MeasurementNotifier viewerUpdater;
    /**
     * Converts viewport points, calibrates label offsets, applies tool defaults and creates the
     * final annotations.
     */
    private AnnotationService annotationFactory;
    private ResourceActionRegistry resourceBundle;
    /**
     * Singleton. When it is enabled, each placed point and the derived leg geometry are logged
     * through it.
     */
    AnnotationCreationDebug debugOverlay;

    /**
     * One-based. Steps 1 to 8 belong to the first leg and 9 to 16 to the second. It is set back to
     * 1 by resetMeasurement.
     */
    private int annotationStep = 1;
    /**
     * Boundary between the two legs. Double-click and deactivation checks are derived from it (8 +
     * 2 = 10 and 8 + 1 = 9).
     */
    private int firstLegStepCount = 8;
    /**
     * Time of the last press in milliseconds. A release subtracts it to get the hold duration.
     */
    private long lastMouseTime = 0;
    /**
     * Set by a drag during an end-point step. A release is only handled while it is true, and it
     * is cleared after such a release or on reset.
     */
    private boolean awaitingRelease = false;

    /**
     * Null until the press at step 1 and null again after each reset. toImagePoint dereferences
     * it.
     */
    private ViewerContext gonioSession;
    /**
     * Leg index 1. Its labels sit on the right by default, and its relative-display flag is used
     * to convert points for both legs.
     */
    GoniometryAnnotation firstLeg;
    GoniometryAnnotation secondLeg;
    /**
     * Created at the first press with the first leg in it. The second leg joins at step 9.
     */
    private AnnotationGroup annotationState;

    /**
     * annotationFactory must be assigned before the two create calls, because both use it to apply
     * the goniometry defaults.
     */
    public GonioMeasurementHandler(MeasurementFormat clickTimer, MeasurementNotifier viewerCache,
                                   AnnotationService annotationService, ResourceActionRegistry resourceBundle) {
        viewerUpdater = viewerCache;
        annotationFactory = annotationService;
        this.clickTimer = clickTimer;
        this.resourceBundle = resourceBundle;
        debugOverlay = AnnotationCreationDebug.getInstance();
        firstLeg = createFirstLeg();
        secondLeg = createSecondLeg();
    }

    @Override
    public ViewMode[] getSupportedModes() {
        return supportedModes;
    }


    /**
     * The press time is stored before dispatch so that the later release measures the hold from
     * this press.
     */
    @Override
    public void onMousePressed(MouseEvent e) {
        recordPressTime();
        if (annotationStep <= firstLegStepCount) {
            handleMousePressedFirstLeg(e);
        } else {
            handleMousePressedSecondLeg(e);
        }
    }

    /**
     * Odd steps place a start point. Even steps fix the end point on a plain click, and a
     * hold-and-release can do the same through handleMouseReleasedFirstLeg.
     */
    private void handleMousePressedFirstLeg(MouseEvent e) {
        logger.debug("handleMousePressedFirstLeg on annotationstep {}", annotationStep);
        // Step 1 is skipped here because gonioSession is still null and toImagePoint would fail.
        // That step logs after startMeasurement instead.
        if (debugOverlay.isEnabled() && annotationStep != 1) logStepPoint(toImagePoint(e.getPoint()), "First Leg");
        switch (annotationStep) {
            case 1:
                logger.debug(logPrefix + "setFemurHeadCenter");
                // Must run before toImagePoint, since it creates the session that the conversion
                // reads.
                startMeasurement(e);
                firstLeg.placeFemurHead(toImagePoint(e.getPoint()));
                if (debugOverlay.isEnabled()) logStepPoint(toImagePoint(e.getPoint()), "First Leg");
                advanceStep();
                break;
            case 2:
                logger.debug(logPrefix + "setFemurHeadCirclePointPosition");
                // A plain click at step 2 fixes the circle edge. If the step was already advanced
                // by a held release, this case is not reached.
                firstLeg.dragFemurHeadEnd(toImagePoint(e.getPoint()));
                firstLeg.addFemurHeadLabel();
                advanceStep();
                break;
            case 3:
                logger.debug(logPrefix + "setDistalFemurCondyleTangentStartPoint");
                firstLeg.placeDistalFemur(toImagePoint(e.getPoint()));
                advanceStep();
                break;
            case 4:
                logger.debug(logPrefix + "setDistalFemurCondyleTangentEndPoint");
                firstLeg.moveDistalFemurEnd(toImagePoint(e.getPoint()));
                firstLeg.addDistalFemurLabel();
                advanceStep();
                break;
            case 5:
                logger.debug(logPrefix + "setTibiaIntercondylarEminenceTangentStartPoint");
                firstLeg.placeTibia(toImagePoint(e.getPoint()));
                advanceStep();
                break;
            case 6:
                logger.debug(logPrefix + "setTibiaIntercondylarEminenceTangentEndPoint");
                firstLeg.moveTibiaEnd(toImagePoint(e.getPoint()));
                firstLeg.addTibiaLabel();
                advanceStep();
                break;
            case 7:
                logger.debug(logPrefix + "setSubtalarJointLineStartPoint");
                firstLeg.placeSubtalar(toImagePoint(e.getPoint()));
                advanceStep();
                break;
            case 8:
                logger.debug(logPrefix + "setSubtalarJointLineEndPoint");
                firstLeg.moveSubtalarEnd(toImagePoint(e.getPoint()));
                firstLeg.addSubtalarLabel();
                // The leg's angles are computed only once all four constructs exist. The step then
                // moves to 9, where onDeactivate can save this leg alone.
                firstLeg.updateAngles();
                advanceStep();
                break;
        }
    }

    /**
     * Mirrors the first-leg handler for steps 9 to 16. Logging needs no guard here because the
     * session already exists.
     */
    private void handleMousePressedSecondLeg(MouseEvent e) {
        logger.debug(logPrefix + "handleMousePressedSecondLeg on annotationstep {}", annotationStep);
        if (debugOverlay.isEnabled()) logStepPoint(toImagePoint(e.getPoint()), "Second Leg");
        switch (annotationStep) {
            case 9:
                logger.debug(logPrefix + "setFemurHeadCenter");
                // The second leg joins the group, in its own AnnotationSet, at its first point.
                addLegToState(secondLeg);
                // Compares in converted coordinates. If the first leg's head center is at x = 400
                // and this click lands at x = 120, then 120 < 400, so the label sides swap: first
                // leg left, second right.
                if (isBeforeResultLabels(toImagePoint(e.getPoint()).getX())) {
                    switchToSecondLeg();
                }
                secondLeg.placeFemurHead(toImagePoint(e.getPoint()));
                advanceStep();
                break;
            case 10:
                logger.debug(logPrefix + "setFemurHeadCirclePointPosition");
                secondLeg.dragFemurHeadEnd(toImagePoint(e.getPoint()));
                secondLeg.addFemurHeadLabel();
                advanceStep();
                break;
            case 11:
                logger.debug(logPrefix + "setDistalFemurCondyleTangentStartPoint");
                secondLeg.placeDistalFemur(toImagePoint(e.getPoint()));
                advanceStep();
                break;
            case 12:
                logger.debug(logPrefix + "setDistalFemurCondyleTangentEndPoint");
                secondLeg.moveDistalFemurEnd(toImagePoint(e.getPoint()));
                secondLeg.addDistalFemurLabel();
                advanceStep();
                break;
            case 13:
                logger.debug(logPrefix + "setTibiaIntercondylarEminenceTangentStartPoint");
                secondLeg.placeTibia(toImagePoint(e.getPoint()));
                advanceStep();
                break;
            case 14:
                logger.debug(logPrefix + "setTibiaIntercondylarEminenceTangentEndPoint");
                secondLeg.moveTibiaEnd(toImagePoint(e.getPoint()));
                secondLeg.addTibiaLabel();
                advanceStep();
                break;
            case 15:
                logger.debug(logPrefix + "setSubtalarJointLineStartPoint");
                secondLeg.placeSubtalar(toImagePoint(e.getPoint()));
                advanceStep();
                break;
            case 16:
                logger.debug(logPrefix + "setSubtalarJointLineEndPoint");
                secondLeg.moveSubtalarEnd(toImagePoint(e.getPoint()));
                secondLeg.addSubtalarLabel();
                secondLeg.updateAngles();
                // There is no advanceStep here, because finalizeMeasurement resets the step to 1
                // and sends the finished notification itself.
                finalizeMeasurement(false);
                break;
        }
    }

    /**
     * Only even steps have a preview. On odd steps the dispatched handlers match no case, so
     * nothing is converted and toImagePoint is never reached before the session exists.
     */
    @Override
    public void onMouseMoved(MouseEvent e) {
        if (annotationStep <= firstLegStepCount) {
            handleMouseDraggedFirstLeg(e);
        } else {
            handleMouseDraggedSecondLeg(e);
        }
    }

    /**
     * Moves the pending end point of the current first-leg construct and refreshes the view. The
     * point is not fixed and no label is added.
     */
    private void handleMouseDraggedFirstLeg(MouseEvent e) {
        switch (annotationStep) {
            case 2:
                firstLeg.dragFemurHeadEnd(toImagePoint(e.getPoint()));
                viewerUpdater.notifyMeasurementUpdated(annotationState);
                break;
            case 4:
                firstLeg.moveDistalFemurEnd(toImagePoint(e.getPoint()));
                viewerUpdater.notifyMeasurementUpdated(annotationState);
                break;
            case 6:
                firstLeg.moveTibiaEnd(toImagePoint(e.getPoint()));
                viewerUpdater.notifyMeasurementUpdated(annotationState);
                break;
            case 8:
                firstLeg.moveSubtalarEnd(toImagePoint(e.getPoint()));
                viewerUpdater.notifyMeasurementUpdated(annotationState);
                break;
        }
    }

    /**
     * Same preview as the first-leg version, for steps 10, 12, 14 and 16 of the second leg.
     */
    private void handleMouseDraggedSecondLeg(MouseEvent e) {
        switch (annotationStep) {
            case 10:
                secondLeg.dragFemurHeadEnd(toImagePoint(e.getPoint()));
                viewerUpdater.notifyMeasurementUpdated(annotationState);
                break;
            case 12:
                secondLeg.moveDistalFemurEnd(toImagePoint(e.getPoint()));
                viewerUpdater.notifyMeasurementUpdated(annotationState);
                break;
            case 14:
                secondLeg.moveTibiaEnd(toImagePoint(e.getPoint()));
                viewerUpdater.notifyMeasurementUpdated(annotationState);
                break;
            case 16:
                secondLeg.moveSubtalarEnd(toImagePoint(e.getPoint()));
                viewerUpdater.notifyMeasurementUpdated(annotationState);
                break;
        }
    }

    /**
     * Wheel events are ignored by this tool.
     */
    @Override
    public void forwardMouseWheel(MouseWheelEvent newWheelEvent) {
    }

    /**
     * Flags awaitingRelease only when the drag happens on an end-point step, then reuses the move
     * preview.
     */
    @Override
    public void onMouseDragged(MouseEvent e) {
        awaitingRelease = isPointSetStep();
        onMouseMoved(e);
    }

    /**
     * The double-click check comes first. Other releases count only after a drag on an end-point
     * step that lasted past the click timer's threshold, so quick clicks keep the click-to-click
     * placement.
     */
    @Override
    public void onMouseReleased(MouseEvent e) {
        if (isDoubleClickFinish(e)) {
            finalizeMeasurement(true);
        } else if (isHoldExpired(System.currentTimeMillis() - lastMouseTime)) {
            if (annotationStep <= firstLegStepCount) {
                handleMouseReleasedFirstLeg(e);
            } else {
                handleMouseReleasedSecondLeg(e);
            }
            awaitingRelease = false;
        }
    }

    /**
     * Handles the same even cases as the press handler, so press-drag-release from step 1 places
     * the center, previews the edge and fixes it in one gesture (step 1 to 3).
     */
    private void handleMouseReleasedFirstLeg(MouseEvent e) {
        logger.debug(logPrefix + "handleMouseReleasedFirstLeg on annotation step {}", annotationStep);
        if (debugOverlay.isEnabled()) logStepPoint(toImagePoint(e.getPoint()), "First Leg");
        switch (annotationStep) {
            case 2:
                logger.debug(logPrefix + "setFemurHeadCirclePointPosition");
                firstLeg.dragFemurHeadEnd(toImagePoint(e.getPoint()));
                firstLeg.addFemurHeadLabel();
                advanceStep();
                break;
            case 4:
                logger.debug(logPrefix + "setDistalFemurCondyleTangentEndPoint");
                firstLeg.moveDistalFemurEnd(toImagePoint(e.getPoint()));
                firstLeg.addDistalFemurLabel();
                advanceStep();
                break;
            case 6:
                logger.debug(logPrefix + "setTibiaIntercondylarEminenceTangentEndPoint");
                firstLeg.moveTibiaEnd(toImagePoint(e.getPoint()));
                firstLeg.addTibiaLabel();
                advanceStep();
                break;
            case 8:
                logger.debug(logPrefix + "setSubtalarJointLineEndPoint");
                firstLeg.moveSubtalarEnd(toImagePoint(e.getPoint()));
                firstLeg.addSubtalarLabel();
                firstLeg.updateAngles();
                advanceStep();
                break;
        }
    }

    /**
     * Mirrors the first-leg release handling for steps 10, 12, 14 and 16.
     */
    private void handleMouseReleasedSecondLeg(MouseEvent e) {
        logger.debug(logPrefix + "handleMouseReleasedSecondLeg on annotation step {}", annotationStep);
        if (debugOverlay.isEnabled()) logStepPoint(toImagePoint(e.getPoint()), "Second Leg");
        switch (annotationStep) {
            case 10:
                logger.debug(logPrefix + "setFemurHeadCirclePointPosition");
                secondLeg.dragFemurHeadEnd(toImagePoint(e.getPoint()));
                secondLeg.addFemurHeadLabel();
                advanceStep();
                break;
            case 12:
                logger.debug(logPrefix + "setDistalFemurCondyleTangentEndPoint");
                secondLeg.moveDistalFemurEnd(toImagePoint(e.getPoint()));
                secondLeg.addDistalFemurLabel();
                advanceStep();
                break;
            case 14:
                logger.debug(logPrefix + "setTibiaIntercondylarEminenceTangentEndPoint");
                secondLeg.moveTibiaEnd(toImagePoint(e.getPoint()));
                secondLeg.addTibiaLabel();
                advanceStep();
                break;
            case 16:
                logger.debug(logPrefix + "setSubtalarJointLineEndPoint");
                secondLeg.moveSubtalarEnd(toImagePoint(e.getPoint()));
                secondLeg.addSubtalarLabel();
                secondLeg.updateAngles();
                // Sends one last update before finalizeMeasurement notifies the finish and resets
                // the step to 1.
                advanceStep();
                finalizeMeasurement(false);
                break;
        }
    }

    /**
     * Does nothing. Completion happens only through step 16, a double click, or onDeactivate.
     */
    @Override
    public void finish() {
    }

    /**
     * Discards all progress and both legs. The next press starts again at step 1.
     */
    @Override
    public void cancel() {
        logger.debug(logPrefix + "abortMeasurement");
        resetMeasurement();
    }

    /**
     * Maps a viewport pixel into annotation coordinates using the session's series model and size,
     * so it needs a non-null gonioSession. The first leg's relative-display flag applies to both
     * legs.
     */
    private Point2D.Double toImagePoint(Point selectedPoint) {
        return annotationFactory.calculateLabelPoint(new Point2D.Double(selectedPoint.getX(), selectedPoint.getY()), firstLeg.isRelativeDisplay(), gonioSession.getSeriesModel(), gonioSession.getSize());
    }

    /**
     * Returns true when the x value lies left of the first leg's femur head center. If that leg
     * has no head circle, it logs an error and returns false, which keeps the default label sides.
     */
    private boolean isBeforeResultLabels(double xValue) {
        Optional firstLegHeadCircle = firstLeg.getFemurHeadCircle();
        if (firstLegHeadCircle.isPresent()) {
            return xValue < firstLeg.getFemurHeadCenter((CircleCenterAnnotation) firstLegHeadCircle.get()).getX();
        }
        logger.error(logPrefix + "An error occurred during positioning of Gonometry Result Labels" + System.lineSeparator()
                + "Please verify that result label index matches leg index when interpreting results");
        return false;
    }

    /**
     * Puts the first leg's labels on the left and the second leg's on the right.
     */
    private void switchToSecondLeg() {
        firstLeg.setLabelOnRight(false);
        secondLeg.setLabelOnRight(true);
    }

    /**
     * True for the end-point steps 2, 4, 6 up to 16.
     */
    private boolean isPointSetStep() {
        return evenSteps.contains(annotationStep);
    }

    /**
     * The release must carry exactly two clicks while the step is 10 (firstLegStepCount + 2). The
     * measurement then finishes with the first leg only.
     */
    private boolean isDoubleClickFinish(MouseEvent e) {
        return e.getClickCount() == 2 && annotationStep == firstLegStepCount + 2;
    }

    /**
     * Both conditions are needed: a drag on an end-point step and a hold longer than the
     * threshold.
     */
    private boolean isHoldExpired(Long pressDuration) {
        return awaitingRelease && clickTimer.isAboveThreshold(pressDuration);
    }

    private void recordPressTime() {
        lastMouseTime = System.currentTimeMillis();
    }

    /**
     * The order matters. Label texts are configured first. The session comes from the event
     * source, which is cast to ImageViewport. Offsets read that session's image geometry. The
     * group is built from its presentation state before the started notification goes out.
     */
    private void startMeasurement(MouseEvent e) {
        setupLabels();
        gonioSession = new ViewerContext((ImageViewport) e.getSource());
        setupGraphicPoints(firstLeg);
        setupGraphicPoints(secondLeg);
        initAnnotationState(gonioSession.getAnnotationState());
        annotationFactory.cacheAnnotation(MeasurementTool.GONIOMETRY);
        viewerUpdater.notifyMeasurementStarted(gonioSession.getPanel());
    }

    /**
     * The nine resource texts are passed by position, so their order must match the parameters of
     * GoniometryConstants.configure. They are set statically, not per leg.
     */
    private void setupLabels() {
        GoniometryConstants.configure(
                resourceBundle.getText("GONIOMETRY_DISTAL_FEMUR_CONDYLE_TANGENT_LABEL"),
                resourceBundle.getText("GONIOMETRY_FEMUR_HEAD_CIRCLE_LABEL"),
                resourceBundle.getText("GONIOMETRY_MECHANICAL_TIBIO_FEMORAL_ANGLE_LABEL"),
                resourceBundle.getText("GONIOMETRY_I_POINT_LABEL"),
                resourceBundle.getText("GONIOMETRY_MIKULICZ_LINE_LABEL"),
                resourceBundle.getText("GONIOMETRY_RESULT_LABEL_TITLE"),
                resourceBundle.getText("GONIOMETRY_RESULT_VALUE_NOT_AVAILABLE"),
                resourceBundle.getText("GONIOMETRY_SUBTALAR_JOINT_LINE_LABEL"),
                resourceBundle.getText("GONIOMETRY_TIBIA_INTERCONDYLAR_EMINENCE_TANGENT_LABEL")
        );
    }

    /**
     * Gives each leg five calibrated offsets from the session's image geometry: four from
     * calibrateOffsetX and one from calibrateOffset. Both legs get the same values.
     */
    private void setupGraphicPoints(GoniometryAnnotation gonio) {
        gonio.setOffsets(
                annotationFactory.calibrateOffsetX(450.0, 60.0, gonioSession.getImageGeometry()),
                annotationFactory.calibrateOffsetX(360.0, 60.0, gonioSession.getImageGeometry()),
                annotationFactory.calibrateOffsetX(300.0, 50.0, gonioSession.getImageGeometry()),
                annotationFactory.calibrateOffsetX(300.0, 50.0, gonioSession.getImageGeometry()),
                annotationFactory.calibrateOffset(100.0, 100.0, 20.0, 20.0, gonioSession.getImageGeometry())
        );
    }

    /**
     * Assigns the field as well as returning it. Each leg gets its own calculator, formatter and
     * persistence service, has leg index 1, and puts its labels on the right.
     */
    private GoniometryAnnotation createFirstLeg() {
        firstLeg = new GoniometryAnnotation(1, new GoniometryCalculator(), new GoniometryResultFormatter(), new GoniometryPersistenceService());
        annotationFactory.initializeDefaults(MeasurementTool.GONIOMETRY, firstLeg);
        firstLeg.setLabelOnRight(true);
        return firstLeg;
    }

    /**
     * Same as createFirstLeg, with leg index 2 and labels on the left.
     */
    private GoniometryAnnotation createSecondLeg() {
        secondLeg = new GoniometryAnnotation(2, new GoniometryCalculator(), new GoniometryResultFormatter(), new GoniometryPersistenceService());
        annotationFactory.initializeDefaults(MeasurementTool.GONIOMETRY, secondLeg);
        secondLeg.setLabelOnRight(false);
        return secondLeg;
    }

    /**
     * Each call adds one new AnnotationSet, bound to the group's layer and holding the given leg.
     */
    private void addLegToState(GoniometryAnnotation legType) {
        AnnotationSet annotationSet = new AnnotationSet();
        annotationSet.setPresentationState(annotationState.getLayer());
        annotationSet.addAnnotation(legType);
        annotationState.getAnnotations().add(annotationSet);
    }

    /**
     * The group is seeded with the first leg only and colored with the panel color from
     * MeasurementFormat.
     */
    private void initAnnotationState(PresentationState context) {
        annotationState = context.createLayerGroup(firstLeg, MeasurementFormat.getPanelColor());
    }

    /**
     * Creates the first leg's annotation, and the second leg's only when isDoubleClick is false.
     * Both share one joined id.
     */
    private void finalizeMeasurement(boolean isDoubleClick) {
        logger.debug(logPrefix + "finalizeMeasurement. One leg only {}", isDoubleClick);
        if (debugOverlay.isEnabled()) finishLegs(isDoubleClick);
        // Example: a time of 5000 ms and a first-leg object id of 7 give
        // "GoniometryAnnotation---5000---7".
        String jointAnnotationId = GoniometryAnnotation.class.getSimpleName()
                + "---" + Long.toString(System.currentTimeMillis())
                + "---" + firstLeg.getObjectId();
        firstLeg.setJoinedAnnotationId(jointAnnotationId);
        logger.debug(logPrefix + "Set JointAnnotationID for first leg graphic object: {}", jointAnnotationId);
        // A single-leg result always puts the labels on the right, undoing any swap made at step
        // 9.
        if (isDoubleClick) firstLeg.setLabelOnRight(true);
        annotationFactory.createAnnotation(
                gonioSession.getAnnotationState(),
                annotationState,
                firstLeg,
                gonioSession.getFrameIndex(), gonioSession.getImageModel(), gonioSession.getPanel());
        logger.debug(logPrefix + "Created annotation for first leg graphic object");
        if (!isDoubleClick) {
            secondLeg.setJoinedAnnotationId(jointAnnotationId);
            logger.debug(logPrefix + "Set JointAnnotationID for second leg graphic object: {}", jointAnnotationId);
            annotationFactory.createAnnotation(
                    gonioSession.getAnnotationState(),
                    annotationState,
                    secondLeg,
                    gonioSession.getFrameIndex(), gonioSession.getImageModel(), gonioSession.getPanel());
            logger.debug(logPrefix + "Created annotation for second leg graphic object");
        }
        // The finished notification carries an empty map.
        viewerUpdater.notifyMeasurementFinished(Collections.emptyMap());
        // Runs last because the calls above still need the session and group, and reset nulls
        // both.
        resetMeasurement();
    }

    /**
     * Maps the current step to its placement name. Steps 1 to 8 and 9 to 16 share the same eight
     * names, and the leg text tells them apart.
     */
    private void logStepPoint(Point2D.Double pixelPosition, String leg) {
            switch (annotationStep) {
                case 1:
                case 9:
                    logPoint(pixelPosition, "setFemurHeadCenter", leg);
                    break;
                case 2:
                case 10:
                    logPoint(pixelPosition, "setFemurHeadCirclePointPosition", leg);
                    break;
                case 3:
                case 11:
                    logPoint(pixelPosition, "setDistalFemurCondyleTangentStartPoint", leg);
                    break;
                case 4:
                case 12:
                    logPoint(pixelPosition, "setDistalFemurCondyleTangentEndPoint", leg);
                    break;
                case 5:
                case 13:
                    logPoint(pixelPosition, "setTibiaIntercondylarEminenceTangentStartPoint", leg);
                    break;
                case 6:
                case 14:
                    logPoint(pixelPosition, "setTibiaIntercondylarEminenceTangentEndPoint", leg);
                    break;
                case 7:
                case 15:
                    logPoint(pixelPosition, "setSubtalarJointLineStartPoint", leg);
                    break;
                case 8:
                case 16:
                    logPoint(pixelPosition, "setSubtalarJointLineEndPoint", leg);
                    break;
            }
    }

    /**
     * The second argument holds the name of whichever step is being logged, not only the femur
     * head step.
     */
    private void logPoint(Point2D.Double pixelPosition, String setFemurHeadCenter, String leg) {
        debugOverlay.logAnnotationCoordinate(pixelPosition, logPrefix + leg + " " + setFemurHeadCenter);
    }

    /**
     * A true argument means first leg only, so the second leg's geometry is skipped.
     */
    private void finishLegs(boolean legAmount) {
        logLegGeometry(firstLeg, "First Leg");
        if (!legAmount) {
            logLegGeometry(secondLeg, "Second Leg");
        }
        logCalibrationInfo();
    }

    /**
     * For each derived line that is present, logs the start point from array indices 0 and 1 of
     * getPoints2 and the end point from indices 2 and 3.
     */
    private void logLegGeometry(GoniometryAnnotation leg, String legNumber) {
        leg.getMikuliczLine().ifPresent(mikulicz -> {
            debugOverlay.logAnnotationCoordinate(new Point2D.Double(mikulicz.getPoints2()[0], mikulicz.getPoints2()[1]), logPrefix + "Mikulicz Line Start Point " + legNumber);
            debugOverlay.logAnnotationCoordinate(new Point2D.Double(mikulicz.getPoints2()[2], mikulicz.getPoints2()[3]), logPrefix + "Mikulicz Line End Point " + legNumber);
        });
        leg.getPlumbLine().ifPresent(plumb -> {
            debugOverlay.logAnnotationCoordinate(new Point2D.Double(plumb.getPoints2()[0], plumb.getPoints2()[1]), logPrefix + "Plumb Line Start Point " + legNumber);
            debugOverlay.logAnnotationCoordinate(new Point2D.Double(plumb.getPoints2()[2], plumb.getPoints2()[3]), logPrefix + "Plumb Line End Point " + legNumber);
        });
        leg.getFemurAxisLine().ifPresent(femurAxis -> {
            debugOverlay.logAnnotationCoordinate(new Point2D.Double(femurAxis.getPoints2()[0], femurAxis.getPoints2()[1]), logPrefix + "Mechanical Femur Axis Line Start Point " + legNumber);
            debugOverlay.logAnnotationCoordinate(new Point2D.Double(femurAxis.getPoints2()[2], femurAxis.getPoints2()[3]), logPrefix + "Mechanical Femur Axis  Line End Point " + legNumber);
        });
        leg.getTibiaAxisLine().ifPresent(tibiaAxis -> {
            debugOverlay.logAnnotationCoordinate(new Point2D.Double(tibiaAxis.getPoints2()[0], tibiaAxis.getPoints2()[1]), logPrefix + "Mechanical Tibia Axis Line Start Point " + legNumber);
            debugOverlay.logAnnotationCoordinate(new Point2D.Double(tibiaAxis.getPoints2()[2], tibiaAxis.getPoints2()[3]), logPrefix + "Mechanical Tibia Axis  Line End Point " + legNumber);
        });
    }

    /**
     * Each link may be missing, and the chain then stops quietly. Pixel spacing is logged only
     * when the pixel data state reports a zoom.
     */
    private void logCalibrationInfo() {
        Optional.ofNullable(gonioSession.getPanel())
                .map(ImageViewport::getModel)
                .map(ImageViewportModel::getImageState)
                .map(ImageState::getPixelDataState)
                .ifPresent(pds -> {
                    if (pds.hasZoom())
                        debugOverlay.logPixelSpacing(pds.getZoomX(), pds.getZoomY(), logPrefix);
                });
    }

    /**
     * Fresh legs get their offsets only at the next startMeasurement. Until then they carry just
     * the defaults from the create methods.
     */
    private void resetMeasurement() {
        annotationStep = 1;
        lastMouseTime = 0;
        clearState();
        firstLeg = createFirstLeg();
        secondLeg = createSecondLeg();
        gonioSession = null;
        awaitingRelease = false;
    }

    /**
     * Empties the group's annotation list before dropping the reference.
     */
    private void clearState() {
        if (annotationState != null) {
            annotationState.getAnnotations().clear();
            annotationState = null;
        }
    }

    /**
     * Every placement refreshes the view with the current group before the counter moves on.
     */
    private void advanceStep() {
        viewerUpdater.notifyMeasurementUpdated(annotationState);
        annotationStep++;
    }

    /**
     * Only a finished first leg with no second-leg point yet (step 9) is saved, as a single leg.
     * At any other step nothing happens here.
     */
    @Override
    public void onDeactivate() {
        if (annotationStep == firstLegStepCount + 1) {
            finalizeMeasurement(true);
        }
    }

    /**
     * Empty before the first press and after each finish or cancel.
     */
    @Override
    public Optional<AnnotationGroup> getState() {
        return Optional.ofNullable(annotationState);
    }

    @Override
    public boolean isReadOnly() {
        return true;
    }

    // Package-private accessors
    int getAnnotationStep() { return annotationStep; }
    int getFirstLegStepCount() { return firstLegStepCount; }
    AnnotationGroup getAnnotationState() { return annotationState; }
    long getLastMouseTime() { return lastMouseTime; }
    ViewerContext getGonioSession() { return gonioSession; }
    boolean isAwaitingRelease() { return awaitingRelease; }

    @Override
    public boolean isLocked() {
        return true;
    }

    /**
     * Returns the mutable set itself. Changing it changes which steps count as end-point steps for
     * drags.
     */
    public Set<Integer> getEvenSteps() {
        return this.evenSteps;
    }
}
