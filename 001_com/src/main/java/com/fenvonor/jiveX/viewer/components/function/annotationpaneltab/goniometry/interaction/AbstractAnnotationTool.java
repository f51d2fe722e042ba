/*
 * Base class for mouse-driven annotation tools, holding the graphic being drawn, its viewport, the
 * presentation state it goes into and its layer group. A subclass first calls initAnnotation, then
 * sets viewer and builder, then calls createState to open a layer group. While drawing, it
 * converts panel points with convertPoint and pushes them with applyCoordinates. On completion,
 * createResult adds the graphic to the presentation state of the image currently shown in the
 * viewer; markModified and sendAnnotationAdded then report the change. cancel empties the group
 * only while the tool is active, and always defers the reset to the subclass.
 */
package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.goniometry.interaction;

import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.model.imageanalysis.PointTransforms;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.internalpstate.AbstractGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationGroup;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationSet;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.jiveX.general.data.conference.objects.AnnotationToSend;
import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.viewer.ViewerBeanEvent;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.annotation.GraphicHelper;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.measurement.common.MeasurementFormat;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.measurement.common.MeasurementTool;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.service.PreviousAnnotationCache;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.tool.api.ToolListener;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.tools.text.DateUtils;
import com.fenvonor.tools.util.property.ConfigStore;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public abstract class AbstractAnnotationTool implements ToolListener {

    /**
     * Drag mode state
     */
    protected boolean dragging = false;
    /**
     * The graphic object being created
     */
    protected AbstractGraphicObject annotation;
    /**
     * The panel on which the graphic is drawn
     */
    protected ImageViewport viewer;
    
    /**
     * Model for all geometric properties of the image
     */
    protected PixelDataState imageGeometry;
    
    /**
     * Image Model
     */
    protected ImageState series;
    
    /**
     * contains the graphic to be added to the displayed series.
     */
    protected PresentationState builder;
    
    /**
     * The mode of the tool
     */
    protected boolean active = false;
    
    /**
     * Layer group opened by createState; it stays null until then, and getState wraps it in an
     * Optional so callers never see null directly.
     */
    protected AnnotationGroup state;
    
    /**
     * Instance wrapper around the static dispatch; sendAnnotationAdded publishes only through the
     * eventPublisher field, not through the registry directly.
     */
    class EventPublisher {

        void publish(final RVEvent<?> event) {
            EventRegistry.dispatch(event);
        }
    }
    EventPublisher eventPublisher = new EventPublisher();
    protected MeasurementFormat settings;

    /**
     * Translates coordinates from the canvas frame (coordinates on the panel)
     * to the source image frame.
     *
     */
    public class GeometryHelper {

        public Point2D.Double toNormalized
                (
                final Point2D.Double value,
                final boolean resizable,
                final ImageState model,
                final Dimension size
                ) {
            return PointTransforms.toNormalizedRaw(value, resizable, model, size);
        }
    }
    
    /**
     * Both convertPoint overloads delegate to this helper, and setGeometry can replace it.
     */
    private GeometryHelper geometry = new GeometryHelper();
    protected ModelAccessor panel;
    private PreviousAnnotationCache registry;
    
    public AbstractAnnotationTool(
            final ModelAccessor panel,
            final MeasurementFormat settings,
            final PreviousAnnotationCache registry) {
        this.panel = panel;
        this.settings = settings;
        this.registry = registry;
    }

    @Override
    public void cancel() {
        // Only an active tool has a populated group to empty; resetTool runs either way, and
        // active is cleared last.
        if (isActive()) {
            clearState();
        }
        resetTool();
        this.active = false;
    }

    @Override
    public void finish() {
        // Requires annotation and viewer to be set, otherwise a NullPointerException is thrown;
        // the node transform uses the viewer's current image state.
        PointTransforms.applyNodeTransform(annotation, viewer.getModel().getImageState());
    }

    /**
     * Removes all elements from the state.
     */
    private void clearState() {
        if (state != null) {
            state.getAnnotations().clear();
        }
    }

    /**
     * Resets the tool.
     */
    protected abstract void resetTool();

    /**
     * Must run before createState and createResult, which both read annotation. The graphic starts
     * hidden only for multi-point tools; the creator comes from the panel and the creation date
     * holds the day only.
     */
    protected void initAnnotation(MeasurementTool value) {
        annotation = GraphicHelper.createGraphic(value.getInternalType());
        annotation.setRelativeDisplay(true);
        annotation.setResizable(true);
        annotation.setHidden(value.isMultiPoint());
        annotation.setChanged(true);
        String version = ConfigStore.instance().getProperty("PROP_PRODUCT_VERSION");
        annotation.setVersion(version);
        annotation.setCursor(CursorFactory.getAnnotationCursor());
        annotation.setCreator(this.panel.getAuthor());
        
        String day = DateUtils.format(new Date(), "yyyy-MM-dd");
        annotation.setCreationDate(day);
        registry.hasValidState(value);
    }
    
    protected void createState() {
        // Needs builder and annotation already set, so it must follow initAnnotation and the
        // subclass's builder assignment.
        this.state = this.builder.createLayerGroup(annotation, MeasurementFormat.getPanelColor());
    }
    
    protected AnnotationGroup getAnnotationGroup() {
        return this.state;
    }
    
    @Override
    public Optional<AnnotationGroup> getState() {
        return Optional.ofNullable(this.state);
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Uses the annotation's relative-display flag, which initAnnotation sets to true, and the
     * viewer's size at the moment of the call.
     */
    protected Point2D.Double convertPoint(final Point2D.Double source) {
        
        return geometry.toNormalized(source, annotation.isRelativeDisplay(), viewer.getModel().getImageState(), viewer.getSize());        
    }
    
    protected Point2D.Double convertPoint(
            final Point2D.Double source, 
            final boolean isResizable, 
            final ImageState model, 
            final Dimension panelSize) {
        
        return geometry.toNormalized(source, isResizable, model, panelSize);        
    }
    
    protected void applyCoordinates(final double[] coords) {
        // coords is a flat list of x,y pairs, e.g. {x0, y0, x1, y1} for a two-point line.
        annotation.setPoints2(coords);
        annotation.clearSize();
    }
    
    protected AnnotationSet createResult() {
        // The builder is refreshed first, so the graphic lands in the presentation state of the
        // image shown now. The layer name is read from state, so createState must have run before
        // this call.
        resolveRecord();
        AnnotationSet graphic = builder.addGraphic(annotation, MeasurementFormat.getPanelColor(), getFrameIndex(), state.getLayer().getName());
        annotation.markModified();
        annotation.setChanged(false);
        return graphic;
    }

    private void resolveRecord() {
        // If any link in the chain is null, builder keeps its previous value.
        Optional<PresentationState> record = Optional.ofNullable(this.viewer)
                .map(ImageViewport::getModel)
                .map(ImageViewportModel::getImageState)
                .map(ImageState::getInternalState);
        if (record.isPresent()) {
            this.builder = record.get();
        }
    }
    
    protected int getFrameIndex() {
        int index;
        // A single-frame image yields -1; with 20 frames and frame 7 shown, the result is 7.
        if (viewer.getModel().getImageState().getPixelDataState().getFrameCount() == 1) {
            index = -1;
        } else {
            index = viewer.getModel().getImageState().getPixelDataState().getCurrentFrame();
        }
        return index;
    }
    
    protected void markModified() {
        // The notes model is flagged only when all three hold: the annotation is not read-only,
        // the image did not come from the file-system marker origin, and no volume renderer is
        // attached.
        if (this.isNew() && this.isNotFromFile() && this.hasNoSeries()) {
            this.viewer.getViewer().getMainAccessor().getNotesModel().setContentChanged(true);
        }
    }

    private boolean isNew() {
        return !annotation.isReadOnly();
    }

    private boolean isNotFromFile() {
        // A null origin counts as not from file.
        return viewer.getModel().getDicomInformation().getImageStateModel().getDicomInformation().originJiveXServer == null
                || !viewer.getModel().getDicomInformation().getImageStateModel().getDicomInformation().originJiveXServer.equals("$FROMFILESYSTEM#");
    }

    private boolean hasNoSeries() {
        return viewer.getModel().getVolumeRenderer() == null;
    }
    
    protected void sendAnnotationAdded() {
        String seriesUID = viewer.getImage().getSeriesUid();
        // The event carries the whole presentation state together with the series UID of the image
        // currently shown.
        AnnotationToSend annotationToSend = new AnnotationToSend(builder, seriesUID);
        ViewerBeanEvent evt = new ViewerBeanEvent(ViewerBeanEvent.EventType.ANNOTATION_ADDED);
        evt.setObjectToSend(annotationToSend);
        eventPublisher.publish(evt);
    }
    
    public void setGeometry(GeometryHelper geometry) {
        this.geometry = geometry;
    }

    public Map<ImageViewport, List<AnnotationSet>> groupByViewer(List<AnnotationSet> sets) {
        // Returns a single entry keyed by the current viewer, holding the given list itself.
        Map<ImageViewport, List<AnnotationSet>> map = new HashMap<>();
        map.put(this.viewer, sets);
        return map;
    }
}
