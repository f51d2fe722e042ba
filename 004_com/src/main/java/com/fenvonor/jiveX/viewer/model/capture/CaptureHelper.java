/*
 * Restores a captured viewer state into the live viewer through static helpers that read capture
 * models (ViewportModel, StudyViewModel, SliceState, ImageSnapshot). Their values are pushed into
 * image registration, tomosynthesis, volume rendering, image state, annotation and curved MPR
 * components. Helpers that build views or copy image state read the viewer context and state
 * copier held statically in CaptureSettings, so those must be set first, for example through
 * CaptureSettings.setContextAndHandler. Several steps are posted to the Swing event thread with
 * invokeLater, so their effects land after the calling helper has returned. The curved MPR path
 * runs createCurvedViewsForSeries, then runCurvedMpr and startCurvedMpr, which calls
 * applyMprSettings and registers a callback that may call createCurvedView and then rotates the
 * curved path.
 */
package com.fenvonor.jiveX.viewer.model.capture;

import com.fenvonor.dicomTk.points.PointStore;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.clipping.PointClipper;
import com.fenvonor.dicomTk.imaging.display.DisplaySettings;
import com.fenvonor.dicomTk.model.DicomDataModel;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.internalpstate.GeometryUtils;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.annotation.CurvedMPREditorHandler;
import com.fenvonor.jiveX.viewer.components.function.FunctionHost2;
import com.fenvonor.jiveX.viewer.components.function.ViewStateCopier;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.AnnotationState;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.RegistrationUtilities;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.tomosynthesis.TomosynthesisRegistry;
import com.fenvonor.jiveX.viewer.components.tomosynthesis.TomosynthesisState;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderingException;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderingModel;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderingUtils;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspacePanel;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageList;
import com.fenvonor.jiveX.viewer.model.imageregistration.ImageRegistrationList;
import com.fenvonor.jiveX.viewer.curvedmpr2.CurvedMprController;
import com.fenvonor.jiveX.viewer.mpr.curved.render.MprRenderer;
import com.fenvonor.jiveX.viewer.mpr.view.CurveMode;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.naming.NoPermissionException;
import javax.swing.SwingUtilities;
import javax.vecmath.Matrix3d;
import javax.vecmath.Point3d;

/**
 * The class is never instantiated because its only constructor is private, and all of its work is
 * done in static methods; the logger is used only by startCurvedMpr.
 */
public class CaptureHelper {

    // **************************************************************************
    // Members
    // **************************************************************************

    private static final Logger logger = LoggerFactory.getInstance("jx.vb.captureAndContinue");

    // **************************************************************************
    // Constructors
    // **************************************************************************

    /**
     * Private Constructor.
     */
    private CaptureHelper() {
    }

    /*
    * Updates the image registration list for the captured viewport.
     */
    protected static void applyRegistrationCapture(ImageCollection collection, ViewportModel slices) {
        // With a visible value, the registration entry keyed by the viewport label is removed.
        // Otherwise the collection's frame of reference is deactivated, but only when the
        // collection has images, so an empty collection leaves the registration list untouched.
        if (slices.getVisible() != null) {
            String captureSeriesUid = slices.getLabel();
            ImageRegistrationList registrationList = ImageRegistrationList.getInstance();
            registrationList.removeByUid(captureSeriesUid);
        } else {
            ImageRegistrationList registrationList = ImageRegistrationList.getInstance();
            if (collection.hasImages()) {
                // Deactivation is keyed by the frame of reference UID derived from the collection,
                // not by the viewport label used in the other branch.
                registrationList.deactivate(
                        RegistrationUtilities.getSeriesFrameOfReferenceUid(collection));
            }
        }
    }

    protected static void refreshTomosynthesis(ImageViewportModel viewport) {
        // A null viewport or a non-diagnostic image returns without change. The registry lookup
        // uses the label of the viewport's DICOM information, and a missing state is skipped.
        if (viewport != null && viewport.isDiagnosticImage()) {
            TomosynthesisState volume = TomosynthesisRegistry.getInstance()
                    .getState(viewport.getDicomInformation().getLabel());
            if (volume != null) {
                volume.updateSlabs(viewport, false);
            }
        }
    }

    protected static void applyTomosynthesisSlice(ImageState startPoint) {
        // The null test must come first because the second test dereferences startPoint;
        // non-tomosynthesis images return without change.
        if (startPoint == null || !startPoint.getImage().isTomosynthesis()) {
            return;
        }
        TomosynthesisRegistry tomosynthesisRegistry = TomosynthesisRegistry.getInstance();
        TomosynthesisState currentSlice = tomosynthesisRegistry
                .getState(startPoint.getImage().getSeriesUid());
        // The captured dimension value is used as the frame index. It is set on the image's slice
        // model and, when the registry holds a state for the series UID, also on that state, so
        // both point to the same slice.
        int newSlice = startPoint.getDimension();
        startPoint.getImage().getSliceModel().setCurrentFrame(newSlice);
        if (currentSlice != null) {
            currentSlice.setCurrentSlice(newSlice);
        }
    }


    /**
     * renderVolume: Restores the captured volume rendering settings into a new volume rendering
     * model and shows it in the workspace.
     */

    protected static void renderVolume(ViewingSectionModel viewingSection,
            ImageCollection viewportCollection, ViewportModel model) {
        // Returns without creating a model when volume rendering is not licensed or when no
        // rotation was captured.
        if (!LicenseManager.getInstance().isVolumeRenderingAllowed()) {
            return;
        }
        // Nothing to restore without a captured rotation
        if (model.getRotation() == null) {
            return;
        }
        // Get all model properties
        Matrix3d rotation = model.getRotation();
        double[] lightDirection = model.getOrigin();
        String shadingMode = model.getProtocolName();
        double[] backgroundColor = model.getCenter();
        double[] lightColor = model.getDirectionVector();
        double[] transparency = model.getSpacing();
        double[] colorEnh = model.getBounds();
        double[] gradientEnh = model.getClipBounds();
        double gamma = model.getSliceThickness();
        double window = model.getSliceLocation();
        double contrast = model.getWindowWidth();
        double brightness = model.getWindowCenter();
        String presetName = model.getOrientation();
        String presetFamily = model.getSeriesName();
        double[] ambientLight = model.getTexCoords();
        double[] diffuseLight = model.getNormals();
        double[] specularLight = model.getGradient();
        double zoom = model.getOpacity();
        double[] cropBox = model.getWindowRange();
        double[] slicePlane = model.getClipPlane();
        // The anchor and end point are cloned, so the drag context below works on copies rather
        // than on the points held by the capture model.
        Point2D.Double leftViewportObject = (Point2D.Double) model.getAnchor().clone();
        Point2D.Double rightViewportObject = (Point2D.Double) model.getEndPoint().clone();
        double[] clipBox = model.getScreenPosition();
        double[] modelRange = model.getPixelSpacing();
        ArrayList earlierVersions = model.getPath();
        ArrayList lastModifiedPos = model.getPoints();
        ArrayList clippingUndoSnapshots = model.getEdges();
        ArrayList clippingRedoSnapshots = model.getFaceNormals();
        ArrayList clippingStrokeIds = model.getIndices();
        ArrayList clippingPointIds = model.getFaceIndices();
        // The first viewport is selected before the memory check, so this selection stays even
        // when the method returns on a memory error.
        viewingSection.setSelectedIndex(0);

        // On VolumeRenderingException the error dialog is posted to the event thread and the
        // method returns before any model is built, so the workspace keeps its current rendering.
        long availableMemory = 0;
        try {
            availableMemory = VolumeRenderingUtils.ensureMemoryForVolume(viewportCollection);
        } catch (final VolumeRenderingException e) {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    VolumeRenderingUtils.showMemoryError(e);
                }
            });
            return;
        }
        // The same viewer context is used both to build the model and, at the end, to reach the
        // workspace that receives it.
        ModelAccessor viewerContext = CaptureSettings.getViewerContext();
        // Create the volume rendering model
        VolumeRenderingModel capturedModel = new VolumeRenderingModel(
                viewerContext, viewportCollection, shadingMode, availableMemory);
        // Set the properties
        capturedModel.setSavedOpacityCurve(lightDirection);
        capturedModel.setSavedRedCurve(backgroundColor);
        capturedModel.setSavedGreenCurve(lightColor);
        capturedModel.setSavedBlueCurve(transparency);
        capturedModel.setSavedColorCurve(colorEnh);
        capturedModel.setSavedGradientCurve(gradientEnh);
        capturedModel.setSavedShadingMode(presetName);
        capturedModel.setSavedGamma(gamma);
        capturedModel.setSavedWindow(window);
        capturedModel.setSavedContrast(contrast);
        capturedModel.setSavedBrightness(brightness);
        // restoreSavedPreset receives shadingMode, the protocol name that is also passed to the
        // constructor, while setSavedShadingMode above received presetName from getOrientation.
        capturedModel.restoreSavedPreset(shadingMode);
        capturedModel.setSavedPresetFamily(presetFamily);
        capturedModel.setClipBoxMax(diffuseLight);
        capturedModel.setClipBoxRotation(specularLight);
        capturedModel.setClipBoxMin(ambientLight);
        capturedModel.setPointZoom(zoom);
        capturedModel.setLightPosition(cropBox);
        capturedModel.setCameraRotation(rotation);
        capturedModel.setLightDirection(slicePlane);
        capturedModel.setViewSize(viewingSection.getViewportSize());
        capturedModel.setFreehandStrokes(earlierVersions);
        capturedModel.setFreehandPoints(lastModifiedPos);
        capturedModel.setClippingStrokeIds(clippingStrokeIds);
        capturedModel.setClippingUndo(clippingUndoSnapshots);
        capturedModel.setClippingRedo(clippingRedoSnapshots);
        capturedModel.setClippingPointIds(clippingPointIds);
        // The last-modified value is the size of the path list, e.g. a path with 3 entries gives
        // 3, so the path list must not be null here.
        capturedModel.setLastModified(earlierVersions.size());
        capturedModel.setSlicePlane(clipBox);
        capturedModel.setCropBox(modelRange);
        // Compute the camera distance from the captured drag points
        DisplayAreaState startPointDragContext = viewingSection.getImageStateModelManager()
                .getStateFor(viewportCollection.getImage(0)).createDragContext();
        // The drag context comes from the state of the collection's first image, so the collection
        // must contain at least one image.
        startPointDragContext.setDragPoints(leftViewportObject, rightViewportObject);
        double cameraDistance = startPointDragContext.getDragDistance();
        // A distance that is infinite or NaN is replaced by -1, so the model never receives a
        // non-finite camera distance.
        if (Double.isInfinite(cameraDistance) || Double.isNaN(cameraDistance)) {
            cameraDistance = -1;
        }
        capturedModel.setCameraDistance(cameraDistance);
        // Hand the model to the volume rendering
        viewerContext.getMainAccessor().getImageWorkspace().getRenderer().getVolumeRendering().getModel()
                .setModel(capturedModel);
        // And refresh the workspace
        viewerContext.getMainAccessor().getImageWorkspace().refresh();
    }

    /**
     * Builds a curved MPR editor handler on the workspace panel of the shared viewer context and
     * calls smallRelease on it before returning it. startCurvedMpr calls this and ignores the
     * returned handler.
     */
    protected static CurvedMPREditorHandler createCurvedView(boolean[] curvedInViewingSection,
            boolean editViewport) {
        WorkspacePanel workspacePanel =
                CaptureSettings.getViewerContext().getMainAccessor().getWorkspacePanel();
        CurvedMPREditorHandler mprEditor =
                new CurvedMPREditorHandler(workspacePanel, curvedInViewingSection, editViewport);
        mprEditor.smallRelease();
        return mprEditor;
    }

    /**
     * Schedules copyIsm to run later on the EDT.
     */
    protected static void scheduleIsmCopy(final ImageState sourceIsm, final ImageState ism) {
        // A null target skips scheduling. The source is not checked here, so it reaches copyIsm on
        // the event thread unchanged.
        if (ism == null) {
            return;
        }
        // The copy runs after this method returns, so callers cannot expect the target state to be
        // updated immediately.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                copyIsm(sourceIsm, ism);
            }
        });
    }

    /**
     * copyIsm reads properties from the ImageState sourceIsm, and assigns them to the ImageState
     * ism.
     */
    protected static void copyIsm(ImageState sourceIsm, ImageState ism) {
        // The copier comes from CaptureSettings and must have been set. Volume rendering, window
        // and LUT, and color mapping (copied, then merged) are transferred before any geometry is
        // changed.
        ViewStateCopier functionHandler = CaptureSettings.getFunctionHandler();
        functionHandler.copyVolumeRendering(ism, sourceIsm, null);
        functionHandler.copyWindowAndLut(ism, sourceIsm);
        functionHandler.copyColorMapping(ism, sourceIsm);
        functionHandler.mergeColorMapping(ism, sourceIsm);
        // reset the zoom
        ism.getDisplayArea().setZoom(-1);
        // set the rotation
        ism.getDisplayArea().setRotation(sourceIsm.getDisplayArea().getRotation());
        // Unset start or end points fall back to the source's default endpoints before being
        // copied.
        Point2D.Double startPoint = sourceIsm.getDisplayArea().getStartPoint();
        Point2D.Double endPoint = sourceIsm.getDisplayArea().getEndPoint();
        if (startPoint == null) {
            startPoint = sourceIsm.getDisplayArea().getDefaultStart();
        }
        if (endPoint == null) {
            endPoint = sourceIsm.getDisplayArea().getDefaultEnd();
        }
        // New Point2D instances are made so that the clipping below works on copies and never on
        // the source's own points.
        startPoint = new Point2D.Double(startPoint.x, startPoint.y);
        endPoint = new Point2D.Double(endPoint.x, endPoint.y);
        // Sample count, clip bounds and rotation are read from the target. Its rotation was just
        // copied from the source, so both rotations match at this point.
        int sampleCount = ism.getPixelData().getSampleCount();
        Point2D.Double minClip = ism.getDisplayArea().getClipMin();
        Point2D.Double maxClip = ism.getDisplayArea().getClipMax();
        int rotation = ism.getDisplayArea().getRotation();
        // Zoom is reset to -1 a second time, directly before the endpoints are clipped and set.
        ism.getDisplayArea().setZoom(-1);
        // The copied endpoints are clipped against the target's bounds, using the target's sample
        // count and rotation, and are then set as the target's endpoints.
        PointClipper.clipSegment(startPoint, endPoint, minClip, maxClip, sampleCount, rotation);
        ism.getDisplayArea().clipToBounds();
        ism.getDisplayArea().setEndpoints(startPoint, endPoint);
        // if the image is not a reformat, then also copy over the annotations
        if (!(ism.getImage().reformatted)) {
            // Annotations are copied only when the target image is not a reformat.
            functionHandler.copyAnnotations(ism, sourceIsm);
        }
        // also copy over the used keyImages
        List targetArrayList = ism.getKeyImageList();
        // Key image UIDs from the source's state info are appended only when absent from the
        // target list, so repeated copies add no duplicates, and existing target entries keep
        // their order.
        int size = sourceIsm.getStateInfo().size();
        for (int i = 0; i < size; i++) {
            String uid = sourceIsm.getStateInfo().get(i).getUid();
            if (!targetArrayList.contains(uid)) {
                targetArrayList.add(uid);
            }
        }
        // Filter, LUT and flip are copied after the annotations and key images, and before
        // inversion is resolved.
        functionHandler.copyImageFilter(ism, sourceIsm);
        functionHandler.copyLut(ism, sourceIsm);
        functionHandler.copyFlip(ism, sourceIsm);
        // and the inversion state
        boolean inverted = sourceIsm.getDicomImage().isInverted();
        // flip the inversion if the target's LUT is inverted and the source keeps its default
        if (ism.getDicomImage().isLutInverted()
                && inverted == sourceIsm.getDicomImage().isDefaultInverted()) {
            // The source's inversion flips when the target LUT is inverted and the source is in
            // its default inversion state. For example, source inverted false with default false
            // and an inverted target LUT sets the target to true; in every other case the source
            // value is copied unchanged.
            inverted = !inverted;
        }
        ism.getDicomImage().setInverted(inverted);
        // The MPR slab is copied last, after the inversion.
        functionHandler.copyMprSlab(ism, sourceIsm);
    }

    /**
     * loadSopInstance: Loads the captured image into the viewing section, loading its data first
     * if needed.
     */

    protected static void loadSopInstance(ViewportModel model,
            ViewingSectionModel viewingSection) throws OutOfMemoryError {
        // Returns without change when there is no snapshot, or when the viewer's image map has no
        // entry for the snapshot's SOP instance UID.
        ImageSnapshot modelVolumeModel = model.getSnapshot();
        if (modelVolumeModel == null) {
            return;
        }
        ModelAccessor viewerContext = CaptureSettings.getViewerContext();
        // Look up the image by its SOP instance uid
        DicomImage startPoint = (DicomImage) viewerContext.getMainAccessor().getViewerBean()
                .getImageMap().get(modelVolumeModel.sopInstanceUID);
        if (startPoint == null) {
            return;
        }
        DisplaySettings smDicomImage = model.getRenderer();
        // The copy constructor gives the viewing section its own DisplaySettings instance, built
        // from the capture's renderer settings.
        DisplaySettings sourceDicomImage = new DisplaySettings(smDicomImage);
        try {
            // Image data is loaded only when needsLoad reports it. An OutOfMemoryError from
            // loading is rethrown to the caller unchanged, and the image is then never assigned to
            // the section.
            if (startPoint.needsLoad()) {
                viewerContext.getMainAccessor().getViewerBean()
                        .loadDicomImage(startPoint, true, true, false);
            }
        } catch (OutOfMemoryError error) {
            throw error;
        }
        // Assign the image to the viewing section
        viewingSection.loadImage(startPoint, sourceDicomImage);
        // Mark viewing section dirty
        viewingSection.setDirty(true);
    }

    /**
     * applyAnnotationPanel: Copies the captured annotation panel settings.
     */

    protected static void applyAnnotationPanel(StudyViewModel source, FunctionHost2 target) {
        // Do not apply these changes for all other products
        if (!LicenseManager.getInstance().isMammoOrTomo()) {
            // Outside mammo or tomo licensing, the annotation state is left untouched.
            return;
        }
        // Everything is disabled first. After that, each captured Boolean is applied only when
        // non-null, so null flags for distance, point painting and projection stay disabled.
        AnnotationState annotationState = target.getMammoSource();
        annotationState.disableAll();
        if (source.getAutoWindow() != null) {
            // The autoWindow value drives the auto shutter, interpolate drives the outline,
            // showEdges drives setDistance2, showBorders drives setPaintPoints2 and showMarkers
            // drives setProjection2.
            annotationState.setAutoShutter(source.getAutoWindow().booleanValue(), false);
        }
        if (source.getInterpolate() != null) {
            annotationState.setShowOutline(source.getInterpolate().booleanValue(), false);
        } else {
            // A null interpolate re-applies the current outline value, so the setter still runs
            // with false after disableAll.
            annotationState.setShowOutline(annotationState.isShowOutline(), false);
        }
        if (source.getShowEdges() != null) {
            annotationState.setDistance2(source.getShowEdges().booleanValue());
        }
        if (source.getShowBorders() != null) {
            annotationState.setPaintPoints2(source.getShowBorders().booleanValue());
        }
        if (source.getShowMarkers() != null) {
            annotationState.setProjection2(source.getShowMarkers().booleanValue());
        }
        // A non-null smoothing value is unboxed; otherwise the current align value is kept. Either
        // way setAlign is called with false.
        boolean draw = source.getSmoothing() != null ? source.getSmoothing() :
                annotationState.isAlign();
        annotationState.setAlign(draw, false);
    }

    /**
     * Updates the model according to the captured frame index.
     */

    protected static void stepCmprSlices(ViewingSectionModel viewingSection, SliceState model,
            ImageViewportModel viewport) throws Exception {
        // A frame index of 1 or less returns without touching the viewport.
        int track = model.getFrameIndex();
        if (track <= 1) {
            return;
        }
        // The DICOM information is updated with the frame index, the slice start and the slice
        // control of the viewport's image state.
        viewport.getDicomInformation().updateSlice(track, viewport.getImageState().getSliceStart(),
                viewport.getImageState().getSliceControl());
        // Focused viewports are moved through the slider
        if (viewport.isFocused()) {
            // Focused viewports move through the cine slider, set to the frame index plus one, so
            // frame index 5 sets the slider to 6. Other viewports get the frame index directly as
            // their slice.
            viewingSection.getViewportIndex().getViewer().getCineControls().getSlider().getModel()
                    .setValue(track + 1);
        } else {
            viewport.getImageState().getSliceControl().setSlice(track);
        }
    }

    protected static void syncCaptureSeries(StudyViewModel source, ImageViewerModel imageViewer,
            ImageList imageListModel) {
        // For each snapshot in getOtherImages, every series in the data model is enumerated, and a
        // series whose UID matches the snapshot gets the snapshot's display index.
        int viewingSections = imageViewer.getViewingSectionCount();
        // Synchronize the series display index of these images
        Vector images = source.getOtherImages();
        for (int i = 0; i < images.size(); i++) {
            ImageSnapshot image = (ImageSnapshot) images.elementAt(i);
            Enumeration listModel = imageListModel.getDicomDataModel().getAllSeries();
            while (listModel.hasMoreElements()) {
                Series series = (Series) listModel.nextElement();
                if (series.matchesSeriesUid(image.getSeriesInstanceUID())) {
                    series.setDisplayIndex(image.displayIndex);
                }
                // This loop sits inside the series enumeration, so it runs for every enumerated
                // series. Sections that have images and contain the snapshot's series UID get
                // their series set to the snapshot's display index.
                for (int j = 0; j < viewingSections; j++) {
                    ViewingSectionModel viewingSection = imageViewer.getViewingSection(j);
                    if (viewingSection.hasImages()) {
                        if (viewingSection.containsImage(image.getSeriesInstanceUID())) {
                            viewingSection.getSeries().setDisplayIndex(image.displayIndex);
                        }
                    }
                }
            }
        }
    }

    protected static void applyImageCaptures(StudyViewModel model, ImageViewerModel imageViewer,
            int slot) {
        // Slots 0 to slot minus 1 are paired with the viewing section of the same index, and slot
        // must not exceed the number of sections. Each selected slice c gives focus to viewport c,
        // in ascending order.
        for (int i = 0; i < slot; i++) {
            ViewportModel scrollValue = model.getSlot(i);
            ViewingSectionModel viewingSection = imageViewer.getViewingSection(i);
            for (int c = 0; c < scrollValue.getSliceCount(); c++) {
                if (!scrollValue.getSlice(c).isSelected()) {
                    continue;
                }
                viewingSection.getViewportModel(c).gainFocus();
            }
        }
    }

    /**
     * Starts a curved MPR for every slot that shows the series of the given snapshot and returns
     * the decremented counter.
     */

    protected static int createCurvedViewsForSeries(StudyViewModel startPoint,
            ImageViewerModel imageViewer, int selectedIndex, boolean[] curvedInViewingSection,
            ImageSnapshot source) throws NoPermissionException {
        // The series is looked up by the snapshot's volume transfer function value first, and by
        // its description when that returns null.
        ModelAccessor viewerContext = CaptureSettings.getViewerContext();
        DicomDataModel dicomDataModel = viewerContext.getMainAccessor().getViewerBean()
                .getDataModel();
        Series selectedSeriesImg = dicomDataModel.getSeries(source.getVolumeTransferFunction());
        if (selectedSeriesImg == null) {
            selectedSeriesImg = dicomDataModel.getSeries(source.description);
        }
        int setCount = startPoint.getSlotCount();
        // The loop is bounded by both the slot count and the viewing section count, e.g. 4 slots
        // and 2 sections process only slots 0 and 1.
        for (int i = 0; i < setCount && imageViewer.getViewingSectionCount() - 1 >= i; i++) {
            ViewportModel model = startPoint.getSlot(i);
            // Slots with no snapshots, or whose first snapshot belongs to another series than the
            // source, are skipped.
            if (model.getSnapshots().isEmpty()) {
                continue;
            }
            ImageSnapshot modelSnapshot = (ImageSnapshot) model.getSnapshots().get(0);
            if (!source.isSameSeries(modelSnapshot)) {
                continue;
            }
            ViewingSectionModel viewingSection = imageViewer.getViewingSection(i);
            // Assign the series to the viewing section if no focused viewport is selected
            if (!viewingSection.hasImages()) {
                // A section with no images receives a collection built from the looked-up series.
                viewingSection.setImageCollection(new ImageCollection(selectedSeriesImg));
            }
            // Abort without the required permission
            if (!LicenseManager.getInstance().isAdvancedOrMammoTomo()) {
                // The license check comes after the collection assignment, so a denied license
                // leaves that assignment in place. The exception message is the slot index.
                throw new NoPermissionException(i + "");
            }
            // The first slice state of the slot supplies the curve mode label and the rotation for
            // the start.
            SliceState sliceState = (SliceState) model.getSlices().get(0);
            // The counter is decremented before each start. Starting at 2 with two matching slots
            // passes 1 and then 0, and only the run that receives 0 creates the curved view in its
            // callback.
            selectedIndex--;
            // start the curved mpr capture
            CurvedMprController curvedHandler = new CurvedMprController(viewerContext);
            runCurvedMpr(startPoint, selectedIndex, curvedInViewingSection, viewingSection,
                    curvedHandler, sliceState);
        }
        return selectedIndex;
    }

    /**
     * Starts the curved MPR later on the EDT.
     */

    protected static void runCurvedMpr(final StudyViewModel source, int selectedIndex,
            boolean[] curvedInViewingSection,
            final ViewingSectionModel viewingSection, final CurvedMprController curvedHandler, final SliceState sliceState) {
        // Always delegates with invokeLater set to true, so the start is deferred to the event
        // thread.
        startCurvedMpr(source, selectedIndex, curvedInViewingSection, viewingSection, curvedHandler, sliceState, true);
    }

    protected static void startCurvedMpr(final StudyViewModel source, final int selectedIndex,
            final boolean[] curvedInViewingSection,
            final ViewingSectionModel viewingSection, final CurvedMprController curvedHandler, final SliceState sliceState,
            final boolean invokeLater) {
        // The rotation angle comes from the slice state's scale and the mode string from its
        // label; both are read on the calling thread.
        final double rotationAngle = sliceState.getScale();
        final String mode = sliceState.getLabel();
        CurveMode manilaFolder = null;
        // Assign points to PointStore
        applyMprSettings(source);
        // Labels other than these two leave the curve mode null, and that null is passed to
        // startCurvedMprWithCallback.
        if ("CMPR_STRAIGHTENED".equals(mode)) {
            manilaFolder = CurveMode.STRAIGHTENED;
        } else if ("CMPR_STRETCHED".equals(mode)) {
            manilaFolder = CurveMode.STRETCHED;
        }
        final CurveMode storedCurveMode = manilaFolder;
        // Callback after the curved MPR has been started: the first one creates the curved view,
        // then the curved path is rotated
        final Runnable rotateTask = new Runnable() {

            @Override
            public void run() {
                // The renderer of the section's first viewport is fetched when the callback runs,
                // not when it is created.
                MprRenderer renderer = viewingSection
                        .getViewportModel(0)
                        .getPlaneRenderer();
                // Only the run with index 0 creates the curved view, before the path is rotated.
                if (selectedIndex == 0) {
                    createCurvedView(curvedInViewingSection, true);
                }
                renderer.getCurvedPath().Rotate(rotationAngle);
            }
        };
        try {
            Runnable runCurvedMprTask = new Runnable() {

                @Override
                public void run() {
                    curvedHandler.startCurvedMprWithCallback(storedCurveMode, viewingSection,
                            rotateTask);
                }
            };
            // With invokeLater the try block only covers scheduling, so exceptions thrown inside
            // the deferred task are not caught or logged here.
            if (invokeLater) {
                SwingUtilities.invokeLater(runCurvedMprTask);
            } else {
                runCurvedMprTask.run();
            }
        } catch (Exception ex) {
            logger.error(ex, ex);
        }
    }

    /**
     * Passes the captured curve points and settings to the PointStore.
     */
    protected static void applyMprSettings(StudyViewModel source) {
        // Assign points to PointStore to generate new spline model
        ArrayList modelPoints = (ArrayList) source.getPoints().clone();
        // ArrayList.clone gives the PointStore its own list, but that list holds the same point
        // objects as the capture model.
        PointStore.setPoints(modelPoints);
        // The points are resampled along a spline through GeometryUtils.splinePoints with the
        // argument 1.0.
        ArrayList resampledPoints = GeometryUtils.splinePoints(modelPoints, 1.0);
        // A LinkedHashSet drops points equal under Point3d.equals while keeping the spline order.
        Set pointSet = new LinkedHashSet();
        for (int i = 0; i < resampledPoints.size(); i++) {
            Point3d point = (Point3d) resampledPoints.get(i);
            pointSet.add(point);
        }
        PointStore.setPointSet(pointSet);
        // The flags are set after both point collections are stored, and the count comes from the
        // source's current index.
        PointStore.setEnabled(true);
        PointStore.setActive(true);
        PointStore.setDirty(true);
        PointStore.setCount(source.getCurrentIndex());
    }

}
