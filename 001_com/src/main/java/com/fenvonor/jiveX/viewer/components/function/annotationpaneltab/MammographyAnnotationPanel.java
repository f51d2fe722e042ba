/*
 * Applies mammography display toggles (auto shutter, alignment, shutter outline, mamilla distance,
 * mamilla points and projection lines) to the active image viewer and the loaded image list, and
 * builds a tomosynthesis image-quality measurement. Each toggle writes the shared MammoToolState,
 * keeps the matching resource action's selection in step, and may mark the workspace layout for
 * presentation through updateImageDisplay before it touches viewports. Toggles arrive either as
 * AnnotationEvents on the VB_Annotation group, through the inner handler, or from checkbox
 * actions. The distance, points and projection-line tools are created on first use, stored in the
 * state and added once as layers of the annotation editor. The statistics path picks the middle
 * frame, finds the dark left border on one row and draws three annotations under one layer name,
 * so a later run can remove them first.
 */
package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab;

import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.geometry.ShortMultiFramePixelData;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.MammographyTools;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.internalpstate.LineAnnotation;
import com.fenvonor.dicomTk.model.internalpstate.MammoShutterModule;
import com.fenvonor.dicomTk.model.internalpstate.PolyShape;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.dicomTk.model.internalpstate.StatisticsRoi;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.math.DoubleDimension;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.events.AnnotationEvent;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.annotation.AnnotationEditor;
import com.fenvonor.jiveX.viewer.components.function.AnnotationHandler;
import com.fenvonor.jiveX.viewer.components.function.MamillaPointsAction;
import com.fenvonor.jiveX.viewer.components.function.ProjectionLineManager;
import com.fenvonor.jiveX.viewer.components.function.ViewerFunction;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Color;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

public class MammographyAnnotationPanel {

// ----------------------------------------------------------------
// declaration section
// ----------------------------------------------------------------

    private final class MammographyPanelEventHandler implements NamedPropertyListener {

        @Override
        public String getName() {
            return "MammographyPanelActionHandler";
        }

        /**
         * Any event that is not an AnnotationEvent is ignored. For the six toggle types,
         * isActive() is passed as the new setting. Where the setter takes a second argument,
         * isBooleanValue() is passed as the flag that decides whether sections refresh or the
         * layout updates at once. Other types fall through to the default and are dropped.
         */
        @Override
        public void propertyChange(PropertyChangeEvent evt) {

            if (!(evt instanceof AnnotationEvent))
                return;

            AnnotationEvent aceEvt = (AnnotationEvent)evt;
            AnnotationEvent.AnnotationEventType type = aceEvt.getType();

            switch(type) {
                case AUTO_SHUTTER_CHANGED:
                    setAutoShutter(aceEvt.isActive(), aceEvt.isBooleanValue());
                    break;
                case MAMMO_ALIGN_CHANGED:
                    setMammoAlign(aceEvt.isActive(), aceEvt.isBooleanValue());
                    break;
                case MAMMO_SHUTTER_OUTLINE_CHANGED:
                    setShowOutline(aceEvt.isActive(), aceEvt.isBooleanValue());
                    break;
                case PAINT_MAMILLA_DISTANCE_CHANGED:
                    setMamilaDistance(aceEvt.isActive());
                    break;
                case PAINT_MAMILLA_POINTS_CHANGED:
                    setPaintMamillaPoints(aceEvt.isActive());
                    break;
                case MAMMO_SHOW_PROJECTIONS_CHANGED:
                    setShowProjections(aceEvt.isActive());
                    break;
                default:
                    break;
            }
        }
    }

    private static final Logger mammoLog = LoggerFactory.getInstance(
            "jx.vb.function.annotationPanel.mammographyPanelActionHandler");

    private static final Logger projectionLog = LoggerFactory.getInstance(
            "jx.vb.function.projectionLines");

    private ModelAccessor viewer;
    /**
     * Shared toggle flags and the lazily created tool controls, kept between calls and also
     * written by syncStateFromResources.
     */
    private MammoToolState state;

    private ResourceActionRegistry resources;
    /**
     * Kept in a final field so the same instance given to register can be given to unregister.
     */
    private final NamedPropertyListener eventHandler = new MammographyPanelEventHandler();

    /**
     * Layer name set on every quality-statistics annotation; clearOldMeasurements finds earlier
     * markers by this name.
     */
    private static final String tomoImageQualityKey = "TOMOIMAGEQUALITY";

 // ----------------------------------------------------------------
 // constructor and method declaration
 // ----------------------------------------------------------------

    public MammographyAnnotationPanel(ModelAccessor viewer, MammoToolState state) {
        this.viewer = viewer;
        this.state = state;
        this.resources = ResourceManager.getRegistry(ResourcePath.VB_MAMMOGRAPHY);

        // Registration happens at construction; unregister() removes the same handler again when
        // the panel is no longer used.
        EventRegistry.register(RVEventGroup.VB_Annotation, eventHandler);
    }

    public void unregister() {
        EventRegistry.unregister(RVEventGroup.VB_Annotation, eventHandler);
    }

    public void setAutoShutter(boolean activate, boolean doUpdate) {

        state.setAutoShutter(activate);
        BaseAction act = resources.getAction("CMD_MAMMOAUTOSHUTTER");
        // Only a differing selection is pushed. The CheckAction registered by
        // MammographyTabActions then calls this method again with the same value and doUpdate
        // true; there this check is false, so the re-entry stops after one level.
        if(act.isSelected3() != activate)
            act.setSelected3(activate);

        ImageViewerModel imageViewer =
                viewer.getWorkspaceModel().getActiveImageViewer();
        if (imageViewer != null) {

            // Only activation marks the layout through updateImageDisplay; deactivation just
            // switches the shutters off.
            if (activate) updateImageDisplay();

            for (int i=0; i < imageViewer.getSectionCount(); i++) {
                ViewingSectionModel section = imageViewer.getSection(i);
                if ( section == null)
                    continue;
                for (ImageViewportModel model : section.getViewportModels()) {
                    // Viewports without an image state are skipped; locked viewports and shutters
                    // without points keep their current polygon setting.
                    if (model == null || !model.hasImageState())
                        continue;

                    MammoShutterModule shutter = model.getDicomInformation().getMammoShutter();
                    if (model.isLocked() || shutter==null || shutter.getShutterPoints()==null)
                        continue;

                    shutter.setShutterPolygonalEnabled(activate);
                }
                // With doUpdate false the shutter flags change but the section is not repainted
                // here.
                if (doUpdate)
                    section.refreshViewports();
            }
        }
    }

    public void setMammoAlign(boolean activate, boolean doUpdate) {

        state.setMammoAlign(activate);
        BaseAction act = resources.getAction("CMD_MAMMOALIGN");
        if(act.isSelected3() != activate)
            act.setSelected3(activate);

        ImageViewerModel imageViewer =
                viewer.getWorkspaceModel().getActiveImageViewer();

        if (imageViewer != null) {

            // Activation marks the layout and realigns the viewer's mammography layout;
            // deactivation only recomputes corrections, passing doUpdate through.
            if (activate) {
                updateImageDisplay();
                imageViewer.getLayoutHelper().alignMammo(true, doUpdate);
            } else { // update only corrections are needed
                imageViewer.refreshCorrections(doUpdate);
            }
        }
    }

    public void setShowOutline(boolean activate, boolean doUpdate) {

        state.setMammoShutterOutline(activate);
        BaseAction act = resources.getAction("CMD_MAMMOSHOWOUTLINE");
        if(act.isSelected3() != activate)
            act.setSelected3(activate);
        // Series shown in locked viewports, so that the pass over the whole image list below
        // leaves them unchanged.
        Vector<DicomImage> lockedImages = new Vector<DicomImage>();

        ImageViewerModel imageViewer =
                viewer.getWorkspaceModel().getActiveImageViewer();

        if (imageViewer != null) {

            if (activate) updateImageDisplay();

            for (int i=0; i < imageViewer.getSectionCount(); i++) {
                ViewingSectionModel section = imageViewer.getSection(i);
                if ( section == null)
                    continue;
                for (ImageViewportModel model : section.getViewportModels()) {
                    if (model == null || !model.hasImageState())
                        continue;

                    DicomImage series = model.getImageState().getSeries();
                    // A locked series is recorded before the skip test below, so it is excluded
                    // from the second pass as well.
                    if (model.isLocked() && series != null) {
                        lockedImages.add(series);
                    }
                    if (model.isLocked() || series == null || series.getMammoShutter()==null ||
                            series.getMammoShutter().getShutterPoints()==null) {
                        continue;
                    }

                    series.getMammoShutter().setShowPolyOutline(activate);
                }
                if (doUpdate)
                    section.refreshViewports();
            }
        }

        // Also updates every image in the series list except those of locked viewports, so images
        // not currently shown in a viewport carry the same outline setting.
        Enumeration e = Collections.enumeration(viewer.getMainAccessor().getImageList().getAllPatients());
        // Each entry of getAllPatients() is cast to DicomImage; images without a shutter or
        // without shutter points are left alone.
        while (e.hasMoreElements()) {
            DicomImage image = (DicomImage)e.nextElement();

            if(!lockedImages.contains(image) && image.getMammoShutter() != null &&
                    image.getMammoShutter().getShutterPoints() != null) {
                image.getMammoShutter().setShowPolyOutline(activate);
            }
        }
    }

    public void setMamilaDistance(boolean activate) {

        state.setPaintMamillaDistance(activate);
        BaseAction act = resources.getAction("CMD_CREATEMAMILADISTANCE");
        if(act.isSelected3() != activate)
            act.setSelected3(activate);

        if (activate) updateImageDisplay();

        // getDistanceTool creates and layers the handler on first use, so even a deactivating call
        // creates it before disabling it.
        ViewerFunction f = getDistanceTool();
        f.setEnabled(activate);
    }

    public void setPaintMamillaPoints(boolean activate) {

        state.setPaintMamillaPoints(activate);
        BaseAction act = resources.getAction("CMD_PAINT_MAMILA_POINTS");
        if(act.isSelected3() != activate)
            act.setSelected3(activate);

        if (activate) updateImageDisplay();
        // getPointsTool likewise creates the points action on first call and registers it for
        // image list events.
        ViewerFunction f = getPointsTool();
        f.setEnabled(activate);
    }

    /* ###########################################################################
    #              Draw or delete the Projection-Line-Overlay                   #
    # ########################################################################### */

    public void setShowProjections(boolean activate) {

        state.setMammoShowProjections(activate);
        BaseAction act = resources.getAction("CMD_MAMMOPROJECTIONLINE");
        if(act.isSelected3() != activate)
            act.setSelected3(activate);

        String cmd;
        // Without an annotation editor from the main accessor, only the state and the checkbox
        // change; no manager is created and no command is dispatched.
        AnnotationEditor ae = viewer.getMainAccessor().getViewport();

        if( projectionLog.debugIsEnabled()) {
            projectionLog.debug("###########################################");
            projectionLog.debug("setMammoShowProjectionLine(activate)");
        }

        if (ae != null) {
            // The manager is created once and kept in the state; creating it also marks the
            // layout, whether this call activates or deactivates.
            if ( state.getMammoOutlineControl() == null) {
                ProjectionLineManager plListener =  new ProjectionLineManager(viewer);
                state.setMammoOutlineControl(plListener);

                updateImageDisplay();
                
                ae.addLayer(plListener);
                if( projectionLog.debugIsEnabled())
                    projectionLog.debug(" New ProjectionLineListener is added !!");
            }

            if ( activate ) {
                cmd = "UPDATE_PROJECTION_LINES";
            } else {
                cmd = "REMOVE_ALL_PROJECTION_LINES";
            }

            // The order around the enable flag differs. On activation the manager is enabled
            // before UPDATE_PROJECTION_LINES is dispatched. On deactivation
            // REMOVE_ALL_PROJECTION_LINES is dispatched while it is still enabled, and only then
            // is it disabled.
            if ( activate ) {
                state.getMammoOutlineControl().setEnabled( activate );
                ae.dispatchEvent( this, cmd, null);
            } else {
                ae.dispatchEvent( this, cmd, null);
                state.getMammoOutlineControl().setEnabled( activate );
            }

        }

        if(projectionLog.debugIsEnabled())
            projectionLog.debug("###########################################");
    }

    /* ###########################################################################
    #              Mark the workspace layout for an update                      #
    # ########################################################################### */

    public void updateImageDisplay() {

        // The patient image list is copied into a raw Vector and checked image by image;
        // setPresentation(true) may be called once for each matching image.
        Vector v = new Vector(viewer.getMainAccessor().getImageList().getAllPatients());

        for (int i=0; i<v.size(); i++) {
            DicomImage img = (DicomImage) v.get(i);
            // The first tomosynthesis image met while license mode is off ends the whole method.
            // Images after it are not checked, but earlier matches have already marked the layout.
            if (img.getImageStateModel().getDicomInformation().isTomosynthesis() && !LicenseManager.getInstance().isModeOn()) {
                return;
            }
            // images loaded from the file system need no update
            if (MammographyTools.isMammographyModality(img.modality) && img.getImageStateModel().getDicomInformation().originJiveXServer != null
                    && !img.getImageStateModel().getDicomInformation().originJiveXServer.equals("$FROMFILESYSTEM#")) {
                viewer.getWorkspaceLayout().setPresentation(true);
            }
        }
    }

    /* ###########################################################################
    #                   get ViewerFunktor for distance measurement              #
    # ########################################################################### */

    public ViewerFunction getDistanceTool() {
        // return the control from the state if it exists, otherwise create and register a new one
        if (state.getAutoShutterControl() == null) {

            AnnotationHandler h = new AnnotationHandler(mammoLog, viewer.getWorkspaceModel());
            // The distance handler is kept in the state's auto-shutter control slot, so
            // getAutoShutterControl returns this AnnotationHandler.
            state.setAutoShutterControl(h);

            AnnotationEditor ae = viewer.getMainAccessor().getViewport();
            // The handler is added as a layer only when it is created; later calls return the
            // stored instance without adding it again.
            ae.addLayer(h);
        }

        return state.getAutoShutterControl();
    }

    /* ###########################################################################
    #                   get ViewerFunktor for mamilla points measurement        #
    # ########################################################################### */
    public ViewerFunction getPointsTool() {

        if (state.getMammoAlignControl() == null) {

            MamillaPointsAction measureControl = new MamillaPointsAction(mammoLog, viewer);
            // The points action is kept in the state's mammography-align control slot. The same
            // object is added once as an editor layer and registered once for VB_ImageList events.
            state.setMammoAlignControl(measureControl);

            AnnotationEditor ae = viewer.getMainAccessor().getViewport();
            ae.addLayer((ViewerFunction) measureControl);

            EventRegistry.register(RVEventGroup.VB_ImageList, (NamedPropertyListener) measureControl);
        }

        return state.getMammoAlignControl();
    }

    /* ###########################################################################
    #              Sync internal state booleans with resource checkbox values   #
    # ########################################################################### */
    public void syncStateFromResources() {
        // All six checkbox selections are read first, then each is copied into the state only
        // where it differs. This never touches the viewer, the actions or the layout.
        boolean isAutoShutter = resources.getAction("CMD_MAMMOAUTOSHUTTER").isSelected3();
        boolean isMammoAlign = resources.getAction("CMD_MAMMOALIGN").isSelected3();
        boolean isMammoShutterOutline = resources.getAction("CMD_MAMMOSHOWOUTLINE").isSelected3();
        boolean isPaintMammillaDistance = resources.getAction("CMD_CREATEMAMILADISTANCE").isSelected3();
        boolean isPaintMammillaPoints = resources.getAction("CMD_PAINT_MAMILA_POINTS").isSelected3();
        boolean isMammoShowProjections = resources.getAction("CMD_MAMMOPROJECTIONLINE").isSelected3();

        if (isAutoShutter != state.getAutoShutter()) {
            state.setAutoShutter(isAutoShutter);
        }
        if (isMammoAlign != state.getMammoAlign()) {
            state.setMammoAlign(isMammoAlign);
        }
        if (isMammoShutterOutline != state.getMammoShutterOutline()) {
            state.setMammoShutterOutline(isMammoShutterOutline);
        }
        if (isPaintMammillaDistance != state.getPaintMamillaDistance()) {
            state.setPaintMamillaDistance(isPaintMammillaDistance);
        }
        if (isPaintMammillaPoints != state.getPaintMamillaPoints()) {
            state.setPaintMamillaPoints(isPaintMammillaPoints);
        }
        if (isMammoShowProjections != state.getMammoShowProjections()) {
            state.setMammoShowProjections(isMammoShowProjections);
        }
    }

    /**
     * pre-conditions ==> activeViewport != null, displayed image is == tomosynthesis
     */
    public void createMammoStatistics() {

        mammoLog.debug("cmdCreateMammoStatistics() - will create a mammography statistics measurement for image quality checks");

        // Returns early, logging the reason, when no focused slice shows an image or when the
        // image is not tomosynthesis.
        ImageViewport activeViewport = this.viewer.getMainAccessor().getCurrentImageSlice();
        if (activeViewport == null || !activeViewport.hasImage()) {
            mammoLog.debug(" - abort, no focused image.");
            return;
        }

        if (activeViewport.getImage().getImageStateModel().getDicomInformation().isTomosynthesis() == false) {
            mammoLog.debug(" - abort, no tomosynthesis image.");
            return;
        }
        mammoLog.debug(" - preconditions ok");

        ImageState iState = activeViewport.getModel().getImageState();
        PresentationState pState = iState.getInternalState();
        PixelDataState dataState = iState.getPixelDataState();

        // The previous run's markers are removed before anything is measured, so they are cleared
        // even when the size check below aborts.
        clearOldMeasurements(pState);

        double zoomX = dataState.getZoomX();
        double zoomY = dataState.getZoomY();
        int imageRows = dataState.getHeight();
        int imageCols = dataState.getWidth();
        // Integer half minus one: 50 or 51 frames both give frame 24. It becomes the current frame
        // before the border scan, which reads the current frame.
        int imageCenter = (dataState.getFrameCount() / 2) - 1; // middle frame as default
        dataState.setCurrentFrame(imageCenter);

        // x starts 60 display pixels in, divided by the zoom to get image units, plus one; y is
        // half the column count plus one. With zoomX 2 and 1000 columns, x = 1 + 30 = 31 and y = 1
        // + 500 = 501.
        Point2D.Double firstFeature = new Point2D.Double(
                1.0 + 60d / zoomX,
                1.0 + (double) imageCols / 2d);         // middle of image

        // The row at the truncated y is scanned for leading zero samples, and x moves right by
        // that count, e.g. 31 + 120 = 151 when 120 dark samples start the row.
        int leftMargin = findLeftBorderOffset(dataState, (int) firstFeature.y);
        firstFeature.x = firstFeature.x + leftMargin;

        // Marker sizes are fixed in display pixels and converted to image units: at zoom 2 this
        // gives a 2.5 by 2.5 rectangle and a 30 by 30 profile extent.
        DoubleDimension rectArea = new DoubleDimension(5d / zoomX, 5d / zoomY);
        DoubleDimension profileArea = new DoubleDimension(60d / zoomX, 60d / zoomY);


        mammoLog.debug(" - calculating: Center@ " + firstFeature + "  (DICOM-coordinates)");
        mammoLog.debug(" - calculating: Size: " + rectArea);
        mammoLog.debug(" - calculating: left border starts at " + leftMargin + "  (pixel-coordinate)");
        mammoLog.debug(" - calculating: destination frame number: " + imageCenter);

        // Aborts when the rectangle's far edge would pass the height along x or the width along y;
        // e.g. 151 + 2.5 against 2000 rows passes.
        if ((firstFeature.x + rectArea.width) > imageRows || (firstFeature.y + rectArea.height) > imageCols) {
            mammoLog.debug(" - abort, image is too small!");
            return;
        }

        // Markers are added to the presentation state on the chosen frame; the repaint then shows
        // them.
        drawQualityMarkers(pState, firstFeature, leftMargin, rectArea, profileArea, imageCenter);
        activeViewport.repaint();
    }

    protected void drawQualityMarkers(PresentationState pState, Point2D.Double firstFeature, int leftMargin, DoubleDimension rectArea, DoubleDimension profileArea, int imageCenter) {
        // The annotation tab's selected item is cast to Color, so its color model must hold Color
        // items; all three markers share this color.
        Object selColor = this.viewer.getMainAccessor().getViewerFunctions().getAnnotationTab().getColorModel().getSelectedItem();
        final Color color = (Color)selColor;

        // esplicitly define core-algorithm as 'roi-mean / statistics'
        StatisticsRoi area = new StatisticsRoi() {
            @Override // prohibit enduser modifications
            public int getHandleAt(double x, double y) {
                return -1;
            }

            @Override // move only while interacting
            public void move(Point src,
                             Point tar,
                             DisplayAreaState dataState, PixelDataState pdState) {
                // interacting is an inherited flag; outside an interaction the ROI stays where it
                // was placed.
                if (!interacting) {
                    return;
                }

                super.move(src, tar, dataState, pdState);
            }
        };
        // Five points trace the rectangle's corners and repeat the first one to close it. With
        // centre (151, 501) and size 2.5, x runs from 149.75 to 152.25 and y from 499.75 to
        // 502.25.
        area.setPoints2(new double[]{
                firstFeature.x - rectArea.width / 2d, firstFeature.y - rectArea.height / 2d,
                firstFeature.x + rectArea.width / 2d, firstFeature.y - rectArea.height / 2d,
                firstFeature.x + rectArea.width / 2d, firstFeature.y + rectArea.height / 2d,
                firstFeature.x - rectArea.width / 2d, firstFeature.y + rectArea.height / 2d,
                firstFeature.x - rectArea.width / 2d, firstFeature.y - rectArea.height / 2d
        });
        // The layer name set on each shape and passed to addGraphic is what clearOldMeasurements
        // looks up.
        area.setLayerName(tomoImageQualityKey);
        area.markModified(); // flag internal state, just to be sure while repaint activity
        pState.addGraphic(area, color, imageCenter, tomoImageQualityKey);

        LineAnnotation leftArm = new LineAnnotation();
        // Horizontal line on the sample row, from one past the dark border to the feature centre,
        // e.g. from 121 to 151.
        leftArm.setPoints2(new double[]{
                leftMargin + 1.0,           firstFeature.y,
                firstFeature.x,             firstFeature.y,
        });
        leftArm.setLayerName(tomoImageQualityKey);
        leftArm.markModified(); // flag internal state, just to be sure while repaint activity
        pState.addGraphic(leftArm, color, imageCenter, tomoImageQualityKey);

        PolyShape rightArm = new PolyShape();
        // Vertical segment through the centre spanning the profile height, e.g. y from 486 to 516
        // at zoom 2.
        rightArm.setPoints2(new double[]{
                firstFeature.x,             firstFeature.y - profileArea.height / 2d,
                firstFeature.x,             firstFeature.y + profileArea.height / 2d,
        });
        rightArm.setLayerName(tomoImageQualityKey);
        rightArm.markModified(); // flag internal state, just to be sure while repaint activity
        pState.addGraphic(rightArm, color, imageCenter, tomoImageQualityKey);
    }


    /**
     * Counts the zero samples at the start of one row of the current frame and returns that count.
     * Returns 0 when the whole row is zero or when the pixel data is not ShortMultiFramePixelData.
     */
    protected int findLeftBorderOffset(PixelDataState dataState, int sampleRow) {
        int columns = dataState.getHeight();
        // Row length is taken from getHeight(), and the row starts at sampleRow times that length;
        // row 501 with 2000 gives offset 1002000.
        int rowOffset = sampleRow*columns;

        if (dataState.getPixelData() instanceof ShortMultiFramePixelData) {
            ShortMultiFramePixelData data = (ShortMultiFramePixelData) dataState.getPixelData();
            short[] frame = null;
            // Samples come from the frame source when one is set, otherwise from the pixel data
            // itself.
            if (data.getFrameSource() == null) {
                frame = data.getFrame(dataState.getCurrentFrame());
            } else {
                frame = data.getFrameSource().getShorts(dataState.getCurrentFrame());
            }

            int stopIdx = 0;
            // Stops at the first non-zero sample: a row starting 0, 0, 0, 7 gives 3.
            for (stopIdx=0; stopIdx<columns ; stopIdx++) {
               if (frame[rowOffset+stopIdx] != 0)
                   break;
            }
            if (stopIdx == columns) {
                // whole row is dark, no border offset
                return 0;
            }

            return stopIdx;
        }

        return 0;
    }

    /**
     * Removes every annotation in the layers named tomoImageQualityKey, then has the presentation
     * state prune unused layers, so repeated runs leave one set of markers.
     */
    protected void clearOldMeasurements(PresentationState pState) {
        mammoLog.debug(" - remove old measurement, if present");

        pState.getLayersNamed(tomoImageQualityKey).forEach(pState::removeAnnotation);
        pState.pruneUnusedLayers();
    }
}
