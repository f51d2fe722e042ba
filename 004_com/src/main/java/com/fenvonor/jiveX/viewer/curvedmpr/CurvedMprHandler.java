package com.fenvonor.jiveX.viewer.curvedmpr;

import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.imagestate.PresentationNode;
import com.fenvonor.dicomTk.model.internalpstate.GraphicGroup;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObject2;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.dicomTk.points.PointDistances;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.annotation.CurvedMprTools;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.imagegrid.ScrollableViewingSection;
import com.fenvonor.jiveX.viewer.components.viewer3d.DynamicImageState;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderingUtils;
import com.fenvonor.jiveX.viewer.curvedmpr.series.CurvedMprImage;
import com.fenvonor.jiveX.viewer.mpr.view.MprView;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.Pair;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Map;

import javax.vecmath.Point3d;

/**
 * This class provides handling methods for the curved MPR editor.
 */
public class CurvedMprHandler extends VolumeRenderingUtils
{
    /** The logger for this class. */
    private static final Logger LOG = LoggerFactory.getInstance("jx.vb.curvedMPR");

    /** Static instance to access the curve state. */
    private static CurvedMprCurveStateAccess pointProvider = new CurvedMprCurveStateAccess();


    /**
     * Calculates an appropriate scale value for the current preferred image size in viewport. The result is needed since
     * the viewport has to contain the complete reformatted image.
     *
     * @param preferredImageSize the preferred image size
     * @return the scale for the viewport
     */
    public static double computeViewportScale(final Dimension preferredImageSize, final MprView mprView)
    {
        DisplayAreaState context = null;
        DicomImage originalDicomImage = null;
        int aoi = 0;
        double[] realWorldOrientation = mprView.getOrientation();
        double[] pixelSpacing = mprView.getPixelSpacing();

        originalDicomImage = mprView.getCollection().getCurrentEntry().image;
        aoi = MPRUtilities.getSeriesOrientation(originalDicomImage);

        // Each branch picks the spacing and orientation entries that span the displayed plane. Any
        // orientation value other than 7 or 6 takes the axial branch.
        if (aoi == 7)
        {
            // coronal plane
            double[] scaleFactors = computeScaleFactors(pixelSpacing[0], pixelSpacing[2]);
            double widthFactorPixel =  realWorldOrientation[1] / pixelSpacing[0];
            double heightFactorPixel = realWorldOrientation[5] / pixelSpacing[2];
            context = new DisplayAreaState(preferredImageSize.width, preferredImageSize.height, scaleFactors[0],
                scaleFactors[1]);
            context.setImageExtent(new Point2D.Double(0, 0), new Point2D.Double(widthFactorPixel, heightFactorPixel));
        }
        else if (aoi == 6)
        {
            // sagittal plane
            double[] scaleFactors = computeScaleFactors(pixelSpacing[2], pixelSpacing[1]);
            double widthFactorPixel =  realWorldOrientation[5] / pixelSpacing[2];
            double heightFactorPixel = realWorldOrientation[3] / pixelSpacing[1];
            context = new DisplayAreaState(preferredImageSize.width, preferredImageSize.height, scaleFactors[0],
                scaleFactors[1]);
            context.setImageExtent(new Point2D.Double(0, 0), new Point2D.Double(widthFactorPixel, heightFactorPixel));
        }
        else // AXIAL Planes are default
        {
            double[] scaleFactors = computeScaleFactors(pixelSpacing[0], pixelSpacing[1]);
            double widthFactorPixel =  realWorldOrientation[1] / pixelSpacing[0];
            double heightFactorPixel = realWorldOrientation[3] / pixelSpacing[1];
            context = new DisplayAreaState(preferredImageSize.width, preferredImageSize.height, scaleFactors[0],
                scaleFactors[1]);
            context.setImageExtent(new Point2D.Double(0, 0), new Point2D.Double(widthFactorPixel, heightFactorPixel));
        }
        // Must run after setImageExtent so the zoom fits the extent just set. The zoom is then
        // passed on and also stored on the view.
        context.fitToView();

        return computeScaleForViewport(context.getZoom(), preferredImageSize, mprView);
    }

    /**
     * Compute a scale value which can be used by the viewport model for zooming the view to display the complete
     * reformatted image.
     */
    public static double computeScaleForViewport(final double zoom, final Dimension scale, final MprView mprView)
    {
        // Example: zoom 2, orientation[1] 200, spacing[0] 0.5 and spacing[2] 1 give py = 800. A
        // 400x200 size then gives (400 / 800 * 200) / 2 = 50, and dividing by the view ratio 2
        // gives 25.
        double resultScale = .0d;
        double py;
        final double[] realWorldOrientation = mprView.getOrientation();
        final double[] pixelSpacing = mprView.getPixelSpacing();
        final double viewRatio = scale.getWidth() / scale.getHeight();
        // The orientation entry and spacing used depend on which of pixelSpacing[0] and
        // pixelSpacing[2] is smaller.
        if (pixelSpacing[0] <= pixelSpacing[2])
        {
            py = zoom * (realWorldOrientation[1] / pixelSpacing[0]);
            resultScale = ((scale.getWidth() / py) * realWorldOrientation[1]) / 2;
        }
        else
        {
            py = zoom * (realWorldOrientation[5] / pixelSpacing[2]);
            resultScale = ((scale.getWidth() / py) * realWorldOrientation[5]) / 2;
        }

        resultScale /= viewRatio;

        // Side effect: the zoom is stored on the view as well as used in the returned scale.
        mprView.setZoom(zoom);

        return resultScale;
    }

    /**
     * Searches all {@link DicomImage} instances in the given series for a {@link CurvedMPRLineGraphicObject}. Returns
     * the CurvedMPRLineGraphicObject that is found first.
     * 
     * @param series A {@link Series} object.
     * @param orientation The actual {@link MPRUtilities} orientation.
     * @return The first found {@link CurvedMPRLineGraphicObject} or null if none found.
     */
    public static CurvedMPRLineGraphicObject findPointInSeries(final Series series, final int orientation)
    {
        CurvedMPRLineGraphicObject retVal = null;
        // Stops at the first image in series order that holds a matching line.
        for (final DicomImage image : series)
        {
            retVal = findPointInModel(image.getImageState(), orientation);
            if (retVal != null)
            {
                break;
            }
        }
        return retVal;
    }

    /**
     * Searches the given model for a {@link CurvedMPRLineGraphicObject}.
     * 
     * @param imageState The model holding the {@link CurvedMprImage}.
     * @param orientation A specified orientation to search for.
     * @return Returns a {@link CurvedMPRLineGraphicObject} found in the given model, or <code>null</code> if no
     *         presentation state or no such line is found.
     */
    protected static CurvedMPRLineGraphicObject findPointInModel(final ImageState imageState, final int orientation)
    {
        // A null image state gives null. Items and then overlays are scanned in index order, and
        // the first line with a matching orientation is returned.
        if (imageState != null)
        {
            final PresentationState state = imageState.getInternalState();
            int nrItems = state.itemCount();

            if (nrItems > 0)
            {
                // check which slice has the line
                for (int itemIndex = 0; itemIndex < nrItems; itemIndex++)
                {
                    GraphicGroup group = state.getItem(itemIndex);
                    final int nrOverlays = group.getOverlayCount();

                    if (nrOverlays > 0)
                    {
                        for (int overlayIndex = 0; overlayIndex < nrOverlays; overlayIndex++)
                        {
                            final GraphicObject2 object = group.getOverlay(overlayIndex);
                            if (object instanceof CurvedMPRLineGraphicObject)
                            {
                                final CurvedMPRLineGraphicObject lineObject = (CurvedMPRLineGraphicObject) object;

                                if (lineObject.getOrientation() == orientation)
                                {
                                    return lineObject;
                                }
                            }
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Iterates over the given {@link ImageViewerPanel} and searches all known {@link ImageViewport}s for a
     * {@link CurvedMPRLineGraphicObject}.
     * 
     * @param imageViewerPanel The image viewer panel to be iterated.
     * @param orientation The actual {@link MPRUtilities} orientation.
     * @return The first found {@link ImageViewport}.
     */
    public static ImageViewport findViewportWithPoint(final ImageViewerPanel imageViewerPanel, final int orientation)
    {
        int nrSections = imageViewerPanel.getSeriesModel().getSectionCount();
        for (int sectionIndex = 0; sectionIndex < nrSections; sectionIndex++)
        {
            // Only the first viewport of each section is checked. The first section in index order
            // with a matching line wins.
            ImageViewportModel model = imageViewerPanel.getSeriesModel().getSection(sectionIndex).getViewportModel(0);
            if (model != null && model.hasDisplayedImage())
            {
                final PresentationNode rootNode = model.getDicomInformation().getRootNode();
                final CurvedMPRLineGraphicObject line = findPointInTree(rootNode, orientation);

                if (line != null)
                {
                    return imageViewerPanel.getThumbnail(sectionIndex).getPanels()[0];
                }
            }
        }
        return null;
    }

    /**
     * Searches in a given presentation state for any {@link CurvedMPRLineGraphicObject}.
     * 
     * @param node The node to search for a {@link CurvedMPRLineGraphicObject}.
     * @param orientation The actual {@link MPRUtilities} orientation.
     * @return the graphic object found or null othwise
     */
    public static CurvedMPRLineGraphicObject findPointInTree(final PresentationNode node, final int orientation)
    {
        CurvedMPRLineGraphicObject lineObject;
        // Depth-first search: the node's own state is searched before its children. The first line
        // with a matching orientation wins.
        if (node.hasPresentationState())
        {
            final PresentationState state = node.getPresentationState();
            if (state != null)
            {
                int nrItems = state.itemCount();
                if (nrItems > 0)
                {
                    // check which Item has the line
                    for (int itemIndex = 0; itemIndex < nrItems; itemIndex++)
                    {
                        GraphicGroup grpItem = state.getItem(itemIndex);
                        int nrGrpObjs = grpItem.getOverlayCount();
                        // if graphic objects are available ...
                        if (nrGrpObjs > 0)
                        {
                            // ... look for the line among them
                            for (int grpObjIndex = 0; grpObjIndex < nrGrpObjs; ++grpObjIndex)
                            {
                                GraphicObject2 grpObj = grpItem.getOverlay(grpObjIndex);
                                if (grpObj != null && grpObj instanceof CurvedMPRLineGraphicObject)
                                {
                                    lineObject = (CurvedMPRLineGraphicObject) grpObj;

                                    if (lineObject.getOrientation() == orientation)
                                    {
                                        return lineObject;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        Map<?, ?> childNodesMap = node.getChildNodes();
        if (childNodesMap != null)
        {
            // Children are visited in the map's value order. Values that are not PresentationNodes
            // are skipped.
            Object[] results = childNodesMap.values().toArray();
            for (Object result : results)
            {
                if (result != null)
                {
                    if (result instanceof PresentationNode)
                    {
                        final CurvedMPRLineGraphicObject dummy = findPointInTree((PresentationNode) result, orientation);
                        if (dummy != null)
                        {
                            return dummy;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Decides if the given model presents a stretched curved view.
     * 
     * @param imageViewportModel The model to check for stretched curved view.
     * @return <code>true</code> if the given model presents a stretched curved view, <code>false</code> if not.
     */
    public static boolean isStretchedCurvedView(final ImageViewportModel imageViewportModel)
    {
        boolean retValue = false;

        // False when no image is displayed or no plane renderer exists. Only the mode returned
        // through gradientRadius() decides stretched.
        if (imageViewportModel.hasDisplayedImage())
        {
            boolean isCurvedSeries = imageViewportModel.getDicomInformation() instanceof CurvedMprImage;

            if (imageViewportModel.getPlaneRenderer() != null)
            {
                boolean isStretchedRendering =
                    imageViewportModel.getPlaneRenderer().gradientRadius().getMode()
                        .equals(MprView.CurveMode.STRETCHED);

                retValue = isCurvedSeries && isStretchedRendering;
            }
        }

        return retValue;
    }

    /**
     * Decides if the given model presents a straightened curved view.
     * 
     * @param imageViewportModel The model to check for stretched curved view.
     * @return <code>true</code> if the given model presents a straightened curved view, <code>false</code> if not.
     */
    public static boolean isStraightenedCurvedView(final ImageViewportModel imageViewportModel)
    {
        boolean retValue = false;

        // Same rule as isStretchedCurvedView, but it matches the STRAIGHTENED mode.
        if (imageViewportModel.hasDisplayedImage())
        {
            boolean isCurvedSeries = imageViewportModel.getDicomInformation() instanceof CurvedMprImage;

            if (imageViewportModel.getPlaneRenderer() != null)
            {
                boolean isStretchedRendering =
                    imageViewportModel.getPlaneRenderer().gradientRadius().getMode()
                        .equals(MprView.CurveMode.STRAIGHTENED);

                retValue = isCurvedSeries && isStretchedRendering;
            }
        }

        return retValue;
    }

    /**
     * Decides if the image displayed by the given {@link ImageViewportModel} is a reformat.
     * 
     * @param imageViewportModel The model to be checked.
     * @return <code>true</code> if the displayed image is reformatted, <code>false</code> if not.
     */
    public static boolean isReformatted(final ImageViewportModel imageViewportModel)
    {
        // Short-circuit keeps getDicomInformation from being called when no image is displayed.
        return imageViewportModel.hasDisplayedImage() && imageViewportModel.getDicomInformation().getImageStateModel().getDicomInformation().isMPR();
    }

    /**
     * Decides if the given image viewport is editable.
     * 
     * @param imageViewportModel The model to be checked.
     * @return <code>true</code> if model is editable, <code>false</code> if not.
     */
    public static boolean isCurvedEditable(final ImageViewportModel imageViewportModel)
    {
        if (!imageViewportModel.hasDisplayedImage())
        {
            return false;
        }
        final DicomImage displayedImage = imageViewportModel.getDicomInformation();

        final boolean isCurvedSeries = isCurvedSeries(displayedImage);
        final boolean isReformatted = displayedImage.getImageStateModel().getDicomInformation().isMPR();
        final boolean isCurvedOrStretched = isCurvedOrStretched(imageViewportModel);
        // Editable only if the image is curved, the view is in stretched or straightened mode, and
        // the image is not a reformat.
        final boolean isEditable = isCurvedSeries && isCurvedOrStretched && !isReformatted;

        return isEditable;
    }

    /**
     * Decides by the given displayed image if it's curved or stretched.
     *
     * @param displayedImage the displayed image
     * @return true, if is curved series
     */
    public static boolean isCurvedSeries(final DicomImage displayedImage)
    {
        // Because && binds tighter than ||, a CurvedMprImage counts as curved even when isCurved()
        // is false. A null image gives false, since instanceof is false for null.
        return displayedImage != null && displayedImage.isCurved() || displayedImage instanceof CurvedMprImage;
    }

    /**
     * Checks if a given image is either curved or stretched.
     *
     * @param imageViewportModel Thw view to be checked.
     * @return <code>true</code> if the given view model is either curved or stretched.
     */
    public static boolean isCurvedOrStretched(final ImageViewportModel imageViewportModel)
    {
        return isStretchedCurvedView(imageViewportModel) || isStraightenedCurvedView(imageViewportModel);
    }

    /**
     * Checks if the given viewport model can be navigated, which means: It holds no curve state, displays an image
     * and is not reformatted.
     *
     * @param imageViewportModel The {@link ImageViewportModel} to be checked.
     * @return <code>true</code> if the viewport can be navigated, <code>false</code> otherwise.
     */
    public static boolean canNavigate(final ImageViewportModel imageViewportModel)
    {
        // containsCurveState is evaluated first. getDicomInformation is reached only when an image
        // is displayed, because && short-circuits.
        return !CurvedMprStateChecker.getInstance().containsCurveState(imageViewportModel)
            && imageViewportModel.hasDisplayedImage() && !imageViewportModel.getDicomInformation().getImageStateModel().getDicomInformation().isMPR();
    }

    /**
     * Compute an interpolated list of points based on the current points along the edited curve.
     * 
     * @return The list of points.
     */
    public static ArrayList<Point3d> computeInterpolatedPoints(final ImageViewport imageViewport,
        final ArrayList<Point3d> points)
    {
        final ArrayList<Point3d> retVal = new ArrayList<Point3d>();

        // A missing viewport, an image-less viewport, a null or empty point list, or a missing
        // dynamic image state all give an empty list.
        if (imageViewport == null || !imageViewport.hasImage())
        {
            LOG.warn("No valid image viewport found. Navigation points cannot be computed.");
        }
        else if (points == null || points.isEmpty())
        {
            LOG.debug("No valid curve point list found. Navigation points cannot be computed.");
        }
        else
        {
            final DynamicImageState dynamicImageState = MPRUtilities.getDynamicImageState(imageViewport.getImage());
            if (dynamicImageState != null)
            {
                final double imageSpacing = dynamicImageState.getGeometry().getImageSpacing();

                LOG.debug("CurvedMPREditorHandler.setInterpolatedPoints(): image spacing = " + imageSpacing);

                // The first point is added, then samples are taken every imageSpacing along the path
                // after it. The last sample lies strictly below the total length.
                final double length = PointDistances.pathLength(points);
                retVal.add(points.get(0));
                double distance = imageSpacing;

                while (distance < length)
                {
                    // The index and alpha for each sample come from a fresh walk along the path
                    // from the start.
                    retVal.add(interpolatePoint(points, estimateIndexAndAlpha(points, distance)));
                    distance += imageSpacing;
                }
            }
            else
            {
                LOG.warn("Cannot create dynamic image state for viewport. Navigation points cannot be computed.");
            }
        }
        return retVal;
    }

    /**
     * Creates a new Point3d and interpolates this by a point index and a alpha value.
     * 
     * @return New Point3d or <code>null</code> if the point index or alpha value are not valid or if the curve points
     *         are.
     */
    public static Point3d interpolatePoint(final ArrayList<Point3d> points, final Pair<Integer, Double> estimateIndexAndAlpha)
    {
        if (points == null || points.isEmpty())
        {
            LOG.warn("No valid curve point list found. Interpolated point cannot be computed.");
            return null;
        }
        else if (estimateIndexAndAlpha == null)
        {
            LOG.warn("No valid point index and alpha found. Interpolated point cannot be computed.");
            return null;
        }
        else if ((estimateIndexAndAlpha.getFirst() == null) || (estimateIndexAndAlpha.getFirst().intValue() < 0)
            || (estimateIndexAndAlpha.getFirst().intValue() > (points.size() - 1)))
        {
            LOG.warn("Invalid point index found. Interpolated point cannot be computed.");
            return null;
        }
        else if ((estimateIndexAndAlpha.getSecond() == null) || (estimateIndexAndAlpha.getSecond().doubleValue() < 0)
            || (estimateIndexAndAlpha.getSecond().doubleValue() > 1)
            || Double.isNaN(estimateIndexAndAlpha.getSecond().doubleValue()))
        {
            LOG.warn("No valid alpha value found. Interpolated point cannot be computed.");
            return null;
        }

        final int index1 = estimateIndexAndAlpha.getFirst().intValue();
        final Point3d p1 = new Point3d(points.get(index1));
        final Point3d p2 = new Point3d(points.get(index1 + 1));
        final double alpha = estimateIndexAndAlpha.getSecond().doubleValue();

        // The copies keep scale() from changing the caller's points. The result is p1 * (1 -
        // alpha) + p2 * alpha. Example: (0,0,0) and (4,0,0) with alpha 0.25 give (1,0,0).
        p1.scale(1-alpha);
        p2.scale(alpha);

        final Point3d retVal = new Point3d(p1);
        retVal.add(p2);

        return retVal;
    }

    /**
     * Returns an {@link Pair} that holds the index of a <code>points</code> array. The value of this index
     * specifies the <code>point</code> near the next interpolation point in the {@link Pair}. The alpha value in
     * <code>Pair</code> specifies the portion between <code>point</code>. On normal case it is less
     * than 1, except it's the last <code>point</code> in the array.
     * 
     * @param points The <code>points</code> to be estimated.
     * @param length The offset length from start of the array.
     * @return The {@link Pair} holding the index and the alpha.
     */
    public static Pair<Integer, Double> estimateIndexAndAlpha(final ArrayList<Point3d> points, final double length)
    {
        // Fewer than two points means there is no segment to interpolate on, so null is returned.
        if (points == null || points.isEmpty() || points.size() < 2)
        {
            LOG.warn("Invalid curve points found. Cannot compute valid next curve point for navigation.");
            return null;
        }
        else if ((length < 0) || Double.isNaN(length) || Double.isInfinite(length))
        {
            LOG.warn("Invalid target distance length given. Cannot compute valid next curve point for navigation.");
            return null;
        }

        LOG.debug("######## Estimating index and alpha for target length " + length);

        // Distances from point to point
        double distance = 0.0d;
        int index = -1;
        double distanceIndexToIndexPlus1 = 0.0d;

        // Maximum is one before last point.
        final int pointCount = points.size() - 1 - 1;
        // A do-while runs at least once, which is why two or more points are required above. The
        // loop stops at the first segment whose end reaches the target length, or at the last
        // segment.
        do
        {
            index++;

            final Point3d point1 = points.get(index);
            final Point3d point2 = points.get(index + 1);

            distanceIndexToIndexPlus1 = PointDistances.distance(point1, point2);

            LOG.debug("Distance between #" + index + " (" + point1 + ") and #" + (index + 1) + " (" + point2 + ") = "
                + distanceIndexToIndexPlus1 + ", total = " + distance);

            distance += distanceIndexToIndexPlus1;

        } while ((distance < length) && (index < pointCount));

        // When target length is not within the limits, interpolation is not possible and it
        // returns the last point with alpha = 1
        if (length > distance)
        {
            return new Pair<Integer, Double>(index, 1.0d);
        }

        // Alpha is the fraction of the last walked segment needed to reach the target length.
        // Example: points on x at 0, 2 and 5 with length 3 stop at index 1 with distance 5, so
        // alpha = (3 - (5 - 3)) / 3 = 1/3. A zero-length segment yields alpha 0 instead of
        // dividing by zero.
        final double alpha =
            ((Double.compare(distanceIndexToIndexPlus1, 0) != 0))
                ? (length - (distance - distanceIndexToIndexPlus1)) / distanceIndexToIndexPlus1 : 0.0d;

        LOG.debug("Found index " + index + " with alpha = " + alpha);

        return new Pair<Integer, Double>(index, alpha);
    }

    /**
     * Computes the distance between two points in a path.
     * 
     * @param points The list containing the 3D points.
     * @param currentIndex The current index.
     * @param nextIndex The index of the point in depth.
     * @return The curve distance from the current point to the next point, -1 if not possible
     */
    public static double computeCurveDistance(final ArrayList<Point3d> points, final int currentIndex, final int nextIndex)
    {
        if (points == null || points.isEmpty())
        {
            LOG.warn("Invalid curve points found. Cannot compute valid next curve point for navigation.");
            return -1.0;
        }
        else if ((currentIndex < 0) || (currentIndex >= (points.size() - 1)))
        {
            LOG.warn("Invalid current curve point index found. Cannot compute valid next curve point for navigation.");
            return -1.0;
        }
        else if ((nextIndex <= currentIndex) || (nextIndex < 0) || (nextIndex > (points.size() - 1)))
        {
            LOG.warn("Invalid next curve point index found. Cannot compute valid next curve point for navigation.");
            return -1.0;
        }

        double distance = 0.0;
        // Sums the segment lengths from currentIndex to nextIndex. Example: segments of 2 and 3
        // from index 0 to 2 give 5.
        for (int index = currentIndex; index < nextIndex; index++)
        {
            distance += PointDistances.distance(points.get(index), points.get(index + 1));
        }
        return distance;
    }

    /**
     * Searches for an index into the list of given points to fit the given distance/offset next to the current point.
     * 
     * @param points The points the search for the matching point.
     * @param currentPointIndex The current point index.
     * @param nextIndexOffset The distance to the next point.
     * @return The found point index, -1 if not possible
     */
    public static int findIndexForLength(final ArrayList<Point3d> points, final int currentPointIndex, final double nextIndexOffset)
    {
        if (points == null || points.isEmpty())
        {
            LOG.warn("Invalid curve points found. Cannot compute valid next curve point for navigation.");
            return -1;
        }
        else if ((currentPointIndex < 0) || (currentPointIndex >= (points.size() - 1)))
        {
            LOG.warn("Invalid current curve point index found. Cannot compute valid next curve point for navigation.");
            return -1;
        }
        else if (Double.isNaN(nextIndexOffset) || (nextIndexOffset <= 0))
        {
            LOG.warn("Invalid image spacing found. Cannot compute valid next curve point for navigation.");
            return -1;
        }

        int index = currentPointIndex;
        double distance = 0.0;
        Point3d currentPoint = null;
        final int lastIndex = points.size() - 1;

        // The walk always moves at least one point past currentPointIndex, because the checks
        // above ensure distance 0 is below the offset and the index is below the last one. It
        // returns the first index whose accumulated length reaches the offset, or the last index
        // if the path ends first.
        while ((distance < nextIndexOffset) && (index < lastIndex))
        {
            currentPoint = points.get(index);
            index++;
            final Point3d nextPoint = points.get(index);

            distance += PointDistances.distance(currentPoint, nextPoint);
        }
        return index;
    }

    /**
     * Looks up the given viewport for a {@link CurvedMPRLineGraphicObject} and returns it. Possibly returns
     * <code>null</code> depending on set criteria, e.g. {@link MPRUtilities#getSeriesOrientation(DicomImage)}.
     * 
     * @param imageViewport The viewport to search through.
     * @return The {@link CurvedMPRLineGraphicObject} or <code>null</code> if no such can be found.
     */
    public static CurvedMPRLineGraphicObject findPointForViewport(final ImageViewport imageViewport)
    {
        CurvedMPRLineGraphicObject retVal = null;
        // The series orientation is passed as the orientation argument of findPointInTree.
        if (imageViewport != null && imageViewport.hasImage())
        {
            final DicomImage displayedImage = imageViewport.getImage();
            final int orientation = MPRUtilities.getSeriesOrientation(displayedImage);

            final PresentationNode rootNode = displayedImage.getRootNode();
            retVal = findPointInTree(rootNode, orientation);
        }
        return retVal;
    }

    /**
     * Sets the provider used to look up the curve state of a viewport.
     *
     * @param pointProvider the point provider
     */
    public static void ensureMemoryForVolume(CurvedMprCurveStateAccess pointProvider)
    {
        // Replaces the shared provider used by collectPoints for every later call.
        CurvedMprHandler.pointProvider = pointProvider;
    }

    /**
     * Looks for all {@link CurvedMPRLineGraphicObject}s available in each viewport.
     *
     * @param imageViewerPanel the image viewer panel
     * @return the array list
     */
    public static ArrayList<CurvedMPRLineGraphicObject> collectPoints(final ImageViewerPanel imageViewerPanel)
    {
        ArrayList<CurvedMPRLineGraphicObject> retVal = new ArrayList<CurvedMPRLineGraphicObject>(); 

        for (int sectionIndex = 0, nrSections = imageViewerPanel.getSeriesModel().getSectionCount(); sectionIndex < nrSections; sectionIndex++)
        {
            final ScrollableViewingSection section = imageViewerPanel.getThumbnail(sectionIndex);

            // The layout's viewport count bounds the index into getViewports().
            for (int viewportIndex = 0, nrViewports = section.getLayout().getViewportCount(); viewportIndex < nrViewports; viewportIndex++)
            {
                final ImageViewport imageViewport = section.getPanels()[viewportIndex];

                final CurvedMPRLineGraphicObject curveState = pointProvider.getCurveState(imageViewport);

                // Viewports without a curve state add nothing, so the list may be empty.
                if (curveState != null)
                {
                    retVal.add(curveState);
                }
            }
        }

        return retVal;
    }

    /**
     * Projects 3D points on given plane of viewport and add them as new graphic object to the editor's line
     * presentation object.
     * 
     * @param pointsList The points to be projected.
     * @param editorLine The editor's line.
     * @param editorSource The source editor imageVoewport.
     */
    public static void projectPoints(final ArrayList<Point3d> pointsList,
        final CurvedMPRLineGraphicObject editorLine, final ImageViewport editorSource)
    {
        final ArrayList<Point2D> list = new ArrayList<Point2D>();

        // Project 3D points onto given plane of current viewport and set it to the line object.
        if (editorSource != null && editorSource.hasImage() &&
            !CurvedMprTools.isCurvedEditorActive(editorSource) &&
            !CurvedMprTools.isInactive(editorSource))
        {
            for (int k = 0; k < pointsList.size(); k++)
            {
                final Point3d point3d = pointsList.get(k);
                final double[] point = new double[] { point3d.x, point3d.y, point3d.z };
                final double threshold = 10000;
                // Each point is projected onto the source image plane, then mapped into view
                // coordinates through the current image's display area. List order is kept.
                final Point2D.Double projectedPoint =
                    editorSource.getImage().getImagePlane().getProjectionWithDistanceCheck(point, threshold);

                final ImageState modelState =
                    editorSource.getModel().getViewingSection().getDisplaySet().getCurrentImage()
                        .getImageState();
                final Point2D viewPoint =
                    modelState.getDisplayArea().imageToScreen(modelState.getPixelDataState(), projectedPoint);

                list.add(viewPoint);
            }
        }

        editorLine.setControlPoints(list);
    }

    /**
     * Looks up a viewport displaying a curved MPR editor to update its view if necessary.
     * 
     * @param viewportModel The viewport model to get the proper editor out of.
     * @return The editor's {@link ImageViewport}.
     */
    public static ImageViewport findEditorViewport(final ImageViewportModel viewportModel)
    {
        final ModelAccessor modelAccessor =
            viewportModel.getViewingSection().getViewerComponent();
        final int viewportId = viewportModel.getIndex();
        final int viewingSection = viewportModel.getViewingSection().getViewingSectionIndex();
        // The viewport is looked up through the main accessor using the model's section index and
        // viewport index.
        return modelAccessor.getMainAccessor().getViewport(0, viewingSection, viewportId);
    }

}
