/*
 * Routes mouse input and status queries from the viewer to whichever measurement tool is currently
 * active, and switches among a fixed set of tools built once in initStates. All tools report
 * through one MeasurementNotifier that holds this class's listener list itself. Listeners added or
 * removed here are therefore seen by the notifier, and listeners it drops after a failure
 * disappear here too. Callers must run initStates before any activate, mouse or query method,
 * because activeState is null until then. finishMeasurement and abortMeasurement hand control back
 * to an empty default tool.
 */
package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.measurement.control;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.cutline.CutlineViewportManager;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.measurement.common.MeasurementFormat;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.measurement.common.MeasurementTool;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.measurement.common.ViewMode;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.alignment.LineAligner;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.goniometry.interaction.DistanceAnnotationTool;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.goniometry.interaction.DistanceMeasureTool;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.goniometry.interaction.EmptyToolListener;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.goniometry.interaction.GonioMeasurementHandler;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.goniometry.interaction.LateralPelvicTiltState;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.service.AnnotationCreator;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.service.AnnotationDefaultsInitializer;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.service.AnnotationService;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.service.OffsetCalculator;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.service.PreviousAnnotationCache;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.tool.api.ToolListener;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.features.perfusion.PerfusionMeasurementState;
import com.fenvonor.jiveX.viewer.features.spineLabelling.LabelingFinderHolder;
import com.fenvonor.jiveX.viewer.features.spineLabelling.SpineAnnotationCreator;
import com.fenvonor.jiveX.viewer.features.spineLabelling.SpineLabelToggleAction;
import com.fenvonor.jiveX.viewer.features.spineLabelling.SpineLabellingFinder;
import com.fenvonor.jiveX.viewer.features.spineLabelling.SpineLabellingLabelOffsetCalculator;
import com.fenvonor.jiveX.viewer.features.spineLabelling.SpineLabellingMeasurementState;
import com.fenvonor.jiveX.viewer.features.spineLabelling.SpineLabellingRegistry;
import com.fenvonor.jiveX.viewer.features.spineLabelling.AnatomicalPlaneDetector;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationGroup;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Manages the measurement tool states and forwards the user input to the active one.
 */
public class MeasurementManager {

    /**
     * Copy-on-write, so the notifier can iterate while listeners are added or removed. The same
     * list object is passed to MeasurementNotifier, not a copy.
     */
    private CopyOnWriteArrayList<MeasurementListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Null until initStates runs, and every delegating method below dereferences it without a
     * check.
     */
    private ToolListener activeState;
    private ModelAccessor owner;
    private MeasurementFormat format;
    private PreviousAnnotationCache toolRegistry;

    private EmptyToolListener defaultState;
    private DistanceAnnotationTool distanceAnnotationTool;
    private DistanceMeasureTool distanceMeasureTool;

    /**
     * Package-private, unlike the other tools, and also exposed through getSpineLabellingState.
     */
    SpineLabellingMeasurementState spineLabellingState;

    PerfusionMeasurementState perfusionState;
    private ToolListener lateralPelvicTiltTool;
	private GonioMeasurementHandler goniometryHandler;


    public MeasurementManager(ModelAccessor owner, MeasurementFormat format, PreviousAnnotationCache toolRegistry) {
        this.owner = owner;
        this.format = format;
        this.toolRegistry = toolRegistry;
    }

    /**
     * Adds measurement listeners
     */
    public void addListener(MeasurementListener listener) {
        // Null is ignored, and addIfAbsent keeps a listener from being registered twice, so it is
        // notified once per event.
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    /**
     * Removes measurement listeners
     */
    public void removeListener(MeasurementListener listener) {
        // Removing a listener that was never registered leaves the list unchanged.
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Removes all measurement listeners
     */
    public void clearListeners() {
        listeners.clear();
    }

    CopyOnWriteArrayList<MeasurementListener> getListeners() {
        return listeners;
    }

    /**
     * Initializes all states and the default state.
     * Must be called after instantiation.
     */
    public void initStates() {

        // Built from the live listener list, so listeners registered after this call still receive
        // events.
        MeasurementNotifier notifier = new MeasurementNotifier(listeners);
        // One service instance is shared by the lateral pelvic tilt and goniometry tools created
        // below.
        AnnotationService annotationService = new AnnotationService(new AnnotationDefaultsInitializer(owner),
                toolRegistry, new OffsetCalculator(), new AnnotationCreator());
        ResourceActionRegistry actionManager = ResourceManager.getRegistry(ResourcePath.VB_JIVEX_RV);

        // Both distance tools share the same line aligner instance and the previous-annotation
        // cache.
        distanceAnnotationTool = new DistanceAnnotationTool(notifier, owner, format, LineAligner.LINEALIGNMENT_INSTANCE,
                toolRegistry);
        distanceMeasureTool = new DistanceMeasureTool(notifier, owner, format, LineAligner.LINEALIGNMENT_INSTANCE,
                toolRegistry);

        // The same detector is given to both the label offset calculator and the spine labelling
        // state.
        AnatomicalPlaneDetector anatomicalPlaneDetector = new AnatomicalPlaneDetector();
        spineLabellingState = new SpineLabellingMeasurementState(notifier,
                                                                owner,
                                                                format,
                                                                owner.getImageViewerAccessor(),
												               new SpineLabellingLabelOffsetCalculator(anatomicalPlaneDetector),
												               anatomicalPlaneDetector,
												               SpineLabellingRegistry.getInstance(),
												               new SpineAnnotationCreator(owner.getImageViewerAccessor()),
												               CutlineViewportManager.getInstance(),
												               toolRegistry,
												               new LabelingFinderHolder(new SpineLabellingFinder()));

        perfusionState = new PerfusionMeasurementState(owner, format, toolRegistry, notifier);

		// Binds a visibility toggle to this spine labelling state and registers it in the
		// measurement action registry. Each call to initStates builds and registers another such
		// action.
		var toggleAnnotationVisibilityAction =  new SpineLabelToggleAction(spineLabellingState);
		ResourceManager.getRegistry(ResourcePath.VB_MEASUREMENT).registerAction(toggleAnnotationVisibilityAction);

        lateralPelvicTiltTool = new LateralPelvicTiltState(notifier, format, annotationService);
        goniometryHandler = new GonioMeasurementHandler(format, notifier, annotationService, actionManager);

        // The default tool receives input whenever no measurement tool is active, and finish and
        // abort return to it.
        defaultState = new EmptyToolListener();

        // Uses the plain reference swap, so the default tool gets no onActivate.
        setActiveState(defaultState);
    }

    /**
     * This only swaps the reference. The old tool gets no finish or cancel, and the new one
     * gets no onActivate.
     */
    void setActiveState(ToolListener activeState) {
        this.activeState = activeState;
    }

    public void activateDistanceAnnotation() {
        setActiveState(distanceAnnotationTool);
    }

    public void activateDistanceMeasure() {
        setActiveState(distanceMeasureTool);
    }

    public void activateLateralPelvicTilt() {
        setActiveState(lateralPelvicTiltTool);
    }

    public void activateSpineLabelling() {
        // Of the activate methods, only this one also calls onActivate on the new tool.
        setActiveState(spineLabellingState);
        activeState.onActivate();
    }

    public void activateGoniometry() {
        setActiveState(goniometryHandler);
    }

    /**
     * Finishes the active tool and returns to the default state.
     */
    public void finishMeasurement() {
        // finish runs on the outgoing tool before the swap, and the reference is set directly
        // rather than through setActiveState.
        activeState.finish();
        this.activeState = defaultState;
    }

    /**
     * Aborts the active tool and returns to the default state.
     */
    public void abortMeasurement() {
        // cancel runs before the swap, so if cancel throws, the tool stays active.
        activeState.cancel();
        this.activeState = defaultState;
    }

    /**
     * Each mouse method forwards the event unchanged to the active tool. While the default tool is
     * active, events go to EmptyToolListener.
     */
    public void mousePressed(MouseEvent mouseEvent) {
        activeState.onMousePressed(mouseEvent);
    }

    public void mouseReleased(MouseEvent mouseEvent) {
        activeState.onMouseReleased(mouseEvent);
    }

    public void mouseDragged(MouseEvent mouseEvent) {
        activeState.onMouseDragged(mouseEvent);
    }

    public void mouseMoved(MouseEvent mouseEvent) {
        activeState.onMouseMoved(mouseEvent);
    }

    public void mouseWheelMoved(MouseWheelEvent mouseWheelEvent) {
        activeState.forwardMouseWheel(mouseWheelEvent);
    }

    /**
     * Answers for the active tool only, so the result changes with each activate call.
     */
    public ViewMode[] getSupportedModes() {
        return activeState.getSupportedModes();
    }

    public boolean canHandle(ImageViewport imageViewport) {
        return activeState.isViewportReady(imageViewport);
    }


    /**
     * Sets the color of the measurement panel
     */
    public void setPanelColor(Color color) {
        // Writes a static field, so the colour changes for every MeasurementFormat, not just this
        // manager's.
        MeasurementFormat.setPanelColor(color);
    }

    Color getPanelColor() {
        return MeasurementFormat.getPanelColor();
    }

    /**
     * @return currently active tool
     */
    public ToolListener getActiveState() {
        return activeState;
    }

    public SpineLabellingMeasurementState getSpineLabellingState() {
        return spineLabellingState;
    }

    public void activatePerfusion() {
        setActiveState(perfusionState);
    
	}

	public void deactivate() {
        // Notifies the active tool only. activeState is not reset, so input keeps going to the
        // same tool afterwards.
        activeState.onDeactivate();
    }

    public Optional<MeasurementTool> getCachedTool() {
        // Read from the previous-annotation cache handed in at construction, not from the active
        // tool.
        return toolRegistry.getCached();
    }

    public boolean isLocked() {
        // This and the two queries below delegate to the active tool, so the default tool's
        // answers apply when no measurement tool is active.
        return activeState.isLocked();
    }

    public Optional<AnnotationGroup> getCurrentState() {
        return activeState.getState();
    }

    public boolean isReadOnly() {
        return activeState.isReadOnly();
    }

}
