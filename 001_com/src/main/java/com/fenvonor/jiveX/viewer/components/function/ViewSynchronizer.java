package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.dicomTk.imaging.lut.ImageFrame;
import com.fenvonor.dicomTk.imaging.lut.VoiLut;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.imageanalysis.PointTransforms;
import com.fenvonor.dicomTk.model.imagestate.ImageFilter;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.imagestate.Orientation;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.dicomTk.model.internalpstate.ShapeGeometry;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.dicomTk.waveform.model.Waveform;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.cutline.CutlineViewportManager;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.events.JointAnnotationRemovedEvent;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.viewer3d.ViewerConstants;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderState;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderingSupport;
import com.fenvonor.jiveX.viewer.model.registry.ViewerRegistry;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.geom.Point2D;

/**
 * Synchronizes viewing configurations across different image viewports.
 */
public class ViewSynchronizer {

    /**
     * Used only to reach the rotation handler and the workspace model.
     */
    private ModelAccessor viewer;

    /**
     * Initializes the synchronizer with the main viewer accessor.
     * 
     * @param viewer The main viewer accessor providing state context
     */
    public ViewSynchronizer(ModelAccessor viewer) {
        this.viewer = viewer;
    }

    /**
     * Copies window/level settings from source image to target image.
     *
     * @param target Target image state
     * @param source Source image state
     */
    public void copyDisplayState(ImageState target, ImageState source) {
        // Copies inversion, shutter, LUT choice and window from the source frame to the target
        // frame, in that order.
        ImageFrame sourceFrame = source.getDicomImage();
        ImageFrame targetFrame = target.getDicomImage();

        /* Save the current (unmodified) Window values */
        DicomWindow value = sourceFrame.getWindow();
        // The reference window: the window of the series reference image if one exists, otherwise
        // the source's own window.
        DicomWindow value2;

        /* In which src mode shall be stored the window values */
        if (source.getSeries().getReferenceImage() != null)
            value2 = source.getSeries().getReferenceImage().getDicomImagePixelStatus().getDicomWindow();
        else
            value2 = source.getDicomImage().getWindow();

        // Inverse setting -------------------//
        boolean sourceInverse = sourceFrame.isInverted();
        targetFrame.setInverted(sourceInverse);

        // Shutters -------------------------//
        String v = sourceFrame.getShutter();
        targetFrame.setShutter(v);

        // VoiLut -----------------------//
        if (source.getSeries().voiLuts != null || target.getSeries().voiLuts != null) { // if there are LUT
                                                                                          // sequences
            VoiLut voiLut = sourceFrame.getVoiLut(); // warning! the source has possibly a LUT SQ
            // Stays null when the source frame has no LUT, which clears the target LUT. This block
            // runs only when either series has VOI LUTs.
            VoiLut voiLut2 = null;
            /* Find a LUT in target */
            if (voiLut != null) {
                voiLut2 = target.getSeries().findVoiLut(voiLut.description);
            }
            // This is an identity check, so setVoiLut is skipped only when the target already holds
            // that same LUT object.
            if (targetFrame.getVoiLut() != voiLut2) {
                targetFrame.setVoiLut(voiLut2); // now the LUT's are equal
            }
        }

        // Window Level Transform (adapt to default mode)------------
        if (!value2.equals(targetFrame.getWindow())) {
            // Both branches give the target the source window. The set is skipped only when the
            // target window equals the reference window and the reference equals the source.
            targetFrame.setWindow(value);

        } else if (!value2.equals(value))
            targetFrame.setWindow(value); // we must always equa in case of LUT

    }

    /**
     * Syncronizes view transform and pan offset.
     *
     * @param target     Target state
     * @param source     Source state
     * @param viewport   Target viewport model
     */
    public void copyViewTransform(ImageState target, ImageState source, ImageViewportModel viewport) {
        // With volume rendering active, only the camera pan is reset; the display area is not
        // copied.
        if (viewport != null && target.getSeries().getImageStateModel().getDicomInformation().isVRT()) {
            VolumeRenderState renderState = viewport.getVolumeRenderer().getModel();
            renderState.resetCameraPan();
            viewport.firePropertyOrientation();
        } else {
            // The target zoom is saved before setPoints and restored after it, so the target takes
            // the source area but keeps its own zoom level.
            double zoom = target.getDisplayArea().getZoom();
            target.getDisplayArea().setNormalizedBounds(source.getDisplayArea().getTopLeft(),
                    source.getDisplayArea().getBottomRight());
            target.getDisplayArea().zoomTo(zoom);
        }
    }

    /**
     * Adjusts the view pan center to match the source viewport coordinates.
     *
     * @param target   Target state
     * @param source   Source state
     * @param viewport Target viewport
     */
    public void alignViewCenter(ImageState target, ImageState source, ImageViewportModel viewport) {
        if (viewport != null && target.getSeries().getImageStateModel().getDicomInformation().isVRT()) {
            VolumeRenderState renderState = viewport.getVolumeRenderer().getModel();

            // The renderer zoom is set to fit the viewport, then the 2D display area zoom is set
            // to the render state's pixel spacing.
            double zoom = VolumeRenderingSupport.computeFitZoom(viewport.getViewportSize(), renderState);

            renderState.notifyZoomChanged(zoom);
            viewport.firePropertyOrientation();
            viewport.getImageState().getDisplayArea().zoomTo(renderState.getPixelSpacing());
        } else {
            // The target keeps its own center and takes the source's extent and rotation.
            Point2D.Double tend = target.getDisplayArea().getBottomRight();
            Point2D.Double tbeg = target.getDisplayArea().getTopLeft();
            Point2D.Double tnncenter = new Point2D.Double((tbeg.x + tend.x) / 2, (tbeg.y + tend.y) / 2);

            // Clones, so shifting beg and end below does not move the source's points.
            Point2D.Double beg = (Point2D.Double) source.getDisplayArea().getTopLeft().clone();
            Point2D.Double end = (Point2D.Double) source.getDisplayArea().getBottomRight().clone();
            Point2D.Double nncenter = new Point2D.Double((beg.x + end.x) / 2, (beg.y + end.y) / 2);

            // Example: target (0,0)-(100,100) has center 50 and source (20,20)-(60,60) has center
            // 40, giving an offset of -10. The target becomes (30,30)-(70,70).
            tnncenter.x = nncenter.x - tnncenter.x;
            tnncenter.y = nncenter.y - tnncenter.y;

            beg.x -= tnncenter.x;
            beg.y -= tnncenter.y;

            end.x -= tnncenter.x;
            end.y -= tnncenter.y;

            copyRotation(target, source);
            target.getDisplayArea().setNormalizedBounds(beg, end);
        }
    }

    /**
     * Clones internal annotations and graphological details between two views.
     *
     * @param target Target
     * @param source Source
     */
    public void copyPresentationState(ImageState target, ImageState source) {
        // The removal event for the old labels must be sent before the state is replaced, because
        // afterwards getInternalState returns the clone.
        scheduleStateUpdate(target.getInternalState(), target.getSeries());
        target.setInternalState((PresentationState) source.getInternalState().clone());
    }

    /**
     * Dispatches only when the outgoing state has labels.
     */
    private void scheduleStateUpdate(PresentationState state, DicomImage series) {
        if (state.hasLabels()) {
            EventRegistry.dispatch(new JointAnnotationRemovedEvent(this, state.getLabels(), series));
        }
    }

    /**
     * Syncronizes pixel filter types and selections.
     *
     * @param target Target
     * @param source Source
     */
    public void copyInterpolationSettings(ImageState target, ImageState source) {
        // Afterwards the panel buttons follow the target filter: mode 2 selects CMD_CLAHE, mode 1
        // selects CMD_SHARPEN, any other mode selects neither, and CMD_INTERPOLATION is selected
        // when processing is disabled.
        target.setFilterState((ImageFilter) source.getFilterState().clone());// target pipeline
        // button states
        ResourceActionRegistry action = ResourceManager.getRegistry(ResourcePath.VB_GENERALPANEL_SUB);
        ImageFilter imageFilter = target.getFilterState();
        action.getAction("CMD_CLAHE").setSelected3(imageFilter.getInterpolationMode() == 2);
        action.getAction("CMD_SHARPEN")
                .setSelected3(imageFilter.getInterpolationMode() == 1);

        ResourceManager.getRegistry(ResourcePath.VB_FUNCTION_PANEL).getAction("CMD_INTERPOLATION")
                .setSelected3(imageFilter.getProcessing().isEnabled() == false);
    }

    /**
     * Clones geometry overlay details (shape layout).
     *
     * @param target Target
     * @param source Source
     */
    public void copyPresentation(ImageState target, ImageState source) {
        target.setPresentation((ShapeGeometry) source.getPresentation().clone());
    }

    /**
     * Matches source rotation specification.
     *
     * @param target Target
     * @param source Source
     */
    public void copyRotation(ImageState target, ImageState source) {
        /* rotation: source rotation with the target's flip */
        target.setOrientation(Orientation.of(target.getOrientation().isFlipped(), source.getOrientation().getRotation()));
    }

    /**
     * Matches source horizontal reflective transform mapping.
     *
     * @param target Target
     * @param source Source
     */
    public void copyMirroring(ImageState target, ImageState source) {
        /* horizontal mirror: source flip with the target's rotation */
        target.setOrientation(Orientation.of(source.getOrientation().isFlipped(), target.getOrientation().getRotation()));
    }

    /**
     * Takes the flip from the source and keeps the rotation of the target.
     *
     * @param target Target
     * @param source Source
     */
    public void mergeSpatialState(ImageState target, ImageState source) {
        // Source flip with target rotation; swapSpatialState does the reverse.
        Orientation sourceOrientation = source.getOrientation();
        Orientation targetOrientation = target.getOrientation();
        target.setOrientation(Orientation.of(sourceOrientation.isFlipped(), targetOrientation.getRotation()));
    }

    /**
     * Copies the transform from source to target, keeping the flip of the target
     * and taking the rotation of the source.
     *
     * @param target Target
     * @param source Source
     */
    public void swapSpatialState(ImageState target, ImageState source) {
        // Both orientations are read before the transform changes, so the result combines the
        // pre-call target flip with the pre-call source rotation.
        Orientation sourceOrientation = source.getOrientation();
        Orientation targetOrientation = target.getOrientation();
        // The transform is stored first, then applied to the points and refreshed, and only then
        // is the orientation set.
        target.setTransform(source.getTransform());
        PointTransforms.applyTransform(target, source.getTransform());
        PointTransforms.refreshAll(target);
        target.setOrientation(Orientation.of(targetOrientation.isFlipped(), sourceOrientation.getRotation()));
    }

    /**
     * Synchronizes affine scales.
     *
     * @param target Target
     * @param source Source
     */
    public void copyTransform(ImageState target, ImageState source) {
        target.setScale(source.getScale());
    }

    /**
     * Propagates selected cutline rotations.
     *
     * @param viewport Viewport selected
     */
    public void handleObliqueSelection(ImageViewportModel viewport) {
        // This lookup runs before the null check, so it is executed even for a null viewport.
        RotationHandler rotationHandler = viewer.getMainAccessor().getViewerFunctions().getPanelModel()
                .getRotationHandler();
        if (viewport == null)
            return;
        if (!viewport.hasImageState())
            return;
        if (viewport.isLocked())
            return;

        // The oblique mode takes precedence over volume rendering; both need a focused viewport.
        if (MPRUtilities.isObliqueRenderState(viewport.getDicomInformation()) && viewport.isFocused()) {
            new ObliqueRenderController(CutlineViewportManager.getInstance()).switchObliqueRenderMode(viewport);
        } else if (viewport.getDicomInformation().getImageStateModel().getDicomInformation().isVRT() && viewport.isFocused()) {
            rotationHandler.rotateVolume(ViewerConstants.CORONAL_ORIENTATION);
        }
    }

    /**
     * Rebuilds oblique section if source is active.
     *
     * @param viewport Viewport selected
     */
    public void refreshObliqueView(ImageViewportModel viewport) {
        // The viewport must not be null; it is dereferenced without a check.
        if (MPRUtilities.isObliqueRenderState(viewport.getDicomInformation())) {
            handleObliqueSelection(viewport);
            CutlineViewportManager.getInstance().activateFirstCutlines();
            CutlineViewportManager.getInstance().refreshCutlines();
        }
    }

    /**
     * Copies the waveform and resets the volume clipping.
     *
     * @param target   Target
     * @param source   Source
     * @param viewport Viewport selected
     */
    public void copyWaveformAndModel(ImageState target, ImageState source, ImageViewportModel viewport) {
        // The pixel view and waveform are handled before the early returns, so they change even
        // for a null or locked viewport.
        if (target.getPixelView() != null)
            target.getPixelView().reset();
        if (source.getWaveform() != null)
            target.setWaveform((Waveform) source.getWaveform().clone());
        if (viewer.getWorkspaceModel() == null) {
            return;
        }
        if (viewport == null) {
            return;
        }
        if (viewport.isLocked()) {
            return;
        }
        if (viewport.getVolumeRenderer() != null) {
            VolumeRenderState renderModel = viewport.getVolumeRenderer().getModel();
            // Clipping is reset only when the render model exists and reports it needs a redraw.
            if (renderModel == null || !renderModel.needsRedraw()) {
                return;
            }
            renderModel.resetClippingBox();
            renderModel.resetFreehandClipping();
            viewport.firePropertyOrientation();
            ViewerRegistry.getInstance().registerDescriptors(viewport);
        }
    }

    /**
     * Matches resolution spacing metrics.
     *
     * @param viewport Viewport selected
     */
    public void applyPixelSpacing(ImageViewportModel viewport) {
        RotationHandler handler = viewer.getMainAccessor().getViewerFunctions().getPanelModel().getRotationHandler();
        // The third spacing component becomes the slice spacing, narrowed to float.
        double spacing = MPRUtilities.getPixelSpacing(viewport.getViewingSection().getImageCollection())[2];
        handler.getMprSettings().setThickness((float) spacing);
    }

    /**
     * Resets volumetric display preset state.
     *
     * @param viewport Viewport
     */
    public void resetVolumeView(ImageViewportModel viewport) {
        if (viewport == null)
            return;
        if (viewport.isLocked())
            return;
        // Reloads the default preset and propagates the model; refreshVolumeView restores the
        // preset without propagating.
        if (viewport.getVolumeRenderer() != null) {
            RotationHandler handler = viewer.getMainAccessor().getViewerFunctions().getPanelModel()
                    .getRotationHandler();
            viewport.getVolumeRenderer().getModel().reloadDefaultPreset();
            handler.propagateVolumeModel();
            viewport.firePropertyOrientation();
            ViewerRegistry.getInstance().registerDescriptors(viewport);
        }
    }

    /**
     * Refreshes volume context.
     *
     * @param viewport Viewport
     */
    public void refreshVolumeView(ImageViewportModel viewport) {
        if (viewport == null)
            return;
        if (viewport.isLocked())
            return;
        if (viewport.getVolumeRenderer() != null) {
            viewport.getVolumeRenderer().getModel().restorePreset();
            viewport.firePropertyOrientation();
            ViewerRegistry.getInstance().registerDescriptors(viewport);
        }
    }
}
