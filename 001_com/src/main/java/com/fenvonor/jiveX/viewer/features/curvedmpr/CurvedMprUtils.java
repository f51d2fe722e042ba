/*
 * Static helpers for curved MPR views: locating the curve graphic object in image states,
 * presentation nodes, series and viewers, testing a viewport's curved display mode, and turning a
 * curve's 3D points into evenly spaced navigation points. Lookups match a
 * CurvedMPRLineGraphicObject by comparing its getCmprOrientation to the requested number and
 * return the first match or null. computeNavigationPoints drives the geometry path: it reads the
 * image spacing from a dynamic image state, then calls estimateIndexAndAlpha and interpolatePoint
 * once per step along the curve, while computeLength and findIndexForLength walk the same point
 * list segment by segment. collectStates relies on the shared static provider that setState can
 * replace, and computeCurvedScale passes its display-area zoom to computeFitScale, which also
 * writes that zoom back to the view model.
 */
package com.fenvonor.jiveX.viewer.features.curvedmpr;

import com.fenvonor.dicomTk.curvedmpr.TransversalFrame;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.internalpstate.AbstractGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationSet;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.imagestate.PresentationNode;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.annotation.CurvedMPREditorTools;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.jiveX.viewer.components.imagegrid.ScrollableViewingSection;
import com.fenvonor.jiveX.viewer.components.viewer3d.DynamicImageState;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderingSupport;
import com.fenvonor.jiveX.viewer.features.curvedmpr.series.CurvedMprModel;
import com.fenvonor.jiveX.viewer.features.view.state.ViewModel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.Pair;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;

import javax.vecmath.Point3d;

public class CurvedMprUtils extends VolumeRenderingSupport {

    private static final Logger logger8 = LoggerFactory.getInstance("jx.vb.curvedMPR");
    /**
     * Provider of curve holders consulted by collectStates; static, so a replacement set through
     * setState affects every caller.
     */
    private static CurvedMprHolderProvider state = new CurvedMprHolderProvider();

    /**
     * Picks which spacing and position entries to use from the orientation code of the first
     * image: code 7 pairs spacing 0 with 2 and position 1 with 5, code 6 pairs spacing 2 with 1
     * and position 5 with 3, any other code pairs spacing 0 with 1 and position 1 with 3. Each
     * position entry divided by its spacing gives the far corner of the default bounds; after the
     * reset the display area's zoom is handed to computeFitScale, whose result is returned.
     */
    public static double computeCurvedScale(Dimension dimension, ViewModel viewState) {
        DisplayAreaState displayArea;

        double[] position = viewState.getPosition();
        double[] pixelSpacing = viewState.getPixelSpacing();
        int orientation = MPRUtilities.getSeriesOrientation(viewState.getImageCollection().first().dicomObj);
        // Example: spacing {0.5, 0.5, 2.0} with position[1] = 256 and position[5] = 120 under code
        // 7 gives bounds from (0, 0) to (512, 60).
        if (orientation == 7) {
            double[] aspectFactors = computeAspectFactors(pixelSpacing[0], pixelSpacing[2]);
            displayArea = new DisplayAreaState(dimension.width, dimension.height, aspectFactors[0], aspectFactors[1]);
            displayArea.setDefaultBounds(new Point2D.Double(0, 0), new Point2D.Double(position[1] / pixelSpacing[0], position[5] / pixelSpacing[2]));
        } else if (orientation == 6) {
            double[] aspectFactors = computeAspectFactors(pixelSpacing[2], pixelSpacing[1]);
            displayArea = new DisplayAreaState(dimension.width, dimension.height, aspectFactors[0], aspectFactors[1]);
            displayArea.setDefaultBounds(new Point2D.Double(0, 0), new Point2D.Double(position[5] / pixelSpacing[2], position[3] / pixelSpacing[1]));
        } else {
            double[] aspectFactors = computeAspectFactors(pixelSpacing[0], pixelSpacing[1]);
            displayArea = new DisplayAreaState(dimension.width, dimension.height, aspectFactors[0], aspectFactors[1]);
            displayArea.setDefaultBounds(new Point2D.Double(0, 0), new Point2D.Double(position[1] / pixelSpacing[0], position[3] / pixelSpacing[1]));
        }
        displayArea.resetToDefault();
        double zoom = displayArea.getZoom();
        double fitScale = computeFitScale(zoom, dimension, viewState);
        return fitScale;
    }

    /**
     * Uses spacing 0 with position 1 when spacing 0 is not larger than spacing 2, otherwise
     * spacing 2 with position 5; scales that position so its pixel extent times zoom fills the
     * dimension width, then returns half the scaled width divided by the width/height ratio.
     * Example: 800x400, spacing 0.5 and 1.0, position[1] = 100, zoom 2: scale = 800 / (200 * 2) =
     * 2, newWidth = 200, ratio 2, result 50.
     */
    public static double computeFitScale(double zoom, Dimension dimension, ViewModel viewState) {
        double[] position = viewState.getPosition();
        double[] pixelSpacing = viewState.getPixelSpacing();
        double aspectFactor = dimension.getWidth() / dimension.getHeight();
        double newWidth;
        if (pixelSpacing[0] <= pixelSpacing[2]) {
            double scale = dimension.getWidth() / ((position[1] / pixelSpacing[0]) * zoom);
            newWidth = position[1] * scale;
        } else {
            double scale = dimension.getWidth() / ((position[5] / pixelSpacing[2]) * zoom);
            newWidth = position[5] * scale;
        }
        double fitScale = ((newWidth / 2) / aspectFactor);
        // Side effect: the given zoom is stored on the view model, so even callers that only want
        // the scale change the view's zoom.
        viewState.setZoom(zoom);
        return fitScale;
    }

    /**
     * Scans the series images in list order and returns the first curve whose orientation equals
     * panelCount, or null if none matches.
     */
    public static CurvedMPRLineGraphicObject findCurvedMprState(Series series, int panelCount) {
        for (DicomImage image : series.asList()) {
            CurvedMPRLineGraphicObject state = findInImageState(image.getImageState(), panelCount);
            if (state != null) {
                return state;
            }
        }

        return null;
    }

    /**
     * Walks every annotation set of the image state's internal state and returns the first
     * CurvedMPRLineGraphicObject with the given orientation; a null image state yields null.
     */
    protected static CurvedMPRLineGraphicObject findInImageState(ImageState imageState, int orientation) {
        if (imageState != null) {
            for (AnnotationSet set : imageState.getInternalState().getAnnotations()) {
                Collection<AbstractGraphicObject> graphics = set.getGraphics();
                for (AbstractGraphicObject graph : graphics) {
                    if (graph instanceof CurvedMPRLineGraphicObject) {
                        CurvedMPRLineGraphicObject gr = (CurvedMPRLineGraphicObject) graph;
                        if (gr.getCmprOrientation() == orientation) {
                            return gr;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Checks only the first viewport model of each section, skipping sections without a model or
     * image state; on a match it returns the first panel of that section's thumbnail, or null when
     * no section holds the curve.
     */
    public static ImageViewport findViewportWithCurve(ImageViewerPanel viewer, int orientation) {
        int seriesCount = viewer.getSeriesModel().getSectionCount();
        int i = 0;
        while (i < seriesCount) {
            ImageViewportModel model = viewer.getSeriesModel().getSection(i).getViewportModel(0);
            if (model != null) {
                if (model.hasImageState()) {
                    ImageState state = model.getDicomInformation().getImageState();
                    CurvedMPRLineGraphicObject found = findInImageState(state, orientation);
                    if (found != null) {
                        return viewer.getThumbnail(i).getPanels()[0];
                    }
                }
            }
            i++;
        }

        return null;
    }

    /**
     * Depth-first search: a node's own annotations are consulted only when the node is locked,
     * while its children are searched in every case, so a curve on an unlocked node is not
     * returned but one on a locked descendant is. Returns the first match in child order, or null.
     */
    public static CurvedMPRLineGraphicObject findCurveInNode(PresentationNode orientationToSync, int viewingSectionIndex) {
        //try it directly from the annotations at first
        if (orientationToSync.isLocked()) {
            PresentationState presentationState = orientationToSync.getInternalOrientation();
            if (presentationState != null) {
                for (AnnotationSet set : presentationState.getAnnotations()) {
                    Collection<AbstractGraphicObject> graphics = set.getGraphics();
                    for (AbstractGraphicObject graphic : graphics) {
                        if (graphic != null) {
                            if (graphic instanceof CurvedMPRLineGraphicObject) {
                                CurvedMPRLineGraphicObject curvedMprObj = (CurvedMPRLineGraphicObject) graphic;
                                if (curvedMprObj.getCmprOrientation() == viewingSectionIndex) {
                                    return curvedMprObj;
                                }
                            }
                        }
                    }
                }
            }
        }
        //if that does not work lets look for it in children
        java.util.List<PresentationNode> childrenNode = orientationToSync.getChildren();
        for (PresentationNode childNode : childrenNode) {
            CurvedMPRLineGraphicObject mprObj = findCurveInNode(childNode, viewingSectionIndex);
            if (mprObj != null) {
                //found a curved in children
                return mprObj;
            }
        }
        return null;
    }

    /**
     * True only when the viewport has an image state, its image is a CurvedMprModel and an MPR
     * renderer exists whose context mode is STRETCHED; without a renderer the result is false even
     * for a curved image.
     */
    public static boolean isStretched(ImageViewportModel imagevpModel) {
        if (imagevpModel.hasImageState()) {
            boolean isCurved = imagevpModel.getDicomInformation() instanceof CurvedMprModel;
            if (imagevpModel.getMprRenderer() != null) {
                boolean isStretched = imagevpModel.getMprRenderer().getContext().getMode().equals(ViewModel.Mode.STRETCHED);
                return isCurved && isStretched;
            }

        }
        return false;
    }

    /**
     * Same test as isStretched but for STRAIGHTENED; since the mode holds one value, at most one
     * of the two can be true.
     */
    public static boolean isStraightened(ImageViewportModel imagevpModel) {
        if (imagevpModel.hasImageState()) {
            boolean isCurved = imagevpModel.getDicomInformation() instanceof CurvedMprModel;
            if (imagevpModel.getMprRenderer() != null) {
                boolean isStraight = imagevpModel.getMprRenderer().getContext().getMode().equals(ViewModel.Mode.STRAIGHTENED);
                return isCurved && isStraight;
            }

        }
        return false;
    }

    /**
     * Reports the image's flagged state, or false when there is no image state.
     */
    public static boolean isFlagged(ImageViewportModel imagevpModel) {

        if (imagevpModel.hasImageState()) {
            return imagevpModel.getDicomInformation().isFlagged();

        }
        return false;
    }

    /**
     * Editable needs all three: a curve on the image, a stretched or straightened display mode,
     * and no flag.
     */
    public static boolean isCurvedEditable(ImageViewportModel imagevpModel) {
        if (imagevpModel.hasImageState()) {
            DicomImage dcmImg = imagevpModel.getDicomInformation();
            boolean hasCurve = hasCurve(dcmImg);
            boolean isFlagged = dcmImg.isFlagged();
            boolean isCurved = isCurved(imagevpModel);
            return hasCurve && isCurved && !isFlagged;
        }

        return false;
    }

    /**
     * && binds tighter than ||, so this is true for any CurvedMprModel image and otherwise for a
     * non-null image whose image-state model reports CMPR; a null image gives false because
     * instanceof on null is false.
     */
    public static boolean hasCurve(DicomImage dcmImage) {
        return (dcmImage != null && dcmImage.getImageStateModel().getDicomInformation().isCMPR() || (dcmImage instanceof CurvedMprModel));
    }

    public static boolean isCurved(ImageViewportModel imagevpModel) {
        return (isStretched(imagevpModel) || isStraightened(imagevpModel));
    }

    /**
     * The plane-interactor check runs first and stops evaluation when one exists;
     * getDicomInformation is reached only once hasImageState is true.
     */
    public static boolean isNotRejected(ImageViewportModel imagevpModel) {
        return !CurvedMprState.getInstance().hasPlaneInteractor(imagevpModel) && imagevpModel.hasImageState() && !imagevpModel.getDicomInformation().isFlagged();
    }

    /**
     * Returns an empty list when the viewport or its image is missing, the curve has no points, or
     * no dynamic image state is found. Otherwise the list starts with the first curve point and
     * gets one interpolated point for each multiple of the image spacing below the curve length;
     * target 0 interpolates to the first point again, so that point appears twice. Example: length
     * 10 and spacing 4 give targets 0, 4 and 8, so four points in all.
     */
    public static ArrayList<Point3d> computeNavigationPoints(ImageViewport curvedVp, ArrayList<Point3d> curvPoints) {
        ArrayList<Point3d> list = new ArrayList<>();
        if (curvedVp != null && curvedVp.hasImage()) {

            if (curvPoints == null || curvPoints.isEmpty()) {
                logger8.debug("No valid curve point list found. Navigation points cannot be computed.");
                return list;
            }

            DynamicImageState dis = findDynamicImageState(curvedVp);
            if (dis != null) {
                double imageSpacing = dis.getRenderState().getImageSpacing();

                logger8.debug("CurvedMPREditorHandler.setInterpolatedPoints(): image spacing = " + imageSpacing);

                double streamLength = TransversalFrame.cumulativeLength(curvPoints);

                list.add(curvPoints.get(0));
                for (double target = 0; target < streamLength; target += imageSpacing) {

                    Pair<Integer, Double> alphaIndex = estimateIndexAndAlpha(curvPoints, target);

                    list.add(interpolatePoint(curvPoints, alphaIndex));

                }
            } else {
                logger8.warn("Cannot create dynamic image state for viewport. Navigation points cannot be computed.");
            }

        } else {
            logger8.warn("No valid image viewport found. Navigation points cannot be computed.");
        }

        return list;
    }

    /**
     * Tries the viewport image first; only when that yields null and the viewer is in stack mode
     * does it search the stack series of the viewport's series, taking the dynamic image state of
     * the first image of each stack series whose first image is available and holds a curve for
     * orientation 24. Later matches overwrite earlier ones, so the last matching stack series
     * wins.
     */
    private static DynamicImageState<?> findDynamicImageState(ImageViewport curvedVp) {

        DynamicImageState<?> dis = MPRUtilities.getDynamicImageState(curvedVp.getImage());
        if (dis == null && curvedVp.getViewer().getViewerContext().isStackMode()) {
            int index = curvedVp.getModel().getDicomInformation().seriesIndex;
            Series series = curvedVp.getViewer().getImageList().getSeriesContainer().getSeries(index);
            java.util.List<Series> staSer = series.getStackSeries();
            for (Series sta : staSer) {
                DicomImage image = sta.getImage(0);
                if (image.isAvailable()) {
                    if (CurvedMprUtils.findCurvedMprState(sta, 24) != null) {
                        dis = MPRUtilities.getDynamicImageState(sta.getImage(0));
                    }
                }
            }
        }
        return dis;
    }

    /**
     * Linear interpolation between point i and i+1 as (1 - alpha) * A + alpha * B, computed on
     * copies so the caller's points are not scaled in place. Null is returned, with a warning, for
     * an empty list, a missing pair, an index outside 0..size-1, or an alpha that is NaN or
     * outside 0..1. Example: A = (0,0,0), B = (10,0,0), alpha 0.25 gives (2.5,0,0).
     */
    public static Point3d interpolatePoint(ArrayList<Point3d> points, Pair<Integer, Double> alphaIndex) {
        if (points == null || points.isEmpty()) {
            logger8.warn("No valid curve point list found. Interpolated point cannot be computed.");
            return null;
        }
        if (alphaIndex == null) {
            logger8.warn("No valid point index and alpha found. Interpolated point cannot be computed.");
            return null;
        }
        if (alphaIndex.getFirst() == null || alphaIndex.getFirst() < 0 || alphaIndex.getFirst() > (points.size() - 1)) {
            logger8.warn("Invalid point index found. Interpolated point cannot be computed.");
            return null;
        }

        if (alphaIndex.getSecond() == null || alphaIndex.getSecond() < 0 || alphaIndex.getSecond() > 1 || Double.isNaN(alphaIndex.getSecond())) {
            logger8.warn("No valid alpha value found. Interpolated point cannot be computed.");
            return null;
        }

        int i = alphaIndex.getFirst();
        Point3d A = new Point3d(points.get(i));
        Point3d B = new Point3d(points.get(i + 1));

        double alpha = alphaIndex.getSecond();
        A.scale((1 - alpha));
        B.scale(alpha);

        Point3d interpolated = new Point3d(A);
        interpolated.add(B);

        return interpolated;
    }

    /**
     * Adds segment lengths from the start until the running total reaches the target or the last
     * segment is taken; i is then the segment holding the target and alpha the fraction of it
     * still needed. Example with segment lengths 3 and 4 and target 5: totals 3 then 7, so alpha =
     * (5 - 3) / 4 = 0.5 and the result is (1, 0.5); a target of 9 exceeds 7 and returns (1, 1.0).
     * Needs at least two points and a finite, non-negative target, else null.
     */
    public static Pair<Integer, Double> estimateIndexAndAlpha(ArrayList<Point3d> curvePoints, double highlightlength) {
        if (curvePoints == null || curvePoints.isEmpty() || curvePoints.size() < 2) {
            logger8.warn("Invalid curve points found. Cannot compute valid next curve point for navigation.");
            return null;
        }
        if (highlightlength < 0 || Double.isNaN(highlightlength) || Double.isInfinite(highlightlength)) {
            logger8.warn("Invalid target distance length given. Cannot compute valid next curve point for navigation.");
            return null;
        }

        double d = 0.0;
        double t = highlightlength;

        logger8.debug("######## Estimating index and alpha for target length " + t);
        double innerDist = 0.0;
        int maxIndex = curvePoints.size() - 2;

        // Starts at -1 because the do-while body increments first, so the first pass examines
        // segment 0.
        int i = -1;
        do {
            i++;
            Point3d p1 = curvePoints.get(i);
            Point3d p2 = curvePoints.get(i + 1);

            innerDist = TransversalFrame.distance(p1, p2);
            logger8.debug("Distance between #" + i + " (" + p1 + ") and #" + i + " (" + p2 + ") = " + innerDist + ", total = " + d);
            d += innerDist;
        } while (d < t && i < maxIndex);

        if (t > d) {
            // dist is greater than the cumulated distances: the end point is reached!
            return new Pair<>(i, 1.0);
        }

        double alpha;
        // A zero-length segment would divide by zero, so alpha falls back to 0 there.
        if (Double.compare(innerDist, 0.0) != 0) {
            alpha = (t - (d - innerDist)) / innerDist;
        } else {
            alpha = 0d;
        }
        logger8.debug("Found index " + i + " with alpha = " + alpha);
        return new Pair<>(i, alpha);
    }

    /**
     * Sums segment lengths from point start up to point stop. Inputs must satisfy 0 <= start <
     * stop < size-1, so the last point can never be the stop; anything else, or an empty list,
     * returns -1.0 as an error marker. Example: start 0, stop 2 adds segments 0-1 and 1-2.
     */
    public static double computeLength(ArrayList<Point3d> curvPoints, int start, int stop) {
        if (curvPoints == null || curvPoints.isEmpty()) {
            logger8.warn("Invalid curve points found. Cannot compute valid next curve point for navigation.");
            return -1.0;
        }

        // If current index is given in the points range
        if (start >= 0 && start < curvPoints.size() - 1) {
            // if index is out of range of items
            if (stop <= start || stop < 0 || stop >= curvPoints.size() - 1) {
                logger8.warn("Invalid next curve point index found. Cannot compute valid next curve point for navigation.");
                return -1.0;
            }
        } else {
            logger8.warn("Invalid current curve point index found. Cannot compute valid next curve point for navigation.");
            return -1.0;
        }

        double innerDistance = 0.0;
        for (int i = start; i < stop; i++) {
            Point3d anchor = curvPoints.get(i);
            Point3d nextAnchor = curvPoints.get(i + 1);
            innerDistance += TransversalFrame.distance(anchor, nextAnchor);
        }
        return innerDistance;
    }

    /**
     * Walks forward from start, adding segment lengths until the total reaches aimedLength or the
     * last point is hit, and returns the index where it stopped, at most size-1. Example: segments
     * 2, 2 and 2, start 0, aimed 3: totals 2 then 4, so index 2 is returned. Returns -1 for an
     * empty list, a start outside 0..size-2, or an aimedLength that is NaN or not positive.
     */
    public static int findIndexForLength(ArrayList<Point3d> curvPoints, int start, double aimedLength) {
        if (curvPoints == null || curvPoints.isEmpty()) {
            logger8.warn("Invalid curve points found. Cannot compute valid next curve point for navigation.");
            return -1;
        }

        // If current index is given in the points range
        if (start >= 0 && start < curvPoints.size() - 1) {
            // if image spacing is zero or negative
            if (Double.isNaN(aimedLength) || aimedLength <= 0) {
                logger8.warn("Invalid image spacing found. Cannot compute valid next curve point for navigation.");
                return -1;
            }
        } else {
            logger8.warn("Invalid current curve point index found. Cannot compute valid next curve point for navigation.");
            return -1;
        }

        double totalLength = 0.0;
        int nextIndex = start;
        Point3d p1;
        Point3d p2 = null;
        int stopIndex = curvPoints.size() - 1;
        while (totalLength < aimedLength && nextIndex < stopIndex) {
            p1 = curvPoints.get(nextIndex);
            p2 = curvPoints.get(++nextIndex);

            double innerDist = TransversalFrame.distance(p1, p2);
            totalLength += innerDist;
        }
        return nextIndex;
    }

    /**
     * Orientation comes from the viewer 3D index of the viewport's image; null when the viewport
     * or its image is missing.
     */
    public static CurvedMPRLineGraphicObject findCurvedState(ImageViewport curvedVp) {
        if (curvedVp != null && curvedVp.hasImage()) {
            DicomImage dicomImg = curvedVp.getImage();
            int orientation = CurvedMPREditorTools.getViewer3dIndex(dicomImg);
            return findInImageState(dicomImg.getImageState(), orientation);
        }
        return null;
    }

    /**
     * Replaces the shared provider used by collectStates for all later calls.
     */
    public static void setState(CurvedMprHolderProvider state) {
        CurvedMprUtils.state = state;
    }

    /**
     * Visits each viewport of each section's thumbnail, up to that layout's viewport count, and
     * gathers the non-null curve holders the provider returns, ordered by section and then
     * viewport.
     */
    public static ArrayList<CurvedMPRLineGraphicObject> collectStates(ImageViewerPanel viewerPanel) {
        ArrayList<CurvedMPRLineGraphicObject> states = new ArrayList<>();
        int seriesCount = viewerPanel.getSeriesModel().getSectionCount();
        for (int seriesPos = 0; seriesPos < seriesCount; seriesPos++) {
            ScrollableViewingSection section = viewerPanel.getThumbnail(seriesPos);
            int vpCount = section.getLayoutModel().getViewportCount();
            for (int vpPos = 0; vpPos < vpCount; vpPos++) {
                ImageViewport iViewport = section.getPanels()[vpPos];
                CurvedMPRLineGraphicObject ls = state.getCurveHolder(iViewport);
                if (ls != null) {
                    states.add(ls);
                }
            }
        }
        return states;
    }

    /**
     * Projects each 3D point onto the target image plane and maps it to screen coordinates through
     * the target's image state, then passes the result to setControlPoints. If the target is
     * missing, has no image, is the curved MPR handler or is inactive, an empty list is passed
     * instead.
     */
    public static void projectPoints(ArrayList<Point3d> generatedPoints, CurvedMPRLineGraphicObject obj, ImageViewport target) {
        ArrayList<Point2D.Double> projectedPoints = new ArrayList<>();
        if (target != null && target.hasImage()
                && !CurvedMPREditorTools.isCurvedMprHandler(target)
                && !CurvedMPREditorTools.isInactive(target)) {
            for (int i = 0; i < generatedPoints.size(); ++i) {
                Point3d gPoint = generatedPoints.get(i);

                // project the 3D point onto the target image, then map it into the image state's display area
                Point2D.Double gPointOnViewport3dMatrix = target.getImage().getImagePlane().getProjectionWithDistanceCheck(new double[]{gPoint.x, gPoint.y, gPoint.z}, 10000);

                // The display mapping uses the state of the image the point was projected on: the
                // target viewport's (a section other than the active one has no focused viewport).
                ImageState imgState = target.getModel().getImageState();

                Point2D.Double p = imgState.getDisplayArea().imageToScreen(imgState.getPixelDataState(), gPointOnViewport3dMatrix);
                projectedPoints.add(p);
            }
        }
        obj.setControlPoints(projectedPoints);
    }

    /**
     * Asks the main accessor of the viewer context for the slice at position 0, the viewing
     * section's index and the viewport model's own index.
     */
    public static ImageViewport findViewport(ImageViewportModel imagevpModel) {
        ModelAccessor ma = imagevpModel.getViewingSection().getViewerModel().getViewerContext();
        int section = imagevpModel.getIndex();
        int selectableNumber = imagevpModel.getViewingSection().getViewingSectionIndex();
        return ma.getMainAccessor().getImageSlice(0, selectableNumber, section);
    }
}
