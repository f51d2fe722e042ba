/*
 * Routes mouse and wheel events from image viewports to the MeasurementManager. An event is
 * admitted only when it comes from a viewport with an image and a tool that can handle it; while
 * measuring, only the viewport the measurement started on counts. The measuring and toolSelected
 * flags are driven by tool selection and by the MeasurementListener callbacks, and the toolbar
 * panel is switched between its actions as they change. Selecting a tool lazily creates an
 * AnnotationCache whose repeat callback is this controller, so an update on that handler aborts
 * current work. Time-series images use a separate press, drag and move path that feeds the
 * MouseDelegate instead.
 */
package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.repeat;

import com.fenvonor.dicomTk.model.internalpstate.AnnotationGroup;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationSet;
import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.events.FunctionPanelEvent;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.annotation.AnnotationEditor;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.measurement.common.MeasurementTool;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.measurement.control.MeasurementListener;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.measurement.control.MeasurementManager;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.events.AnnotationEvent;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.events.AnnotationMapEvent;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.events.AnnotationStateEvent;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.imagetype.ImageTypeVerifier;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.imagetype.delegate.MouseDelegate;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.panel.AnnotationPanel;
import com.fenvonor.jiveX.viewer.components.function.FunctionPanelManager;
import com.fenvonor.jiveX.viewer.components.function.FunctionHost2;
import com.fenvonor.jiveX.viewer.components.function.FunctionHandler;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.annotation.CurveContextMenu;
import com.fenvonor.jiveX.viewer.components.ToolBox2;
import com.fenvonor.jiveX.viewer.components.util.CursorChangeListener;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.rendering.annotation.style.CenterAnnotation;
import com.fenvonor.rendering.annotation.style.DefaultCenterAnnotation;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.beans.PropertyChangeEvent;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.swing.SwingUtilities;

public class AnnotationMeasurementController implements MeasurementListener, NamedPropertyListener, RepeatListener {
    static Logger LOG = LoggerFactory.getInstance("com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.ab");
    static final String LOG_PREFIX = AnnotationMeasurementController.class.getSimpleName()+": ";
    static final String REDO_NOT_INITIATED_MESSAGE = "redo of previous annotation was not initiated because no previous refactored annotation was cached." + System.lineSeparator() +
            "This is expected in case no previous annotation was created or previous annotation was not a refactored annotation which is handled by AnnotationActionHandler class";
    private static final String REPEAT_FAILED_MESSAGE = "repeating current annotation failed, because current annotation could not be determined";

    private MeasurementManager     measurementTools;
    private AnnotationPanel          toolbarState;


    /**
     * Viewport where the last measurement started. It is set in onMeasurementStarted and never
     * cleared here, so it may still point at a finished measurement's viewport.
     */
    private ImageViewport               activeCanvas;
    /**
     * True between onMeasurementStarted and finish or abort. It narrows isOverCanvas to
     * activeCanvas and gates the forwarding of releases, moves and wheel events.
     */
    boolean                        measuring     = false;
    /**
     * True from tool selection until finish or abort; deselectTool and onRepeat only abort when
     * this flag or measuring is set.
     */
    boolean                        toolSelected  = false;
    private boolean                repeatMeasurement = false;
    /**
     * Drag flag for the time-series path only; startDrag sets it and endDrag clears it.
     */
    private boolean                pressed       = false;

    private ResourceActionRegistry         resourceActions;
    private ResourceActionRegistry         menuActions;

    private ModelAccessor viewerContext;
    private AnnotationEditor overlayPanel;
    /**
     * Null until attachRepeatCache first runs, so abortMeasurement and finishMeasurement assume a
     * tool has been selected at least once.
     */
    AnnotationCache annotationCache;
    private boolean cacheInitialized=false;
    private ImageTypeVerifier pointFilter;
    private MouseDelegate drawingHandler;

    /**
     * Wraps the static EventRegistry call in an instance held by the protected dispatcher field,
     * so a subclass can replace how events are sent.
     */
    class EventDispatcher {
        public void dispatch(RVEvent<?> event) {
            EventRegistry.dispatch(event);
        }
    }

    protected EventDispatcher dispatcher = new EventDispatcher();


    public AnnotationMeasurementController(MeasurementManager measurementTools,
                                           ResourceActionRegistry resourceActions, ResourceActionRegistry menuActions, ModelAccessor viewerContext,
                                           ImageTypeVerifier pointFilter, MouseDelegate drawingHandler) {
        this.measurementTools = measurementTools;
        this.resourceActions  = resourceActions;
       this.menuActions = menuActions;
        this.viewerContext=viewerContext;
        this.pointFilter = pointFilter;
        this.drawingHandler = drawingHandler;
    }

    public void setToolbarPanel(final AnnotationPanel toolbar) {
        this.toolbarState = toolbar;
    }

    @Override
    public void propertyChange(final PropertyChangeEvent event) {
        // Only annotation color changes are applied; every other event type is ignored.
        if (event instanceof com.fenvonor.jiveX.viewer.events.AnnotationEvent) {
             com.fenvonor.jiveX.viewer.events.AnnotationEvent annotationColorChanged = (com.fenvonor.jiveX.viewer.events.AnnotationEvent) event;
            if (annotationColorChanged.getType().equals(com.fenvonor.jiveX.viewer.events.AnnotationEvent.AnnotationEventType.ANNOTATION_COLOR_CHANGED)) {
                measurementTools.setPanelColor(annotationColorChanged.getColor());
                LOG.debug("Set measurement color to {}", annotationColorChanged.getColor().toString());
            }
        }
    }

    @Override
    public String getName() {
        return getClass().getName();
    }

    public void selectDistanceTool() {
        activateTool(MeasurementTool.DISTANCE);
        measurementTools.activateDistanceAnnotation();
        LOG.debug("Distance measurement tool was selected.");
    }

    public void selectPlumblineTool() {
        activateTool(MeasurementTool.PLUMBLINE);
        measurementTools.activateDistanceMeasure();
        LOG.debug("Plumbline measurement tool was selected.");
    }

    public void selectSpineLabelTool() {
        activateTool(MeasurementTool.SPINELABELLING);
        measurementTools.activateSpineLabelling();
        LOG.debug("Spinelabeling measurement tool was selected.");
    }

    public void selectPerfusionTool() {
        activateTool(MeasurementTool.PERFUSION);
        measurementTools.activatePerfusion();
        LOG.debug("Perfusion measurement tool was selected.");
    }

    public void selectLateralPelvicTiltTool() {
        activateTool(MeasurementTool.LATERAL_PELVIC_TILT);
        measurementTools.activateLateralPelvicTilt();
        LOG.debug("Lateral Pelvic Tilt measurement tool was selected.");
    }

    public void selectGoniometryTool() {
        activateTool(MeasurementTool.GONIOMETRY);
        measurementTools.activateGoniometry();
        LOG.debug("Goniometry measurement tool was selected.");
    }




    /**
     * Order matters here. The previous tool is aborted first, because abortMeasurement clears
     * toolSelected; only then is the flag set for the new tool.
     */
    private void activateTool(MeasurementTool tool) {
        deselectPreviousTool();
        toolSelected = true;
        logToolClick(tool);
        resetToolUi();
        toolbarState.runActionTwo();
    }

    private void deselectPreviousTool() {
        // On the very first selection nothing is selected yet, so no abort runs before the cache
        // exists.
        if (toolSelected) deselectTool();
    }

    public void deselectTool() {
        if (toolSelected) {
            abortMeasurement();
            LOG.debug("Measurement tool was deselected.");
        }
    }

    private void resetToolUi() {
           deactivateVrtClipping();
            stopMagnifyingGlass();
            enablePresentationStateButton();
            attachRepeatCache();
    }


    private void logToolClick(MeasurementTool tool) {
        LOG.debug(LOG_PREFIX + "Annotation-Measurement-Button-Clicked");
        LOG.debug("Annotation Type: {}, Annotation Type Value: {}, Annotation isClosed(): {}.", tool.name(), tool.getInternalType(), tool.isClosed());
    }

    private void deactivateVrtClipping() {
        // A missing action is skipped, so tool selection still works when the VRT clipping command
        // is not registered.
        BaseAction vrtClipAction = resourceActions.getAction("CMD_VRT_ENABLEFREEHANDCLIPPING");
        if (vrtClipAction != null) {
            vrtClipAction.setSelected3(false);
            LOG.debug("vrtClipAction was deselected.");
        }
    }

    private void stopMagnifyingGlass() {
        FunctionPanelEvent event = new FunctionPanelEvent(FunctionPanelEvent.FunctionPanelEventType.STOP_MAGNIFYING_GLASS);
       dispatcher.dispatch(event);
        LOG.debug("Send event to stop magnifying glass.");
    }

    private void enablePresentationStateButton() {
        BaseAction psButton = menuActions.getAction("CMD_MENUPSANNOTATIONS");
        // Only an unselected button is switched on and fired; an already selected button is left
        // untouched and its action is not fired again.
        if (psButton != null && psButton.isSelected3() == false) {
            psButton.setSelected3(true);
            psButton.actionPerformed(ViewingSectionModel.updateEvent);
            LOG.debug("Set Presentation state button in PS function panel menu to selected.");
        }
    }

    private void attachRepeatCache() {
        // The cache is built once, bound to the overlay's display settings, with this controller
        // as its repeat callback. Every later call only reinstalls it as the active handler.
        if (!cacheInitialized) {
            overlayPanel = viewerContext.getMainAccessor().getViewport();
            annotationCache = new AnnotationCache(overlayPanel.getDisplaySettings());
            annotationCache.setRepeatCallback(this);
            cacheInitialized = true;
        }
        overlayPanel.setActiveHandler(annotationCache);
    }

    public void setRepeatMeasurement(boolean repeatCurrent) {
        this.repeatMeasurement = repeatCurrent;
        LOG.debug("Repeat measurement was set to {}.", repeatCurrent);
    }

    boolean isRepeatMeasurement() {
        return repeatMeasurement;
    }


    public void handleMousePressed(MouseEvent pressed) {
        // Time-series images bypass the right-click and canvas checks and go straight to the drag
        // path.
        if (drawingHandler.isTimeSeries()) {
             startDrag(pressed);
             return;
        }
        // A right click shows the context menu only while the manager reports no measurement in
        // progress. During a measurement it falls through to the normal press handling.
        if (SwingUtilities.isRightMouseButton(pressed)&&!measurementTools.getInteractionState().isMeasuring()){
            showContextMenu(pressed);
        } else if (isOverCanvas(pressed) && isEventAccepted(pressed)) {
            measurementTools.mousePressed(pressed);
        }
    }

    public void handleMouseReleased(final MouseEvent released) {
        // Releases are forwarded only while measuring, after the toolbar mode has been synced with
        // the manager's relative flag.
        if (isOverCanvas(released) && isEventAccepted(released) && measuring) {
            updateToolbarMode();
            measurementTools.mouseReleased(released);
        }
    }

    public void handleMouseDragged(final MouseEvent dragged) {
        // In the time-series path a drag continues the delegate's stroke; otherwise drags reach
        // the manager even when measuring is false.
        if (pressed) {
             continueDrag(dragged);

        } else if (isOverCanvas(dragged)) {
            updateToolbarMode();
            measurementTools.mouseDragged(dragged);
        }
    }

    public void handleMouseMoved(final MouseEvent moved) {
        // A move while pressed ends the time-series stroke, because releases are not routed to
        // endDrag.
        if (pressed) {
            endDrag(moved);

        } else if (isOverCanvas(moved) && measuring) {
            measurementTools.mouseMoved(moved);
        }
    }

    public void handleMouseWheel(final MouseWheelEvent wheel) {
        if (isOverCanvas(wheel) && measuring) {
            measurementTools.mouseWheelMoved(wheel);
        }
        // When not measuring, the wheel event is re-dispatched to the viewport's parent and the
        // parent is repainted, so the surrounding container still handles it.
        if (isOverCanvas(wheel)&&!measuring) {
            ImageViewport viewport=(ImageViewport) wheel.getSource();
                viewport.getParent().dispatchEvent(wheel);
                viewport.getParent().repaint();
        }
    }

    private void startDrag(final MouseEvent pressed) {
        this.pressed = true;
        // pressed is set even when drawing is not allowed, so the following drags and the next
        // move still go through the drag path, and that move clears it.
        if (isDrawingAllowed()) {
            drawingHandler.onPress(pressed);
        }
    }

    private void continueDrag(final MouseEvent dragged) {
        if (isDrawingAllowed()) {
            drawingHandler.onDrag(dragged);
            applyMeasurementAnnotation();
        }
    }

    private void endDrag(final MouseEvent moved) {
        if (isDrawingAllowed()) {
            drawingHandler.onRelease(moved);
            updateToolbarMode();
            applyMeasurementAnnotation();
        }
        this.pressed = false;
    }


    private boolean isDrawingAllowed() {
        // Drawing happens only with an active tool and when the delegate is in neither drag nor
        // rotate mode.
        return measurementTools.isActive()
                && !drawingHandler.canDrag()
                && !drawingHandler.canRotate();
    }

    private void showContextMenu(MouseEvent e) {
        // A null link anywhere in the accessor chain, or an overlayPanel not yet set by
        // attachRepeatCache, leaves the menu unshown.
        Optional<FunctionHandler> functionHandler = Optional.ofNullable(viewerContext.getMainAccessor()).
                map(MainAccessor::getViewerFunctions).
                map(FunctionPanelManager::getPanelModel).
                map(FunctionHost2::getFunctionHandler);
        Optional<CursorChangeListener> listener = Optional.ofNullable(overlayPanel).map(AnnotationEditor::getDisplaySettings);
        if (functionHandler.isPresent() && listener.isPresent()) {
            CurveContextMenu contextMenu = new CurveContextMenu(functionHandler.get(), listener.get());
            toolbarState.forwardMouse(contextMenu, e);
        }
    }


    private void updateToolbarMode() {
        // Relative mode runs the toolbar's second action; absolute mode runs its first.
        if (measurementTools.isRelative()) toolbarState.runActionTwo();
        else toolbarState.runActionOne();
    }

    boolean isOverCanvas(final MouseEvent event) {
        if (!isCanvasSource(event)) return false;
        final ImageViewport clicked = (ImageViewport) event.getSource();
        // While measuring, only activeCanvas with the pointer inside it counts; otherwise any
        // viewport that has an image. Every false result also refreshes the toolbar model.
        if (measuring) {
            return isHoveringMeasurement(clicked);
        } else {
            return isCanvasReady(clicked);
        }
    }

    private boolean isCanvasReady(final ImageViewport clicked) {
        if (clicked.hasImage()) {
            return true;
        } else {
            toolbarState.refreshModel();
            return false;
        }
    }

    private boolean isHoveringMeasurement(final ImageViewport clicked) {
        if (clicked.equals(activeCanvas) && clicked.getMousePosition() != null) {
            return true;
        } else {
            toolbarState.refreshModel();
            return false;
        }
    }

    boolean isEventAccepted(MouseEvent event) {
        // Each rejection refreshes the toolbar model, and the checks stop at the first failure. A
        // viewport whose model reports focused, for example, is rejected before the mode and tool
        // checks run.
        if (!isCanvasSource(event)) return rejectEvent();
        final ImageViewport clicked = (ImageViewport) event.getSource();

        if (isImageLoading(clicked)) return rejectEvent();
        // A match between the tool's supported modes and the clicked viewport, as judged by
        // pointFilter, rejects the event.
        if (pointFilter.matchesAny(measurementTools.getSupportedModes(), (clicked))) return rejectEvent();
        if (!measurementTools.canHandle(clicked)) return rejectEvent();

        return acceptEvent();
    }

    private boolean acceptEvent() {
        // Runs the toolbar's second action only when no measurement is running yet.
        if (!measuring) toolbarState.runActionTwo();
        return true;
    }

    private boolean rejectEvent() {
        toolbarState.refreshModel();
        return false;
    }

    private boolean isCanvasSource(MouseEvent event) {
        return event.getSource() instanceof ImageViewport;
    }

    private boolean isImageLoading(final ImageViewport clicked) {
        return clicked.getModel().isFocused();
    }

    boolean isMeasuring() {
        return measuring;
    }


    @Override
    public void onMeasurementStarted(AnnotationEvent annotationEvent) {
        measuring = true;
        // The event carries the viewport the measurement runs on; it becomes the only canvas
        // accepted until finish or abort.
        activeCanvas = annotationEvent.getAnnotation();
        resetRenderState(activeCanvas);
        LOG.debug("Measurement was started.");
    }

    ImageViewport getActiveCanvas() {
        return activeCanvas;
    }

    void resetRenderState(final ImageViewport canvas) {
        // Rendering is reset only when the viewport shows a DefaultCenterAnnotation; null or any
        // other type leaves it unchanged.
        CenterAnnotation centerAnnotation = canvas.getModel().getViewportRendering().getCenterAnnotation();
        if (centerAnnotation != null && centerAnnotation instanceof DefaultCenterAnnotation) {
            canvas.getModel().getRendering().reset();
        }
    }

    @Override
    public void onMeasurementFinished(AnnotationMapEvent annotationMapEvent) {
        // Read before finishMeasurement runs, because finishMeasurement clears repeatMeasurement.
        boolean repeat = repeatMeasurement;
        finishMeasurement(annotationMapEvent.getAnnotations());
        if (repeat) {
            // true is passed as the isMouseEvent flag, so the repeat takes the mouse-click path.
            repeatMeasurement(true);
        }
    }

    public void abortMeasurement() {
        measuring = false;
        toolSelected = false;
        repeatMeasurement = false;
        measurementTools.abortMeasurement();
        toolbarState.clearAll();
        // Expects annotationCache to exist, which attachRepeatCache ensures after the first tool
        // selection.
        annotationCache.reset();
        if (toolbarState.isModelReady()) toolbarState.runActionThree();
        // Without a canvas from a started measurement, all viewports are refreshed instead of one.
        if (activeCanvas != null) {
            repaintCanvas();
        } else {
            ToolBox2.refreshViewports(viewerContext);
        }
        LOG.debug("Measurement was aborted.");
    }

    private void repaintCanvas() {
        activeCanvas.repaint();
    }

    /**
     * Expects activeCanvas to be set, since repaintCanvas dereferences it without a check.
     */
    public void finishMeasurement(Map<ImageViewport, List<AnnotationSet>> annotations) {
        repeatMeasurement = false;
        measuring = false;
        toolSelected = false;
        measurementTools.finishMeasurement();
        toolbarState.clearAll();
        cacheAnnotations(annotations);
        // Unlike abortMeasurement, the third toolbar action runs here without checking
        // isModelReady.
        toolbarState.runActionThree();
        repaintCanvas();
        LOG.debug("Measurement was finished.");
    }



    /**
     * The sets are added, the default event is fired, and then the cache is emptied and its view
     * set to null, so nothing stays cached after this call.
     */
    private void cacheAnnotations(Map<ImageViewport, List<AnnotationSet>> annotations) {
        annotationCache.addAnnotations(annotations);
        annotationCache.reset();
        annotationCache.clearAnnotations();
        annotationCache.setView(null);
    }


    @Override
    public void onMeasurementUpdated(AnnotationStateEvent annotationStateEvent) {
        setCanvasAnnotation(annotationStateEvent.getState());
        LOG.debug("Measurement was updated.");
    }

    private void applyMeasurementAnnotation() {
        // An empty state leaves the canvas untouched.
        final Optional<AnnotationGroup> newMeasurement = measurementTools.getCurrentState();
        if (newMeasurement.isPresent()) {
            setCanvasAnnotation(newMeasurement.get());
        }
    }

    private void setCanvasAnnotation(AnnotationGroup group) {
        // With no active canvas, nothing is drawn.
        Optional.ofNullable(activeCanvas)
                .map(ImageViewport::getRenderSettings)
                .ifPresent(renderSettings -> renderSettings.setCutlineState(group));
    }

    public void refreshMeasurement() {
        // Refresh is ignored when no measurement is running.
        if (measuring) {
            measurementTools.refresh();
        }
    }

    @Override
    public void onMeasurementAborted() {
        abortMeasurement();
    }

    public void repeatMeasurement(boolean isMouseEvent) {
            // The tool comes from the manager's cache. When none is cached, only debug messages
            // are logged, and the failure message only on the mouse path.
            Optional<MeasurementTool> selectedMeasurement = measurementTools.getCachedTool();
            if (selectedMeasurement.isPresent()) {
                // isMouseEvent picks the log label, right mouse click or numpad 0 key, and is also
                // handed to the toolbar.
                toolbarState.repeatMeasurement( (selectedMeasurement.get()).getCommandName(), isMouseEvent);
                LOG.debug("Measurement was repeated on {}.", isMouseEvent? "right mousebutton click" :"numpad 0 key press");
            } else {
                LOG.debug(LOG_PREFIX + REDO_NOT_INITIATED_MESSAGE);
                if (isMouseEvent) {
                    LOG.debug(LOG_PREFIX + REPEAT_FAILED_MESSAGE);
                }
            }
    }

    @Override
    public void onRepeat() {
        // Reached from AnnotationCache.update through the repeat callback; it cancels an active
        // tool or measurement and does nothing when idle.
        if (toolSelected || measuring) {
            abortMeasurement();
        }
    }


}
