/*
 * Drives an interactive spine-labelling measurement: mouse presses place successive vertebra
 * labels on one viewport, and a navigator object decides each label's text and counting direction.
 * When a measurement starts, a shared UID is built from the image's frame of reference, and clones
 * of the annotation are bound to it in other viewports showing the same patient and frame of
 * reference. While a measurement is active, pointer and wheel movement scroll those linked
 * viewports to the slice nearest the pointer, and dragging or wheeling over the annotation edits
 * labels. Finishing or cancelling clears the shared state through a registry keyed by that UID. On
 * finish, the annotation is also copied to further series of the same study that no viewport
 * shows.
 */
package com.fenvonor.jiveX.viewer.features.spineLabelling;

import com.fenvonor.dicomTk.imageplane.ImagePlane;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.internalpstate.AbstractGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationGroup;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.ToolBox2;
import com.fenvonor.jiveX.viewer.components.annotation.CurvedMPREditorTools;
import com.fenvonor.jiveX.viewer.components.cutline.CutlineViewportManager;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.jiveX.viewer.components.imageviewer.util.ViewportUtilities;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.features.curvedmpr.CurvedMprUtils;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.measurement.common.MeasurementFormat;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.measurement.common.MeasurementTool;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.measurement.common.ViewMode;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.measurement.control.MeasurementNotifier;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.goniometry.interaction.AbstractAnnotationTool;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.service.PreviousAnnotationCache;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.tool.api.ToolListener;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.vecmath.Point3d;

/**
 * Keeps one measurement at a time in instance fields: annotation, state, labelCounter and
 * sharedAnnotationUid are set by startMeasurement and cleared by resetTool.
 */
public class SpineLabellingMeasurementState extends AbstractAnnotationTool implements ToolListener {

    private static final Logger LOGGER = LoggerFactory.getInstance("jx.viewer.features.spineLabelling");
    /**
     * Returned as is by getSupportedModes.
     */
    private static final ViewMode[] SUPPORTED_VIEW_TYPES = new ViewMode[]{ViewMode.VRT, ViewMode.CMPR, ViewMode.ROTATED, ViewMode.TIME_SERIES};
    /**
     * Joins the frame-of-reference UID and the timestamp in the shared annotation UID.
     */
    private static final String SEPARATOR = "---";

    private MeasurementNotifier annotationHost;
    private ViewportUtilities viewer2;
    private SpineLabellingLabelOffsetCalculator coordinateMapper;
    private AnatomicalPlaneDetector seriesDescriber;
    private SpineLabellingRegistry annotationRegistry;
    private SpineAnnotationCreator labelSink;
    private CutlineViewportManager visibilityManager;
    /**
     * Supplies the study's series for a frame of reference when labels are copied to series that
     * no viewport shows.
     */
    private LabelingFinderHolder seriesLookup;
    /**
     * Built and registered on three event groups in the public constructor.
     */
    private SpineLabellingEventsListener eventHandler;
    /**
     * Static, so every instance of this tool and every cutlines listener created here registers
     * through the same router.
     */
    protected static SharedEventRouter eventRouter = new SharedEventRouter();

    /**
     * Returns false and leaves the UID untouched when the image has no usable frame of reference,
     * so the caller can abort. For example, frame of reference "1.2.3" gives "1.2.3---" followed
     * by the current time in milliseconds, which makes two measurements on one frame of reference
     * get different UIDs.
     */
    private boolean createSharedUid() {
        final String frameOfReferenceUid = this.viewer.getImage().getFrameOfReference();
        if (frameOfReferenceUid == null || frameOfReferenceUid.trim().isEmpty()) {
            LOGGER.warn("Invalid FrameOfReferenceUID found for at least one viewport. Cannot create spine labelling annotation here.");
            return false;
        } else {
            //The viewer has a valid frame of reference id. Use that for shared annotation
            this.sharedAnnotationUid = frameOfReferenceUid + SEPARATOR + Long.toString(System.currentTimeMillis());
            LOGGER.debug("Set new shared annotation UID " + sharedAnnotationUid);
            return true;
        }
    }

    /**
     * Passes registrations straight to the global EventRegistry for the given event group.
     */
    protected static class SharedEventRouter {

        public void register(RVEventGroup name, NamedPropertyListener listener) {
            EventRegistry.register(name, listener);
        }

        public void unregister(RVEventGroup name, NamedPropertyListener listener) {
            EventRegistry.unregister(name, listener);
        }
    }

    /**
     * Delegates slice lookups to CurvedMPREditorTools; updateLabelsAtPoint,
     * moveOtherLabelsToPointer and addSpineLabel reach it only through the sliceLocator field.
     */
    class SliceLocator {

        public int sliceIndexOf(ImageViewportModel viewportModel) {
            return CurvedMPREditorTools.getSeriesIndex(viewportModel);
        }

        /**
         * Gives the index of the image in the collection nearest to the given world point, which
         * is used to scroll another series to the pointer's position.
         */
        public int sliceIndexAt(Point3d point3d, ImageCollection collection) {
            return CurvedMPREditorTools.findNearestImageIndex(point3d, collection);
        }
    }

    SliceLocator sliceLocator = new SliceLocator();

    /**
     * Stores the collaborators and subscribes the shared event listener to the viewer,
     * spine-labelling and annotation event groups as soon as the tool is constructed.
     */
    public SpineLabellingMeasurementState(
            MeasurementNotifier annotationHost,
            ModelAccessor modelAccessor,
            MeasurementFormat measurementTool,
            ViewportUtilities viewer,
            SpineLabellingLabelOffsetCalculator coordinateMapper,
            AnatomicalPlaneDetector seriesDescriber,
            SpineLabellingRegistry annotationRegistry,
            SpineAnnotationCreator labelSink,
            CutlineViewportManager visibilityManager,
            PreviousAnnotationCache previousAnnotationCache,
            LabelingFinderHolder seriesLookup) {

        this(modelAccessor, measurementTool, previousAnnotationCache);
        this.annotationHost = annotationHost;
        this.viewer2 = viewer;
        this.coordinateMapper = coordinateMapper;
        this.seriesDescriber = seriesDescriber;
        this.annotationRegistry = annotationRegistry;
        this.labelSink = labelSink;
        this.visibilityManager = visibilityManager;
        this.eventHandler = new SpineLabellingEventsListener(new SpineLabelRemover(viewer), labelSink, annotationRegistry);
        this.seriesLookup = seriesLookup;
        eventRouter.register(RVEventGroup.ViewerBean, eventHandler);
        eventRouter.register(RVEventGroup.VB_SPINE_LABELING, eventHandler);
        eventRouter.register(RVEventGroup.VB_Annotation, eventHandler);
    }

    /**
     * Only runs the base class setup; the public constructor chains to it before it fills the
     * remaining fields.
     */
    private SpineLabellingMeasurementState(ModelAccessor modelAccessor, MeasurementFormat measurementTool, PreviousAnnotationCache previousAnnotationCache) {
        super(modelAccessor, measurementTool, previousAnnotationCache);
    }
    //Movement variables
    Point dragStart = null;
    /**
     * Index of the label being dragged, or -1 while no label is locked for the current drag.
     */
    int dragHandle = -1;

    /**
     * Event mouse_pressed, start an annotation
     *
     * @param event mouse_event
     */
    @Override
    public void onMousePressed(MouseEvent event) {
        // Each press restarts drag tracking, so a following drag measures its offset from this
        // point.
        dragStart = event.getPoint();
        dragHandle = -1;
        //Start Spine Labeling
        if (!active) {
            // Before the first label exists, other viewports are first scrolled to the clicked
            // position, and then the measurement starts with this click as its first label.
            moveOtherLabelsToPointer(event);
            startMeasurement(event);
        } //Otherwise, either move a label or create a new one
        else if (annotation != null) {
            int dragHandle = annotation.labelIndexAt(event.getX(), event.getY());
            // A press that hits no label adds the next label. A press on a label adds nothing, and
            // onMouseDragged then picks that label up as the drag handle.
            if (dragHandle == -1) {
                
                placeNewPoint(event);
            }
        }
    
    }

    /**
     * Wraps initializeGraphicObject for one linked viewport.
     */
    private SpineLabellingBinding buildMeasurement(PresentationState s, ImageViewportModel model){
        return initializeGraphicObject(s, model);
    }

    /**
     * Needs annotation and sharedAnnotationUid to be set, because each linked viewport receives a
     * clone bound to that UID. Nothing is linked when frame of reference or patient name is null.
     */
    private void linkSeriesAnnotations() {
        final String frameOfRefUid = viewer.getImage().getFrameOfReference();
        final String patientName = viewer.getImage().getImageStateModel().getDicomInformation().patientName;
        if (frameOfRefUid != null && patientName != null) {
            List<ImageViewport> viewports = findOtherSeriesViewports(viewer, patientName);
            for (ImageViewport imageViewport : viewports) {
                PresentationState state = imageViewport.getModel().getImageState().getInternalState();
                SpineLabellingBinding spineLabellingBinding = buildMeasurement(state, imageViewport.getModel());
                //Now, add the current measurement to the viewport
                SpineLabellingViewportListener viewportListener = new SpineLabellingViewportListener(
                        spineLabellingBinding,
                        new SpineAnnotationCreator(viewer2),
                        new SpineLabelRemover(viewer2));
                // The listener goes both on the viewport model and into the registry, so
                // finishMeasurement can later detach it by the shared UID.
                imageViewport.getModel().addChangeListener(viewportListener);
                this.annotationRegistry.registerListener(imageViewport, viewportListener);
            }
        }
    }

    /**
     * Drops the current viewport and any viewport whose series is already shown, so each series
     * gets at most one linked copy.
     */
    private List<ImageViewport> findOtherSeriesViewports(ImageViewport viewer, String patientName) {
        List<ImageViewport> viewportList = viewer2.findViewports(
                viewer.getImage().getFrameOfReference(),
                patientName,
                false,
                false);

        viewportList.remove(viewer);
        removeDuplicateSeries(viewportList, viewer);
        return viewportList;
    }

    /**
     * The set is seeded with the current viewer's series, so viewports showing that series are
     * dropped as well, and for every other series only the first viewport is kept. Example:
     * current series A and list [v1:A, v2:B, v3:B] leave [v2]. The passed list itself is changed
     * and then returned.
     */
    private List<ImageViewport> removeDuplicateSeries(List<ImageViewport> viewportList, ImageViewport viewer) {
        Set<String> seriesUids = new HashSet<>();
        Set<ImageViewport> duplicateViewportSet = new HashSet<>();

        ImageViewport currentViewport = viewer;
        String currentSeries = currentViewport.getImage().getSeriesUid();
        seriesUids.add(currentSeries);

        viewportList.stream().forEach(imageViewport -> {
            if (!seriesUids.add(imageViewport.getImage().getSeriesUid())) {
                duplicateViewportSet.add(imageViewport);
            }
        });

        viewportList.removeAll(duplicateViewportSet);
        return viewportList;
    }

    /**
     * Clones the live annotation and adapts the clone to the target viewport: shared UID, image
     * plane, series, label offset from that viewport's pixel view, and anatomical plane. The clone
     * is then added as a layer group to the given presentation state and marked completed.
     */
    private SpineLabellingBinding initializeGraphicObject(PresentationState s, ImageViewportModel model) {
        int imageIndex = model.getIndex();
        // Used only in the debug message below.
        int cutlineDensity = model.getViewingSection().getViewingSectionIndex();
        ImageViewport dicomImage = CurvedMprUtils.findViewport(model);
        LOGGER.debug("SpineLabellingMeasurementState.initializeGraphicObject(): adding graphic object to " + cutlineDensity + "/" + imageIndex);
        SpineLabellingGraphicObject seriesAnnotation = (SpineLabellingGraphicObject) annotation.clone();
        seriesAnnotation.bindSharedCoordinates(sharedAnnotationUid);
        seriesAnnotation.setImagePlane(dicomImage.getImage().getImagePlane());
        seriesAnnotation.setSeries(dicomImage.getImage().getImageStateModel().getDicomInformation().getSeries());
        LOGGER.debug("SpineLabellingMeasurementState.initializeGraphicObject(): set series " + dicomImage.getImage().getImageStateModel().getDicomInformation().getSeries().getSeriesInstanceUID());
        seriesAnnotation.setLabelOffset(coordinateMapper.calculateOffset(model.getImageState().getPixelView(), model.getDicomInformation()));
        seriesAnnotation.setViewOrientation(seriesDescriber.determineAnatomicalPlane(dicomImage.getImage()));
        AnnotationGroup annotationGroup = s.createLayerGroup(seriesAnnotation, MeasurementFormat.getPanelColor());
        seriesAnnotation.markCompleted();
        SpineLabellingBinding spineLabellingBinding = new SpineLabellingBinding(
                dicomImage,
                annotationGroup,
                seriesAnnotation);
        return spineLabellingBinding;
    }

    private void placeNewPoint(MouseEvent event) {
        try {
            // Clicking onto an existing label, for example when anchor points are hidden, adds
            // nothing and leaves the counter unchanged.
            if (isOnExistingPoint(toPlaneCoordinates(event))) {
                LOGGER.debug("Found existing point at coordinate, probably the anchor points are hidden.");
                return;
            }

            // Runs before addSpineLabel, because addSpineLabel takes its text from the counter's
            // current position; an invalid next position throws and finishes the measurement
            // instead.
            boolean extraPositionPlaced = advanceCounter(event);

            addSpineLabel(event);
            updateLabelPositions(extraPositionPlaced);
            //Update the state with the current annotation-data
            annotationHost.notifyMeasurementUpdated(state);
            ToolBox2.refreshViewports(panel);

            // Finishes as soon as the counter has no further position, so the last level placed
            // ends the measurement without a double-click.
            if (isLabellingIncomplete()) {
                finishMeasurement();
            }
        } catch (SpineLabellingInvalidCounterPositionException e) {
            LOGGER.debug(e.getMessage());
            finishMeasurement();
        }
    }

    private boolean isOnExistingPoint(Point2D.Double worldCoordinate) {
        SpineLabellingGraphicObject annotation = getGraphicObject();
        return annotation != null && annotation.hasLabelAt(worldCoordinate.getX(), worldCoordinate.getY());
    }

    /**
     * True when the counter has no next position.
     */
    private boolean isLabellingIncomplete() {
        return !labelCounter.hasNext();
    }

    /**
     * A right-button click (BUTTON3) marks the new position as an extra level. The order differs
     * by direction: a descending counter advances first and then counts the visit, while an
     * ascending one counts first and then advances. Either way, the position reached must be valid
     * or the exception is thrown.
     */
    private boolean advanceCounter(MouseEvent event) throws SpineLabellingInvalidCounterPositionException {
        boolean extraPositionPlaced = event.getButton() == MouseEvent.BUTTON3;
        LOGGER.debug("Is extra position placed = " + extraPositionPlaced);
        if (labelCounter.isDescending()) {
            labelCounter.advance();
            labelCounter.countVisit(extraPositionPlaced);
            labelCounter.getCurrentPosition().setExtra(extraPositionPlaced);
        } else {
            labelCounter.countVisit(extraPositionPlaced);
            labelCounter.advance();
            labelCounter.getCurrentPosition().setExtra(extraPositionPlaced);
        }

        if (!labelCounter.getCurrentPosition().isValid()) {
            throw new SpineLabellingInvalidCounterPositionException("Current counter position is not valid. This may be the case if all points have been placed.");
        }

        LOGGER.debug("Set next position to " + labelCounter.getCurrentPosition());
        labelCounter.getCurrentPosition().setExtra(extraPositionPlaced);
        return extraPositionPlaced;
    }

    /**
     * The second label fixes the counting direction. The two shared points decide whether the
     * labelling points upward. When it does and the counter's base is the first cervical level,
     * the counter jumps to its end position; in every other case the first label's current text is
     * parsed back into a position. A new navigator then starts from that position in the chosen
     * direction, and labels 0 and 1 are renamed. From the third label on, only descending counters
     * are recounted; with a single label nothing changes.
     */
    private void updateLabelPositions(boolean extraPositionPlaced) {
        SpineLabellingGraphicObject annotation = getGraphicObject();
        int labelCount = annotation.getLabelCount();
        if (labelCount == 2) {
            SpineLabelPoint[] createdPoints = (SpineLabelPoint[]) annotation.getSharedCoordinates().getValue();
            final boolean midPointLabellingCase = SpineLabellingGeometry.isPointingUp(
                    createdPoints[0].getPoint(),
                    createdPoints[1].getPoint());

            SpinePosition firstLabel;
            if (midPointLabellingCase && SpineLevelNavigator.isFirstCervicalLevel(labelCounter.getBasePosition())) {
                labelCounter.resetToEnd();
                firstLabel = labelCounter.getCurrentPosition();
            } else {
                //set label with current text label
                firstLabel = SpinePosition.fromLabel(getGraphicObject().getLabel(0).getText());
            }
            labelCounter = new SpineLevelNavigator(firstLabel.getRegion(), firstLabel.getIndex(), midPointLabellingCase);
            String text = labelCounter.getCurrentPosition().getLabel();
            getGraphicObject().setLabelText(0, text);

            // Steps once past the first label, in the same direction-dependent order as
            // advanceCounter, to name the second label.
            if (labelCounter.isDescending()) {
                labelCounter.advance();
                labelCounter.countVisit(extraPositionPlaced);
                labelCounter.getCurrentPosition().setExtra(extraPositionPlaced);
                advanceToNextLabel();
            } else {
                labelCounter.countVisit(extraPositionPlaced);
                labelCounter.advance();
                labelCounter.getCurrentPosition().setExtra(extraPositionPlaced);
            }

            String nextText = labelCounter.getCurrentPosition().getLabel();
            getGraphicObject().setLabelText(1, nextText);
        } else if (labelCount > 2) {
            if (labelCounter.isDescending()) {
                advanceToNextLabel();
            }
        }
    }

    /**
     * The order matters: the shared UID must exist before the annotation binds to it, the
     * annotation must exist before linkSeriesAnnotations clones it, and the counter must be reset
     * before addSpineLabel, which finishes immediately when the counter gives no text.
     */
    private void startMeasurement(MouseEvent event) {
        if (viewer2.hasMultiFrameImages()) {
            // Multi-frame images abort the start, and the tool stays inactive.
            LOGGER.warn("Spine Labelling not possible with Dicom Pre data. Measurement aborted.");
            annotationHost.notifyMeasurementAborted();
            return;
        }
        active = true;
        // The viewport that received the press becomes the measurement's home viewport for all
        // later coordinate conversions.
        viewer = (ImageViewport) event.getSource();

        if (!createSharedUid()) {
            active = false;
            annotationHost.notifyMeasurementAborted();
            return;
        }

        super.initAnnotation(MeasurementTool.SPINELABELLING);
        // The new annotation is built into the home viewport's own presentation state.
        builder = viewer.getModel().getImageState().getInternalState();

        //create the new graphic object
        createState();
        annotationHost.notifyMeasurementStarted(viewer);
        initializeMeasurementState();
        this.attachMeasurement(viewer);
        linkSeriesAnnotations();
        resetCounter();
        addSpineLabel(event);

        //Update the state with the current annotation-data
        annotationHost.notifyMeasurementUpdated(state);
        ToolBox2.refreshViewports(panel);

    }

    /**
     * Turns the viewer cutlines of the current image view off; nothing happens when no view is
     * current.
     */
    private void hideSelectedLabel() {
        ImageViewerPanel viewer = panel.getMainAccessor().getCurrentImageView();
        if (viewer == null) {
            return;
        }
        visibilityManager.applyViewerCutlines(viewer, false);
    }

    /**
     * Runs only when localizer images are present, turning off the model cutlines of each viewport
     * and then refreshing the cutline display.
     */
    private void restoreSeriesVisibility() {
        ImageViewerPanel viewer = panel.getMainAccessor().getCurrentImageView();
        if (viewer == null) {
            return;
        }
        if (viewer2.hasLocalizerImages()) {
            this.viewer2.getViewports().stream().forEach(viewport -> visibilityManager.applyModelCutlines(viewport.getModel(), false));
            visibilityManager.refreshCutlines();
        }
    }

    /**
     * Configures the live annotation like the clones in initializeGraphicObject, but with the
     * label offset taken from the home viewport's image. It also adds the graphic to the viewer
     * and sets the series index to ten times the cutline density, so a density of 3 gives 30.
     */
    private void initializeMeasurementState() {
        getGraphicObject().bindSharedCoordinates(sharedAnnotationUid);
        getGraphicObject().setSeries(viewer.getImage().getImageStateModel().getDicomInformation().getSeries());
        LOGGER.debug("SpineLabellingMeasurementState.initializeGraphicObject2(): set series " + viewer.getImage().getImageStateModel().getDicomInformation().getSeries().getSeriesInstanceUID());
        getGraphicObject().setImagePlane(viewer.getImage().getImagePlane());
        ((SpineLabellingGraphicObject) annotation).setLabelOffset(
                coordinateMapper.calculateOffset(
                        viewer.getModel().getImageState().getPixelView(),
                        viewer.getImage()));
        getGraphicObject().setViewOrientation(seriesDescriber.determineAnatomicalPlane(viewer.getImage()));
        getGraphicObject().addGraphic(viewer2);
        getGraphicObject().setSeriesIndex((CutlineViewportManager.getInstance().getCutlineDensity() * 10));
    }

    /**
     * Binds the live annotation to the home viewport and its state, and registers a change
     * listener the same way as the linked viewports, so all bindings are detached together by the
     * shared UID.
     */
    private void attachMeasurement(ImageViewport viewer) {
        SpineLabellingBinding spineLabellingBinding = new SpineLabellingBinding(
                viewer,
                state,
                (SpineLabellingGraphicObject) annotation);
        SpineLabellingViewportListener viewportListener = new SpineLabellingViewportListener(
                spineLabellingBinding,
                new SpineAnnotationCreator(viewer2),
                new SpineLabelRemover(viewer2));
        viewer.getModel().addChangeListener(viewportListener);
        this.annotationRegistry.registerListener(viewer, viewportListener);
    }

    /**
     * Finalizes the annotation and notifies the host that
     * the measurement has finished
     */
    private void finishMeasurement() {
        // The active flag makes repeated calls from the double-click, deactivation, exception and
        // empty-label paths run the teardown only once. Propagating labels and detaching listeners
        // both need sharedAnnotationUid and the annotation, so they have to run before resetTool
        // clears them.
        if (active) {
            commitPendingChanges();
            active = false;
            removeLabelsFromOtherSeries();
            markModified();
            annotationHost.notifyMeasurementFinished(Collections.emptyMap());
            this.annotationRegistry.detachListeners(sharedAnnotationUid);
            resetTool();
            ToolBox2.refreshViewports(panel);
        }
    }

    @Override
    public void onDeactivate() {
        finishMeasurement();
    }

    /**
     * First copies the annotation to further series of the study, then passes each binding
     * registered under the annotation's display name to the label sink.
     */
    protected void removeLabelsFromOtherSeries() {
        createLabelsForAdditionalSeries();

        String spineLabelName = getGraphicObject().getDisplayName();
        this.annotationRegistry.getStatesForSeries(spineLabelName).stream().forEach((label) -> {
            labelSink.addMeasurements(label);
        });
    }

    /**
     * Series that already carry a binding with images under the shared UID are subtracted, so only
     * series without a copy get a new label. Nothing is created when the frame of reference is
     * null or the annotation has no series with a study.
     */
    private void createLabelsForAdditionalSeries() {
        String frameOfRefId = viewer.getImage().getFrameOfReference();
        // find any other series with the same frameOfReferenceId and study
        // that are not already being hung
        Optional<Study> context = Optional.ofNullable(getGraphicObject()).map(SpineLabellingGraphicObject::getSeries).map(Series::getStudy);

        if (frameOfRefId == null) {
            LOGGER.debug("Labelings could not be created for additional series that are not "
                    + "+currently hanging, because frame of reference id is null");
            return;
        }
        else if (!context.isPresent()) {
            LOGGER.debug("Labelings could not be created for additional series that are not "
                    + "+currently hanging, because Study ID is not present for series that labeling "
                    + "+was created on");
            return;
        }

        Study currentStudy = context.get();
        List<Series> labelsRemaining = this.seriesLookup.findLabelings(frameOfRefId, currentStudy);
        List<Series> currentLabelings = new ArrayList<>();
        this.annotationRegistry.getStatesForSeries(sharedAnnotationUid)
                .stream()
                .filter(Objects::nonNull)
                .map(SpineLabellingBinding::getCutlines)
                .filter(Objects::nonNull)
                .map(SpineLabellingGraphicObject::getSeries)
                .filter(Objects::nonNull)
                .filter(series -> series.size() > 0)
                .collect(Collectors.toCollection(() -> currentLabelings));
        labelsRemaining.removeAll(currentLabelings);
        createLabelsForSeries(labelsRemaining, annotation, sharedAnnotationUid);
    }

    /**
     * Stores the new bindings and listeners under the shared UID in the registry, even when the
     * list was empty and both lists stay empty.
     */
    public void createLabelsForSeries(List<Series> seriesList, AbstractGraphicObject annotationToAdd, String sharedAnnotationUid) {
        List<SpineLabellingBinding> states = new ArrayList<>();
        List<SpineLabellingCutlinesViewportListener> listeners = new ArrayList<>();
        seriesList.forEach(series -> createLabelForInstance(series, annotationToAdd, sharedAnnotationUid, states, listeners));
        annotationRegistry.putStates(sharedAnnotationUid, states);
        this.annotationRegistry.putLabels(sharedAnnotationUid, listeners);
    }

    /**
     * Empty series, and series whose first image has no presentation state, are skipped. When the
     * first image is a localizer, the first non-localizer image supplies the plane and
     * orientation, and a series of localizers only is skipped. The layer group is still created in
     * the first image's presentation state.
     */
    private void createLabelForInstance(Series series, AbstractGraphicObject annotationToAdd, String sharedAnnotationUid, List<SpineLabellingBinding> states, List<SpineLabellingCutlinesViewportListener> listeners) {
        Optional<DicomImage> indexModel = Optional.ofNullable(series).filter(collection -> collection.size() > 0).map(collection -> collection.getImage(0));
        Optional<PresentationState> state = Optional.empty();
        if (indexModel.isPresent()) {
            state = Optional.ofNullable(indexModel.get()).map(DicomImage::getImageState).map(ImageState::getInternalState);
        }
        if (indexModel.isPresent() && state.isPresent()) {
            PresentationState internalState = state.get();
            DicomImage seriesModel = indexModel.get();
            if (seriesModel.getImageStateModel().getDicomInformation().isLocalizer()) {
                Optional<DicomImage> nonLocalizerSliceFound = StreamSupport.stream(series.spliterator(), false)
                        .filter(image -> !image.isLocalizer())
                        .map(image -> image.getOriginalImageStateModel().getDicomImage())
                        .findFirst();

                if (nonLocalizerSliceFound.isPresent()) {
                    seriesModel = nonLocalizerSliceFound.get();
                } else {
                    LOGGER.debug("Spine Labeling could not be create for series with ID {}, because series contains only localizer images",
                            series.getSeriesInstanceUID());
                    return;
                }
            }
            AbstractGraphicObject annotation_copy = (AbstractGraphicObject) annotationToAdd.clone();
            ((SpineLabellingGraphicObject) annotation_copy).bindSharedCoordinates(sharedAnnotationUid);
            ((SpineLabellingGraphicObject) annotation_copy).setImagePlane(seriesModel.getImagePlane());
            ((SpineLabellingGraphicObject) annotation_copy).setSeries(series);
            ((SpineLabellingGraphicObject) annotation_copy).setViewOrientation(seriesDescriber.determineAnatomicalPlane(seriesModel));
            ((SpineLabellingGraphicObject) annotation_copy).refreshFromSharedCoordinates();
            AnnotationGroup copiedGroup = internalState.createLayerGroup(annotation_copy, MeasurementFormat.getPanelColor());
            annotation_copy.markCompleted();
            // No viewport is bound here because the series is not shown.
            SpineLabellingBinding spineLabellingBinding = new SpineLabellingBinding(
                    null,
                    copiedGroup,
                    (SpineLabellingGraphicObject) annotation_copy);
            states.add(spineLabellingBinding);
            final SpineLabellingCutlinesViewportListener cutlinesViewportListener = new SpineLabellingCutlinesViewportListener(
                    (SpineLabellingGraphicObject) annotation_copy,
                    spineLabellingBinding,
                    new SpineLabellingRemapper(labelSink, new SpineLabelRemover(viewer2)));
            // Each cutlines listener is registered on the shared router, so it receives viewer
            // events after the measurement has finished.
            SpineLabellingMeasurementState.eventRouter.register(RVEventGroup.ViewerBean, cutlinesViewportListener);
            listeners.add(cutlinesViewportListener);
        }
    }
    //Counting

    SpineLevelNavigator labelCounter;
    /**
     * Built from the frame of reference in createSharedUid and cleared by resetTool; all bindings,
     * clones and registry entries of one measurement are keyed by it.
     */
    String sharedAnnotationUid;

    /**
     * Starts a navigator with its default position; it must run before the first addSpineLabel.
     */
    private void resetCounter() {
        labelCounter = new SpineLevelNavigator();
    }

    /**
     * Only rewrites the first label's text from the counter's current position.
     */
    protected void setStartModelAndInitCounter() {
        String nextText = currentLabelText();
        LOGGER.debug("SpineLabellingMeasurementState.setStartModelAndInitCounter(): " + nextText);
        getGraphicObject().getLabel(0).setText(nextText);
    }

    /**
     * Returns the label text of the counter's current position
     *
     * @return label text, or an empty string if there is no valid position
     */
    private String currentLabelText() {
        // An empty result means that no label can be placed; addSpineLabel uses it to end the
        // measurement.
        if (labelCounter == null) {
            return "";
        }

        SpinePosition nextPosition = labelCounter.getCurrentPosition();
        if (nextPosition.isValid()) {
            return labelTextOf(nextPosition);
        } else {
            return "";
        }
    }

    private String labelTextOf(SpinePosition spinePosition) {
        return spinePosition.getLabel();
    }

    /**
     * Insert a single position string into the model
     */
    private void addSpineLabel(MouseEvent event) {
        // Converts the screen point before anything else, so the label is stored in image
        // coordinates.
        Point2D.Double worldCoordinate = toPlaneCoordinates(event);
        final SpineLabellingGraphicObject annotation = getGraphicObject();
        String nextLabel = currentLabelText();
        // When the counter gives no text, the measurement finishes and no label is added.
        if (nextLabel.isEmpty()) {
            finishMeasurement();
            return;
        }
        // The slice index and the SOP instance UID of the image shown in the home viewport are
        // recorded on the annotation together with each new label.
        int currentImageIndex = this.sliceLocator.sliceIndexOf(viewer.getModel());
        String currentSopInstanceUid = viewer.getImage().getSopInstanceUid();
        LOGGER.debug("SpineLabellingMeasurementState.addSpineLabel(): {} on image {} with DicomInfo SOP Instace UID {}", nextLabel, currentImageIndex, currentSopInstanceUid);
        annotation.setImageIndex(currentImageIndex);
        annotation.setSopInstanceUid(currentSopInstanceUid);
        annotation.addLabel(worldCoordinate.x, worldCoordinate.y, nextLabel);
    }

    /**
     * Converts the event's screen position through the inherited convertPoint.
     */
    private Point2D.Double toPlaneCoordinates(MouseEvent event) {
        return convertPoint(new Point2D.Double(
                event.getPoint().x,
                event.getPoint().y));
    }

    /**
     * Casts the inherited annotation field; gives null between measurements.
     */
    SpineLabellingGraphicObject getGraphicObject() {
        return (SpineLabellingGraphicObject) annotation;
    }
    //Event Handlers

    @Override
    public void onMouseMoved(MouseEvent event) {
        //Change cursor if pointer hovering over editable handle
        if (this.annotation != null && this.annotation.hitTest(event.getX(), event.getY())) {
            // When the pointer is over the annotation, the cursor shows north-south directly on a
            // label and edit-point on an editable label handle.
            viewer.getCursor();
            SpineLabellingGraphicObject annotation = (SpineLabellingGraphicObject) this.annotation;
            //if mouse pointer is directly on a label
            if (annotation.findLabelAt(event.getX(), event.getY()) != -1) {
                Cursor mouseEditPoint = CursorFactory.getNorthSouthCursor();
                viewer.getViewer().getImageWorkspace().setCursor(mouseEditPoint);

            } //if mouse pointer is just on the annotation,
            else if (annotation.labelIndexAt(event.getX(), event.getY()) != -1 && this.annotation.isEditable()) {
                Cursor mouseEditPoint = CursorFactory.getEditPointCursor();
                viewer.getViewer().getImageWorkspace().setCursor(mouseEditPoint);
            }
        }
        // While a measurement runs, linked viewports follow the pointer's slice position and the
        // home viewport gets the current state as its cutline state.
        if (this.isActive()) {
            updateLabelsAtPoint(new Point2D.Double(event.getPoint().getX(),
                    event.getPoint().getY()));
            viewer.getRenderSettings().setCutlineState(state);
        }
    }

    /**
     * Maps the screen point to image coordinates and then, through the home image plane, to a
     * world point. Each registered viewport except the home one is scrolled to its nearest slice,
     * and its cine loop is reset; viewports without an image are skipped.
     */
    private void updateLabelsAtPoint(Point2D.Double point) {
        Point2D.Double pointInDicomCoords = convertPoint(point);
        ImagePlane ip = this.viewer.getModel().getDicomInformation().getImagePlane();
        Point3d p3dCoordinate = new Point3d(ip.getWorldCoordinatesFromSubpixel(pointInDicomCoords.getX(), pointInDicomCoords.getY()));
        String name = this.getGraphicObject().getDisplayName();
        List<ImageViewport> viewPorts = this.annotationRegistry.getViewportsForSeries(name)
                .stream()
                .filter(Objects::nonNull).collect(Collectors.toList());

        viewPorts.remove(this.viewer);
        viewPorts.stream().forEach(viewport -> {
            if (!viewport.hasImage()) {
                return;
            }
            Series series = viewport.getImage().getImageStateModel().getDicomInformation().getSeries();
            int newIndex = this.sliceLocator.sliceIndexAt(p3dCoordinate, series);
            viewport.getModel().getViewingSection().getScrollModel().setValue(newIndex);
            viewport.getModel().resetCineLoop();
        });
    }

    /**
     * Works like updateLabelsAtPoint but before any measurement exists: it takes the series and
     * viewport currently selected in viewer2, converts the point with that viewport's own image
     * state and size, and scrolls every other viewport of the same frame of reference and patient.
     * It returns early when a selection, an image, the frame of reference or the patient name is
     * missing.
     */
    private void moveOtherLabelsToPointer(MouseEvent event) {
        Optional<DicomImage> indexModelOptional = this.viewer2.getSeriesModel();
        Optional<ImageViewport> imageViewportOptional = this.viewer2.getViewport();
        if (!indexModelOptional.isPresent()
                || !imageViewportOptional.isPresent()
                || !imageViewportOptional.get().hasImage()) {
            return;
        }

        DicomImage seriesModel = indexModelOptional.get();
        ImageViewport viewingViewport = imageViewportOptional.get();
        String frameOfRefUid = seriesModel.getFrameOfReference();
        String patientName = seriesModel.getImageStateModel().getDicomInformation().getSeries().getStudy().getPatientsName();
        if (frameOfRefUid == null || patientName == null) {
            return;
        }
        List<ImageViewport> viewPorts = this.viewer2.findViewports(frameOfRefUid,
                patientName, false, false);
        viewPorts.remove(viewingViewport);

        Point2D.Double worldCoordinate = convertPoint(
                new Point2D.Double(event.getPoint().getX(), event.getPoint().getY()),
                true,
                viewingViewport.getModel().getImageState(),
                viewingViewport.getSize());//Perform coordinate conversion
        ImagePlane ip = seriesModel.getImagePlane();
        Point3d p3dCoordinate = new Point3d(ip.getWorldCoordinatesFromSubpixel(worldCoordinate.getX(), worldCoordinate.getY()));
        viewPorts.stream().forEach(viewport -> {
            if (!viewport.hasImage()) {
                return;
            }
            Series series = viewport.getImage().getImageStateModel().getDicomInformation().getSeries();
            int newIndex = this.sliceLocator.sliceIndexAt(p3dCoordinate, series);
            viewport.getModel().getViewingSection().getScrollModel().setValue(newIndex);
            viewport.getModel().resetCineLoop();
        });
    }

    /**
     * Event mouse_dragged, edit the annotation state
     *
     * @param event the mouse_event
     */
    @Override
    public void onMouseDragged(MouseEvent event) {
        //Set start of drag
        if (dragStart == null) {
            // Covers drags that arrive with no preceding press in this tool.
            dragStart = event.getPoint();
        }
        //If we are in the process of annotating
        if (this.active && annotation != null) {

            //If we are at the first point of the drag 
            //and pointing at a node, set it as the 
            //node to drag until the MouseRelease event
            int newHandleIndex = annotation.labelIndexAt(
                    event.getX(),
                    event.getY());

            // The first label hit during a drag is locked as the handle until release, so fast
            // moves that leave the label keep dragging it.
            if (newHandleIndex != -1 && dragHandle == -1) {
                dragHandle = newHandleIndex;
            }

            // dragStart stays at the press point for the whole drag, so every call passes the full
            // offset from the press, together with the current display area and pixel data state.
            if (dragHandle != -1) {
                //Call movement action
                ImageState imageState = this.viewer.getModel().getImageState();
                annotation.moveLabel(
                        dragHandle,
                        dragStart,
                        event.getPoint(),
                        imageState.getDisplayArea(),
                        imageState.getPixelDataState());
                viewer.getModel().resetCineLoop();
            }
        }
    }

    /**
     * Release always ends the drag; a double-click also finishes the measurement.
     */
    @Override
    public void onMouseReleased(MouseEvent event) {
        this.dragStart = null;
        this.dragHandle = -1;

        if (event.getClickCount() == 2) {
            finishMeasurement();
        }
    }

    /**
     * With a measurement active and the wheel over the annotation, the wheel changes label levels
     * and does not scroll. Otherwise the event goes on to the viewport's parent, after linked
     * viewports follow the pointer when active. The north-south cursor is set whenever the wheel
     * is over the annotation, even when no measurement is active.
     */
    @Override
    public void forwardMouseWheel(MouseWheelEvent e) {
        if (this.active && annotation != null && this.annotation.hitTest(e.getX(), e.getY())) {
            stepLabel(e.getWheelRotation());
            this.annotationHost.notifyMeasurementUpdated(state);
        } else {
            if (this.isActive()) {
                updateLabelsAtPoint(new Point2D.Double(e.getPoint().getX(),
                        e.getPoint().getY()));
            }
            ImageViewport source = (ImageViewport) e.getSource();
            source.getParent().dispatchEvent(e);
            source.getParent().repaint();
            source.getRenderSettings().setCutlineState(state);
        }
        if (annotation != null && this.annotation.hitTest(e.getX(), e.getY())) {
            Cursor mouseEditPoint = CursorFactory.getNorthSouthCursor();
            viewer.getViewer().getImageWorkspace().setCursor(mouseEditPoint);
        }
        ToolBox2.refreshViewports(panel);
    }

    /**
     * Needs at least one label. The adjacent position in the wheel direction replaces the counter
     * only when it is valid, so wheeling past the first or last level changes nothing.
     */
    private void stepLabel(int wheelRotation) {
        SpineLabellingGraphicObject annotation = getGraphicObject();
        if (annotation.getLabelCount() < 1) {
            LOGGER.warn("Insufficient number of labels found. Cannot iterate labels.");
            return;
        }
        SpineLevelNavigator baseCounter = labelCounter;
        SpinePosition adjacentCounter = SpineLabellingCounter.findAdjacentPosition(wheelRotation, annotation, baseCounter);

        if (adjacentCounter.isValid()) {
            labelCounter = SpineLabellingCounter.countLabelsIteratively(adjacentCounter, baseCounter, annotation);
        }
    }

    /**
     * Recounts all labels from the counter's base position; an invalid base leaves the counter as
     * it is.
     */
    private void advanceToNextLabel() {
        SpineLabellingGraphicObject annotation = getGraphicObject();
        if (annotation.getLabelCount() < 1) {
            LOGGER.warn("Insufficient number of labels found. Cannot iterate labels.");
            return;
        }

        SpinePosition baseCounter = labelCounter.getBasePosition();
        if (baseCounter.isValid()) {
            labelCounter = SpineLabellingCounter.countLabelsIteratively(baseCounter, labelCounter, annotation);
        }
    }

    @Override
    public ViewMode[] getSupportedModes() {
        return SUPPORTED_VIEW_TYPES;
    }
//Utility Functions

    /**
     * Clears the internal state of the tool
     */
    @Override
    protected void resetTool() {

        // Leaves labelCounter null, so currentLabelText gives an empty string until resetCounter
        // runs again.
        annotation = null;
        state = null;
        labelCounter = null;
        sharedAnnotationUid = "";
        this.hideSelectedLabel();
    }

    /**
     * Registry entries for the shared UID are removed before the base class cancels, while
     * sharedAnnotationUid is still set.
     */
    @Override
    public void cancel() {
        clearAnnotationRegistry();
        super.cancel();
    }

    /**
     * Repaints every registered viewport except the home one, then drops all entries stored under
     * the shared UID.
     */
    private void clearAnnotationRegistry() {
        List<ImageViewport> viewPorts = this.annotationRegistry.getViewports()
                .stream()
                .filter(Objects::nonNull).collect(Collectors.toList());
        viewPorts.remove(this.viewer);
        viewPorts.stream().forEach(ImageViewport::repaint);
        if (sharedAnnotationUid != null) {
            this.annotationRegistry.removeForAnnotation(sharedAnnotationUid);
        }
    }

    /**
     * Always reports busy, with or without an active measurement.
     */
    @Override
    public boolean isBusy() {
        return true;
    }

    /**
     * Flips the labels-only setting and resets the cine loop of each registered viewport.
     */
    public void refreshLabels() {
        SpineLabellingConfiguration.toggleLabelsOnly();
        this.annotationRegistry.getViewports().forEach(viewer -> {
            viewer.getModel().resetCineLoop();
        });
    }

    /**
     * Restores cutline visibility and turns the labels-only setting off each time the tool is
     * activated.
     */
    @Override
    public void onActivate() {
        this.restoreSeriesVisibility();
        commitPendingChanges();
        ToolBox2.refreshViewports(panel);
    }

    /**
     * Toggles only when the flag is set, so afterwards labels-only is always off.
     */
    private void commitPendingChanges() {
        if (SpineLabellingConfiguration.isLabelsOnly()) {
            SpineLabellingConfiguration.toggleLabelsOnly();
        }
    }

    /**
     * Any view change turns the current viewer's cutlines off.
     */
    @Override
    public void onViewChanged() {
        hideSelectedLabel();
    }

    /**
     * Always reports locked.
     */
    @Override
    public boolean isLocked() {
        return true;
    }
}
