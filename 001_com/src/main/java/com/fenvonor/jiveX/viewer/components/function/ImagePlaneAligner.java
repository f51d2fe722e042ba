package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.dicomTk.imageplane.ImagePlane;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.imageio.processing.interpolation.bilinear.ImagePlaneGeometry;
import com.fenvonor.jiveX.viewer.ViewerConstants;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.ToolBox2;
import com.fenvonor.jiveX.viewer.components.cutline.CutlineViewportManager;
import com.fenvonor.jiveX.viewer.components.cutline.ReferenceLine;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderState;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderer;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderingSupport;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceModel;
import com.fenvonor.jiveX.viewer.features.curvedmpr.series.CurvedMprModel;
import com.fenvonor.jiveX.viewer.features.view.state.ViewModel;
import com.fenvonor.rendering.RendererType;
import com.fenvonor.rendering.annotation.style.BottomAnnotation;
import com.fenvonor.rendering.information.ViewportInformationModel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Point;
import java.awt.geom.Point2D;

import javax.vecmath.Matrix3d;
import javax.vecmath.Vector4d;

/**
 * Searches and navigates to image planes that are related to a reference
 * image plane.
 */
public class ImagePlaneAligner
{
    /**
     * Logger that is used in this component
     */
    private static final Logger log = LoggerFactory.getInstance("jx.vb.functionpanel.actions");

    /**
     * Supplies the workspace, the sections and the main frame whose repaint queue is used after
     * loading is switched back on.
     */
    protected ModelAccessor viewer;

    public ImagePlaneAligner(ModelAccessor viewer)
    {
        this.viewer = viewer;
    }

    /**
     * Calculates the 3D point that belongs to a clicked point in the active
     * viewport and checks all other viewing sections for images that are
     * related to it (nearest parallel plane). If one has been found the
     * section navigates to this slice.
     * <p>
     * The flags control how much processing is applied on the related
     * sections.
     *
     * @param point The clicked point in the active viewport.
     * @param applyPick The 3D position is picked from the volume renderer, set
     *                   as workspace preset and shown in the related views.
     * @param forceAlign The oblique orientation of the related series is
     *                   aligned before the plane angle is compared.
     * @param requireSlice Volume based related series also get the
     *                   orientation of the reference image while aligning.
     * @throws OutOfMemoryError if not enough memory is available
     */
    public void alignPlanesAtPoint(Point point, boolean applyPick, boolean forceAlign, boolean requireSlice)
        throws OutOfMemoryError
    {
        WorkspaceModel workspaceModel = viewer.getWorkspaceModel();
        ViewingSectionModel activeSectionModel = workspaceModel.getActiveDisplayModel();
        ImageViewportModel activeViewportModel = workspaceModel.getActiveElement();

        /*
         * This method only makes sense when planes are initialized
         */
        try {
            // The active section decides whether anything happens. Without images there is no
            // reference plane or point to align to.
            if (!activeSectionModel.hasImages()) return;
        } catch (OutOfMemoryError e) {
            throw e;
        }
        boolean isVolume;
        DicomImage referenceImage;
        ImagePlane referencePlane;
        double[] point3d;
        /*
         * For volume based data the 3D point is picked from the renderer,
         * otherwise it is calculated from the clicked point.
         */
        referenceImage = activeViewportModel.getDicomInformation();
        isVolume = referenceImage.getImageStateModel().getDicomInformation().isVRT();
        point3d = null;
        referencePlane = null;
        // For volume data point3d stays null unless applyPick is set. The navigation step further
        // down is then skipped for every section, and only orientation is aligned.
        if (isVolume) {
            point3d = pickPosition(point, applyPick, activeViewportModel);
            // The plain volume image has no oblique plane. It is swapped for one that carries the
            // active section's current rotation, so the angle test compares against what is on
            // screen.
            referenceImage = obliqueSliceFor(activeSectionModel, referenceImage);
            referencePlane = referenceImage.getImagePlane();
        } else {
            if (referenceImage instanceof CurvedMprModel) {
                log.debug("Detected attempt to equalize image planes on a curved MPR, which is not supported.");
                return;
            }

            referencePlane = referenceImage.getImagePlane();

            // there must be a reference image plane
            if (referencePlane == null) return;

            // Slice-based images always produce a 3D point, so their related sections are always
            // navigated.
            point3d = pointToPosition(point, activeViewportModel);
        }

        /*
         * The picked point is set as preset for the workspace
         */
        if (applyPick) workspaceModel.setPresetValues(point3d);
        /*
         * Try to synchronize all viewingSections
         */
        ImageViewerModel viewerModel = activeSectionModel.getImageViewer();
        int runs = viewerModel.getSectionCount();
        // Indexed by section and filled before any section is skipped. The restore loop at the end
        // can then turn loading back on for every section that had it, including those without
        // images or viewports.
        boolean[] wasLoading = new boolean[runs];
        // Fetched once outside the loop. It only serves the "no slice found" annotation.
        IconResourceManager rb = ResourceCache.getBundle(ResourcePath.VB_JIVEX_RV);
        for (int section = 0; section < runs; section++) {
            ViewingSectionModel viewingSectionModel = viewerModel.getSection(section);

            /*
             * Loading is disabled while the sections are synchronized
             */
            try {
                wasLoading[section] = viewingSectionModel.isLoading();
                // Loading is switched off for every section, the active one included, until all
                // planes and slices have been changed.
                viewingSectionModel.setLoading(false);
            } catch (OutOfMemoryError e) {
                throw e;
            }
            /*
             * Sections without images cannot be synchronized
             */
            try {
                if (!viewingSectionModel.hasImages()) continue;
            } catch (OutOfMemoryError e) {
                throw e;
            }

            /* if the section we iterate over is not the viewingSection that contains the starting point
             * we need to find the best match in its series based on the image planes
             */
            if (activeSectionModel != viewingSectionModel) {
                /*
                 * Fetch the first active viewport to be able to access its models
                 */
                ImageViewportModel targetViewport = viewingSectionModel.getFirstViewportModelWithImage();
                try {
                    if (targetViewport == null) continue;
                } catch (OutOfMemoryError e) {
                    throw e;
                }
                DicomImage targetDicom = targetViewport.getDicomInformation();
                ImageCollection imageCollection = viewingSectionModel.getImageCollection();
                // With applyPick there is no angle check. The picked position is shown and the
                // section is still navigated below.
                if (applyPick) {
                    /*
                     * Show the picked position in the related views
                     */
                    if (targetDicom.getImageStateModel().getDicomInformation().isVRT()) {
                        if (targetDicom.isCompatibleWith(referenceImage)) {
                            VolumeRenderer renderer = targetViewport.getVolumeRenderer();
                            renderer.setClickPointActionActive(true);
                            renderer.set3DCrosshairsMarker(point3d, targetDicom.getRelationTo(referenceImage));
                        }
                    } else if (MPRUtilities.isObliqueRenderState(targetDicom)) {
                        CutlineViewportManager mprManager = getMprManager();
                        // Only reference line 0 of the target viewport is hidden. The cutlines are
                        // then marked dirty and redrawn so the change becomes visible.
                        ReferenceLine referenceLine = mprManager.getCutlineSection(targetViewport, 0);
                        if (referenceLine != null) {
                            referenceLine.setVisible(false);
                            mprManager.setDirty(true);
                            mprManager.refreshCutlines();
                        }
                    }
                } else {
                    /*
                     * Handle MPR series separately by comparing the orientation directly and applying the
                     * found angle if necessary.
                     */
                    try {
                        if (forceAlign) {
                            alignObliqueOrientation(referenceImage, imageCollection);
                            if (!targetDicom.isValid()) {
                                targetDicom = imageCollection.getImage(imageCollection.size() / 2);
                                if (!targetDicom.isValid()) continue;
                            }

                            // referenced series is volume based -> replace if necessary
                            if (targetDicom.getImageStateModel().getDicomInformation().isVRT() && requireSlice) {
                                applyOrientation(referenceImage, targetViewport);
                            }
                        }
                        /*
                         * transfer the oblique imageplane of the main viewer
                         */
                        if (targetDicom.getImageStateModel().getDicomInformation().isVRT()) targetDicom = obliqueSliceFor(viewingSectionModel, targetDicom);
                        double angle = referencePlane.getNormalVectorAngle(targetDicom.getImagePlane());

                        // Check whether translation is needed
                        try {
                            // Sections whose plane is at or above the orthogonality threshold are
                            // left untouched, because they are not close enough to parallel to be
                            // navigated.
                            if (angle >= ViewerConstants.DEFAULT_ORTHOGONALITY_THRESHOLD) continue;
                        } catch (OutOfMemoryError e) {
                            throw e;
                        }
                        /*
                         * Finally, align the orientation with the reference image if needed
                         */
                        try {
                            // Without forceAlign, alignment happens only after the angle test has
                            // passed. With forceAlign it has already happened above, before the
                            // test.
                            if (!forceAlign) {
                                alignObliqueOrientation(referenceImage, imageCollection);
                                if (targetDicom.getImageStateModel().getDicomInformation().isVRT()) applyOrientation(referenceImage, targetViewport);
                            }
                        } catch (OutOfMemoryError e) {
                            throw e;
                        }
                    } catch (OutOfMemoryError e) {
                        throw e;
                    }
                }
                /*
                 * Ignore section if its images are not compatible with the reference image
                 */
                try {
                    // Incompatible sections are skipped after any orientation change but before
                    // navigation, so they never get their slice changed.
                    if (!targetDicom.isCompatibleWith(referenceImage)) continue;
                } catch (OutOfMemoryError e) {
                    throw e;
                }
                /*
                 * Navigate to the nearest slice if a 3D point is known
                 */
                if (point3d != null) {
                    int nearestSlice;
                    if (targetDicom.getImageStateModel().getDicomInformation().isVRT()) {
                        // Volume targets are searched in the renderer's original collection, so
                        // the index refers to the source slices.
                        ImageCollection matchingCollection = targetViewport.getVolumeRenderer().getOriginalImageCollection();
                        nearestSlice = findNearestImageIndex(matchingCollection, point3d);
                    } else {
                        if (targetDicom instanceof CurvedMprModel) {
                            ViewModel curvedModel = targetViewport.getMprRenderer().getContext();
                            nearestSlice = findNearestImageIndex(curvedModel.getImageCollection(), point3d);
                            // A curved MPR navigates its own view model to the found index, and
                            // the scroll model below is then set to the same index.
                            curvedModel.navigate(nearestSlice, true);
                        } else nearestSlice = findNearestImageIndex(imageCollection, point3d);
                    }
                    if (nearestSlice != -1) {
                        for (int i = 0; i < viewingSectionModel.getViewportCount(); i++) {
                            // Info text is refreshed before the scroll value changes.
                            viewingSectionModel.getViewportModel(i).getViewportRendering().restoreStyle();
                        }
                        try {
                            // The scroll model is only written when the value differs.
                            if (viewingSectionModel.getScrollModel().getValue() != nearestSlice)
                                viewingSectionModel.getScrollModel().setValue(nearestSlice);
                        } catch (OutOfMemoryError e) {
                            throw e;
                        }
                    } else if (targetViewport.getRendererType() == RendererType.DICOM_RENDERER || targetDicom.getImageStateModel().getDicomInformation().isVRT()) {
                        for (int i = 0; i < viewingSectionModel.getViewportCount(); i++) {
                            ViewportInformationModel informationModel = viewingSectionModel.getViewportModel(i).getViewportRendering();
                            // The current style is saved before the "no slice found" annotation
                            // replaces it, so the previous one can be restored.
                            informationModel.saveStyle();
                            informationModel.applyStyle(new BottomAnnotation(rb.getResourceString("INFO_TEXT_NO_SLICE_FOUND")));
                        }
                    }
                }
            }
            // Every section with images is refreshed, the active one too, even when none of its
            // values changed.
            viewingSectionModel.refreshViewports();
        }
        /*
         * Enable loading again after changing all plane and slice values
         */
        for (int section = 0; section < runs; section++) {
            ViewingSectionModel viewingSectionModel = viewerModel.getSection(section);
            if (wasLoading[section]) {
                viewingSectionModel.setLoading(true);
                viewer.getMainAccessor().getImageWorkspace().repaint();
            }
        }
    }

    /**
     * Shifts the image plane of the viewport by the given increment and
     * navigates the reference section to the slice nearest to the shifted
     * anchor.
     *
     * @param viewport The viewport whose plane is shifted
     * @param referenceModel The viewingSection model that should be navigated
     * @param shift The plane will be shifted by this increment in pixel
     * coordinates.
     */
    public void shiftPlane(ImageViewportModel viewport, ViewingSectionModel referenceModel, Point2D.Double shift)
    {
        ViewingSectionModel referencedSectionModel = viewport.getViewingSection();
        if (referenceModel == null || !referenceModel.hasImages()) return;
        // if the requester view was not initialized correctly there is nothing to do
        if (!referencedSectionModel.hasImages()) return;
        DicomImage referenceImage = viewport.getDicomInformation();
        ImagePlane referencePlane = referenceImage.getImagePlane();
        if (referencePlane == null) return;
        /*
         * Apply the zoom to the shift
         */
        PixelDataState psState = viewport.getImageState().getPixelDataState();
        // The caller's shift object is modified in place. Example: shift (2, 3) with zoom 2
        // becomes (4, 6).
        if (psState.hasZoom()) {
            shift.x = shift.x * psState.getZoomX();
            shift.y = shift.y * psState.getZoomY();
        }
        // The plane's corrected anchor is copied so that moving the point does not alter the plane
        // itself.
        double[] anchor = referencePlane.getCorrectedAnchor().clone();
        double[] offsetRow = referencePlane.getRowOrient();
        double[] offsetColu = referencePlane.getColOrient();
        // The anchor moves shift.x along the row direction and shift.y along the column direction.
        // Example: row (1,0,0), column (0,1,0), shift (4,6) moves the anchor by +4 in x and +6 in
        // y.
        anchor[0] = anchor[0] + shift.x * offsetRow[0] + shift.y * offsetColu[0];
        anchor[1] = anchor[1] + shift.x * offsetRow[1] + shift.y * offsetColu[1];
        anchor[2] = anchor[2] + shift.x * offsetRow[2] + shift.y * offsetColu[2];
        /*
         * Save the status of the reference section and disable its loading
         */
        boolean referenceSectionWasLoading = referenceModel.isLoading();
        referenceModel.setLoading(false);
        /*
         * Try to synchronize the new imageplane with the reference section
         */
        if (referencedSectionModel != referenceModel) {
            DicomImage matchingDicom = referenceModel.getImageCollection().getImage(0);
            ImageCollection imageCollection = referenceModel.getImageCollection();
            /*
             * check for compatibility
             */
            if (matchingDicom.isCompatibleWith(referenceImage)) {
                int nearestIndex = findNearestImageIndex(imageCollection, anchor);
                if (nearestIndex != -1) referenceModel.getScrollModel().setValue(nearestIndex);
                referenceModel.refreshViewports();
            }
        }
        /*
         * Enable loading again after changing all plane and slice values
         * for the reference section if it was enabled while this command was executed
         */
        if (referenceSectionWasLoading) {
            referenceModel.setLoading(true);
            viewer.getMainAccessor().getImageWorkspace().repaint();
        }
    }

    /**
     * Finds the image with the nearest imageplane in the given collection
     * relative to the given 3d point.
     * <p>
     * The three nearest planes within the search radius are collected. If the
     * second nearest plane is close enough to the nearest one, the choice
     * between them is made by comparing the plane angles.
     * <p>
     * If nothing has been found a -1 index is returned.
     *
     * @param imageCollection The collection that contains all planes that should
     * be searched
     * @param point The <code>double</code> coordinates of the reference point
     * @return The index of the nearest image to the point
     */
    public static int findNearestImageIndex(ImageCollection imageCollection, double[] point)
    {
        /*
         * Default search radius, replaced by the radius of the collection if it has one
         */
        int noMatchIndex = -1;
        // Planes farther than this radius from the point are never candidates. The radius is read
        // from the first image, so the collection is expected to hold at least one image.
        double minimumDistance = 10.0;
        if (!Double.isNaN(imageCollection.first().geometry.getSearchRadius()))
            minimumDistance = imageCollection.first().geometry.getSearchRadius();
        /*
         * bestMatching is the nearest, better the second and best the third nearest plane
         */
        double bestDistance = Double.MAX_VALUE;
        double betterDistance = Double.MAX_VALUE;
        double bestMatchingDistance = Double.MAX_VALUE;
        int bestDistanceIndex = -1;
        int betterDistanceIndex = -1;
        int bestMatchingDistanceIndex = -1;
        for (int i = 0; i < imageCollection.size(); i++) {
            DicomImage loopImage = imageCollection.getImage(i);
            /*
             * Images without a plane are skipped
             */
            ImagePlane plane = loopImage.getImagePlane();
            if (plane != null) {
                // Only the absolute distance matters, so planes on either side of the point are
                // treated equally.
                double distance = Math.abs(plane.getDistance(point));
                // A new distance must beat the current third-nearest to enter. It is then inserted
                // at the right rank, and the farther entries move down one place.
                if (distance < bestDistance && distance < minimumDistance) {
                    if (distance < betterDistance && distance < minimumDistance) {
                        if (distance < bestMatchingDistance && distance < minimumDistance) {
                            bestDistance = betterDistance;
                            betterDistance = bestMatchingDistance;
                            bestMatchingDistance = distance;
                            bestDistanceIndex = betterDistanceIndex;
                            betterDistanceIndex = bestMatchingDistanceIndex;
                            bestMatchingDistanceIndex = i;
                        } else {
                            bestDistance = betterDistance;
                            betterDistance = distance;
                            bestDistanceIndex = betterDistanceIndex;
                            betterDistanceIndex = i;
                        }
                    } else {
                        bestDistance = distance;
                        bestDistanceIndex = i;
                    }
                }
            }
        }
        int matchingIndex = noMatchIndex;
        if (bestMatchingDistanceIndex != -1) {
            // The angle tie-break only runs when three candidates were found. With one or two
            // candidates the nearest is always returned.
            if (bestDistanceIndex != -1) {
                ImagePlane plane1 = imageCollection.getImage(bestMatchingDistanceIndex).getImagePlane();
                ImagePlane plane2 = imageCollection.getImage(betterDistanceIndex).getImagePlane();
                ImagePlane plane3 = imageCollection.getImage(bestDistanceIndex).getImagePlane();
                /*
                 * check the second best matching plane
                 */
                double referenceSliceDistance = plane3.getDistance(plane2);
                // The second-nearest plane is considered when it lies within twice the spacing of
                // the other two candidates beyond the nearest one. Example: nearest 0.4, second
                // 1.0, spacing 1.5 gives 0.4 + 3.0 = 3.4, so the angles are compared.
                if (betterDistance < bestMatchingDistance + 2.0 * Math.abs(referenceSliceDistance))
                {
                    /*
                     * Choose between the two nearest planes by comparing their orientation
                     */
                    double referenceAngleMix = plane1.getNormalVectorAngle(plane2);
                    double referenceAngleMax = plane1.getNormalVectorAngle(plane3);
                    double referenceAngleMin = plane2.getNormalVectorAngle(plane3);
                    // The nearest plane wins unless the second and third planes form the strictly
                    // smallest angle of the three pairs. In that case the second-nearest is
                    // chosen.
                    if (referenceAngleMix <= referenceAngleMax) {
                        if (referenceAngleMix <= referenceAngleMin) matchingIndex = bestMatchingDistanceIndex;
                        else matchingIndex = betterDistanceIndex;
                    } else {
                        if (referenceAngleMax <= referenceAngleMin) matchingIndex = bestMatchingDistanceIndex;
                        else matchingIndex = betterDistanceIndex;
                    }
                } else matchingIndex = bestMatchingDistanceIndex;
            } else {
                matchingIndex = bestMatchingDistanceIndex;
            }
        }
        return matchingIndex;
    }

    //Protected methods
    //------------------------------------------------------------------------------
    /**
     * Picks the 3D position at the given point from the volume renderer, if
     * requested.
     */
    private double[] pickPosition(Point point, boolean pickPosition, ImageViewportModel model)
    {
        double[] clickPoint3d = null;
        // Returns null when no pick is requested.
        if (pickPosition) clickPoint3d = model.getVolumeRenderer().getPickPosition(point);
        return clickPoint3d;
    }

    /**
     * Translates the clicked point into world coordinates.
     * @throws OutOfMemoryError
     */
    protected double[] pointToPosition(Point point, ImageViewportModel referenceViewport) throws OutOfMemoryError
    {
        Point2D.Double local = new Point2D.Double(point.x, point.y);
        Vector4d worldVector = ImagePlaneGeometry.toWorldVector(referenceViewport.getImageState(), local);
        // The homogeneous w component is dropped. Only x, y and z are returned.
        return new double[] { worldVector.x, worldVector.y, worldVector.z };
    }

    /**
     * Applies the orientation of the reference image to the volume renderer
     * of the target viewport and repaints.
     *
     * @param referenceImage Transformation matrix of this image will be applied
     * @param targetViewport This viewport will be updated
     */
    private void applyOrientation(DicomImage referenceImage, ImageViewportModel targetViewport)
    {
        ImagePlane newPlane = referenceImage.getImagePlane();
        targetViewport.getVolumeRenderer().getModel().applyAbsoluteRotation(newPlane.getOrientationMatrix());
        ToolBox2.refreshViewports(viewer);
    }

    /**
     * Returns a version of the volume based image that carries the oblique
     * image plane of the viewingSection's volume renderer.
     *
     * @param targetViewingSection The viewingSection whose first viewport
     * provides the rotation
     * @param referenceImage The image whose oblique plane should be calculated
     * @return The image with the oblique image plane
     */
    protected DicomImage obliqueSliceFor(ViewingSectionModel targetViewingSection, DicomImage referenceImage)
    {
        /*
         * Get oblique rotation
         */
        VolumeRenderState model = getRenderModel(targetViewingSection);
        Matrix3d rotation = model.getRotation();
        // Rotation and viewport size both come from viewport 0, so the section needs at least one
        // viewport with a volume renderer.
        return VolumeRenderingSupport.withImagePlane3d(referenceImage, rotation, targetViewingSection.getViewportModel(0).getViewportSize());
    }

    /**
     * gets the render model for the specific viewingSection
     */
    protected VolumeRenderState getRenderModel(ViewingSectionModel targetViewingSection)
    {
        return targetViewingSection.getViewportModel(0).getVolumeRenderer().getModel();
    }

    /**
     * Aligns the oblique orientation of the collection to the reference image
     */
    protected void alignObliqueOrientation(DicomImage referenceImage, ImageCollection imageCollection)
    {
        try {
            MPRUtilities.alignObliqueImageOrientation(referenceImage, imageCollection);
        } catch (OutOfMemoryError e) {
            throw e;
        }
    }

    protected CutlineViewportManager getMprManager()
    {
        return CutlineViewportManager.getInstance();
    }
}
