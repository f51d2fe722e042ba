/*
 * Moves a selection point along the curve held in CurveState and keeps the views in step with it.
 * scrollCurve clamps the new index into the curve and stores it in CurveState. It then projects
 * the curve and shows tick marks in each section's first viewport. Finally, selectPoint orients
 * the oblique renderer at that point and scrolls every section showing the same series to the
 * nearest slice. The last selected index is kept so refreshSelectedPoint can apply it again, and a
 * one-second timer hides the tick marks afterwards. One shared instance is used, and setInstance
 * can replace it.
 */
package com.fenvonor.jiveX.viewer.features.curvedmpr;

import com.fenvonor.dicomTk.curvedmpr.CurveState;
import com.fenvonor.dicomTk.curvedmpr.TransversalFrame;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.jiveX.viewer.components.ToolBox2;
import com.fenvonor.jiveX.viewer.components.annotation.CurvedMPREditorTools;
import com.fenvonor.jiveX.viewer.components.imagegrid.ScrollableViewingSection;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.viewer3d.ObliqueRendererState;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.model.cache.SeriesCache;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.SwingUtilities;
import javax.vecmath.Matrix3d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * Handles navigation logic of a previously set curve.
 */
public class CurvedMprNavigation {

    /**
     * Name given to the background thread of each hide timer.
     */
    private static final String HIDE_THREAD_NAME = "CurvedMPRHideNavigationPointsTimerThread";

    private static CurvedMprNavigation instance = null;
    /**
     * -1 means no point has been selected yet, and refreshSelectedPoint then does nothing.
     */
    private int currentIndex = -1;
    /**
     * Timer of the most recent scheduled hide; the next scheduleHideNavigationPoints call cancels
     * it.
     */
    private Timer hideTimer;

    private static final int HIDE_DELAY_MS = 1000;

    protected CurvedMprNavigation()
    {
    }

    public static CurvedMprNavigation getInstance()
    {
        if (instance == null)
        {
            instance = new CurvedMprNavigation();
        }
        return instance;
    }

    public static void setInstance(CurvedMprNavigation instance)
    {
        CurvedMprNavigation.instance = instance;
    }

    /**
     * positionIndex is the starting index and stepSize the signed step. The result is clamped to
     * the curve's range: with 100 points, index 98 and an unzoomed step of 5, the sum 103 becomes
     * 99, and any negative sum becomes 0. An empty curve leaves everything unchanged.
     */
    public void scrollCurve(ImageViewport imageViewport, int positionIndex, int stepSize, boolean zoomed)
    {
        ArrayList<Point3d> curvePoints = getCurrentCurve();

        if (curvePoints.isEmpty() == true)
        {
            // no curve to navigate
            return;
        }
        // Three quarters of the viewport height, truncated to an int, serves as the reference
        // height for a zoomed step. For example, a height of 400 gives 300.
        positionIndex += scaleIndex(stepSize, zoomed, curvePoints, (int) (imageViewport.getHeight() * 0.75));
        if (positionIndex < 0)
        {
            positionIndex = 0;
        }
        else if (positionIndex > (curvePoints.size() - 1))
        {
            positionIndex = curvePoints.size() - 1;
        }

        setSliceIndex(positionIndex);
        // The curve is projected and its tick marks shown once the new index is stored, so the
        // highlight follows the scroll.
        applyCurve(curvePoints, imageViewport);
        setNavigationPointsVisible(true, imageViewport);
        selectPoint(positionIndex, imageViewport);
    }

    /**
     * When unzoomed, the step is used as is. When zoomed, the step is taken as a share of the
     * reference height and applied to the point count, with the result truncated toward zero. For
     * example, step 30, height 300 and 200 points give 30/300*200 = 20, while step 1 gives 0.66,
     * which truncates to 0.
     */
    protected int scaleIndex(int stepSize, boolean zoomed, ArrayList<Point3d> curvePoints, int actualViewportHeight)
    {
        if (!zoomed)
        {
            return stepSize;
        }
        double relativeElementsPerScroll = (double) stepSize / actualViewportHeight * curvePoints.size();
        return (int) relativeElementsPerScroll;
    }

    /**
     * Takes the points from CurveState, rebuilding them when none are stored, and prepares the
     * series, which can change image visibility. It returns early when either the points or the
     * series is empty. The index is recorded only after the point has been applied.
     */
    public void selectPoint(int pointIndex, ImageViewport viewport)
    {
        ArrayList<Point3d> pathPoints = getCurvePoints(viewport);

        ImageCollection collection = prepareSeries(viewport);
        if (isValidCurve(pathPoints, collection) == false)
        {
            return;
        }

        Point3d selectedPoint = applyPointOrientation(pointIndex, viewport, pathPoints, collection);

        applyPoint(viewport, collection, selectedPoint);

        this.currentIndex = pointIndex;
    }

    public void refreshSelectedPoint(ImageViewport viewport)
    {
        if (currentIndex != -1)
        {
            selectPoint(currentIndex, viewport);
        }
    }

    /**
     * Valid means at least one curve point and a collection that has images. This also guarantees
     * that getObliqueRendererFor has an image at index 0.
     */
    protected boolean isValidCurve(ArrayList<Point3d> pathpoints, ImageCollection collection)
    {
        if (pathpoints != null && !pathpoints.isEmpty())
        {
            if (collection != null && collection.hasImages())
            {
                return true;
            }
        }

        return false;
    }

    /**
     * First scrolls the matching sections to the slice nearest the point, then refreshes every
     * viewport of the viewer context so the change becomes visible.
     */
    protected void applyPoint(ImageViewport imageViewport, ImageCollection originalSeries, Point3d selectedPoint)
    {
        double[] c = new double[3];
        selectedPoint.get(c);

        updateSliceIndex(imageViewport, c, originalSeries);

        refreshView(imageViewport);
    }

    /**
     * pointIndex must lie within pathpoints, since ArrayList.get throws otherwise; scrollCurve
     * clamps it before calling. The curve point is returned whether or not a new orientation was
     * applied, so applyPoint always receives a position.
     */
    protected Point3d applyPointOrientation(int pointIndex, ImageViewport imageViewport, ArrayList<Point3d> pathpoints, ImageCollection seriesMPRCurved)
    {
        Matrix3d matrix3d = computeOrientation(pointIndex, imageViewport);

        ObliqueRendererState obliqueRendererState = getObliqueRendererFor(seriesMPRCurved);
        Point3d centerPoint = pathpoints.get(pointIndex);

        if (matrix3d != null)
        {
            obliqueRendererState.getTransformation().getAffineMatrix().setIdentity();

            // change orientation
            obliqueRendererState.setCenterAndRotation(new Vector3d(centerPoint), matrix3d);

        }
        return centerPoint;
    }

    /**
     * Uses the oblique renderer state of the collection's first image.
     */
    protected ObliqueRendererState getObliqueRendererFor(ImageCollection originalSeries)
    {
        return getObliqueRenderer(originalSeries.getImage(0));
    }

    /**
     * The slice index is the collection image that CurvedMPREditorTools reports as nearest to the
     * point.
     */
    protected int findSliceIndex(ImageCollection curveSeries, Point3d selectedPoint)
    {
        int sliceInfoForImage = CurvedMPREditorTools.findNearestImageIndex(selectedPoint, curveSeries);
        return sliceInfoForImage;
    }

    /**
     * The frame takes its size from the image's pixel height and width, together with the point
     * index and the direction.
     */
    protected TransversalFrame createPlane(DicomImage image, int index, Vector3d direction)
    {
        double height = image.getPixelDataState().getImageHeight();
        double width = image.getPixelDataState().getImageWidth();
        return new TransversalFrame(width, height, index, direction);
    }

    /**
     * For each section that has at least one viewport, turns the tick marks of the curve graphic
     * in its first viewport on or off; sections without a graphic are skipped. The hide timer
     * calls this method from its own thread, which is why the repaint is handed to the event
     * dispatch thread when needed.
     */
    public void setNavigationPointsVisible(boolean visible, ImageViewport descriptor)
    {
        if (descriptor == null)
        {
            return;
        }

        // parent image viewer of the viewport
        final ImageViewerPanel imageViewer = getImageViewer(descriptor);

        int imageCount = getImageCount(imageViewer);
        for (int i = 0; i < imageCount; i++)
        {
            ScrollableViewingSection scrollableViewingSection = imageViewer.getThumbnail(i);
            // A null section counts as having no viewports.
            int sliceNum = (scrollableViewingSection != null) ? getSliceCount(scrollableViewingSection) : 0;
            if (sliceNum <= 0)
            {
                // section has no viewports
                continue;
            }

            ImageViewport child = scrollableViewingSection.getPanels()[0];
            if (child != null)
            {
                CurvedMPRLineGraphicObject state = getCurveHolder(child);
                if (state == null)
                {
                    continue;
                }

                state.setTickMarksEnabled(visible);
            }
        }

        if (isDispatchThread())
        {
            imageViewer.repaint();
        }
        else
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    imageViewer.repaint();
                }
            });
        }
    }

    /**
     * Walks the sections like setNavigationPointsVisible. Each first viewport that has a curve
     * graphic receives the projected points and the CurveState point index as its highlight. No
     * repaint happens here; in scrollCurve, the setNavigationPointsVisible call that follows
     * triggers it.
     */
    public void applyCurve(ArrayList<Point3d> curve, ImageViewport imageViewport)
    {
        if (imageViewport == null)
        {
            return;
        }

        // parent image viewer of the viewport
        final ImageViewerPanel imageViewer = getImageViewer(imageViewport);

        int imageCount = getImageCount(imageViewer);

        for (int i = 0; i < imageCount; i++)
        {
            CurvedMPRLineGraphicObject state = null;
            ScrollableViewingSection scrollableViewingSection = imageViewer.getThumbnail(i);
            int sliceNum = (scrollableViewingSection != null) ? getSliceCount(scrollableViewingSection) : 0;
            if (sliceNum <= 0)
            {
                // section has no viewports
                continue;
            }

            ImageViewport child = scrollableViewingSection.getPanels()[0];
            if (child != null)
            {
                state = getCurveHolder(child);
                if (state == null)
                {
                    continue;
                }
                applyCurveToSeries(curve, child, state);

                // Uses the index stored in CurveState. During scrollCurve this is already the
                // new index, because setSliceIndex runs first.
                state.setHighlightedIndex(CurveState.getPointIndex());
            }
        }
    }

    /**
     * Refreshes all viewports of the viewer context, not only the one given.
     */
    protected void refreshView(ImageViewport imageViewport)
    {
        ToolBox2.refreshViewports(imageViewport.getViewer().getViewerContext());
    }

    /**
     * The curve becomes CurveState's selected points, which getCurrentCurve returns afterwards.
     */
    protected void saveCurve(ArrayList<Point3d> curve)
    {
        CurveState.setSelectedPoints(curve);
    }

    /**
     * Navigation points are computed for this viewport from CurveState's unique point list.
     */
    protected ArrayList<Point3d> loadCurve(ImageViewport imageViewport)
    {
        ArrayList<Point3d> original = CurveState.getUniquePointList();
        return CurvedMprUtils.computeNavigationPoints(imageViewport, original);
    }

    protected ArrayList<Point3d> getCurrentCurve()
    {
        return CurveState.getSelectedPoints();
    }

    protected ObliqueRendererState getObliqueRenderer(DicomImage dcImg)
    {
        return MPRUtilities.getObliqueRendererState(dcImg);
    }

    /**
     * May return null; every caller falls back to an empty ImageCollection.
     */
    protected Series loadSeriesByUid(String seriesUid)
    {
        Series series = SeriesCache.getInstance().getSeries(seriesUid, 8);
        return series;
    }

    /**
     * Uses the original series behind the viewport image, as MPRUtilities resolves it, so
     * navigation runs through the source series rather than the rendered one.
     */
    protected String getSeriesUid(ImageViewport imageViewport)
    {
        DicomImage image = imageViewport.getImage();
        Series originalSeries = MPRUtilities.getOriginalSeries(image);
        return originalSeries.getSeriesInstanceUID();
    }

    protected int getSliceCount(ScrollableViewingSection scrollableViewingSection)
    {
        return scrollableViewingSection.getLayoutModel().getViewportCount();
    }

    protected int getImageCount(ImageViewerPanel imageViewer)
    {
        return imageViewer.getSeriesModel().getSectionCount();
    }

    protected ImageViewerPanel getImageViewer(ImageViewport descriptor)
    {
        return descriptor.getViewer().getCurrentImageView();
    }

    protected ImageViewerModel getImageStack(ImageViewport descriptor)
    {
        return getImageViewer(descriptor).getSeriesModel();
    }

    protected CurvedMPRLineGraphicObject getCurveHolder(ImageViewport child)
    {
        return CurvedMprUtils.findCurvedState(child);
    }

    /**
     * Stores the index in CurveState, where applyCurve and CurvedMprMouseHandler.scrollCurvedView
     * read it back.
     */
    protected void setSliceIndex(int positionIndex)
    {
        CurveState.setPointIndex(positionIndex);
    }

    protected void applyCurveToSeries(ArrayList<Point3d> curve, ImageViewport child, CurvedMPRLineGraphicObject state)
    {
        CurvedMprUtils.projectPoints(curve, state, child);
    }

    protected boolean isDispatchThread()
    {
        return EventQueue.isDispatchThread();
    }

    /**
     * The nearest slice index is computed once. It is then set on the scroll model of every
     * section with images whose collection is the same series; all other sections keep their
     * position.
     */
    protected void updateSliceIndex(ImageViewport imageViewport, double[] c, ImageCollection originalSeries)
    {
        int index = findSliceIndex(originalSeries, new Point3d(c));
        ImageViewerModel stack = getImageStack(imageViewport);
        for (int i = 0, stackSize = stack.getSectionCount(); i < stackSize; i++)
        {
            ViewingSectionModel viewingSectionModel = stack.getSection(i);

            if (viewingSectionModel.hasImages())
            {
                // same series?
                if (viewingSectionModel.getImageCollection().isSameSeries(originalSeries))
                {
                    viewingSectionModel.getScrollModel().setValue(index);
                }
            }
        }
    }

    /**
     * When the series' first image is not curved-capable, every image of the series is marked
     * visible before the series is returned. A series missing from the cache yields an empty
     * collection, which makes selectPoint stop.
     */
    public ImageCollection prepareSeries(ImageViewport imageViewport)
    {
        String seriesUid = getSeriesUid(imageViewport);
        Series seriesMPR = loadSeriesByUid(seriesUid);
        if (seriesMPR != null)
        {
            if (!seriesMPR.getImage(0).isCurvedCapable())
            {
                for (int i = 0; i < seriesMPR.size(); i++)
                {
                    DicomImage image = seriesMPR.getImage(i);
                    image.visible = true;
                }
            }
            return seriesMPR;
        }
        return new ImageCollection();
    }

    /**
     * The series that the curve navigation of the viewport runs through, as prepareSeries finds it
     * but leaving its images as they are. A missing series yields an empty collection.
     */
    public ImageCollection getImages(ImageViewport imageViewport)
    {
        Series seriesMPR = loadSeriesByUid(getSeriesUid(imageViewport));
        if (seriesMPR != null)
        {
            return seriesMPR;
        }
        return new ImageCollection();
    }

    /**
     * When the first image is curved-capable, every image of the series is marked invisible;
     * otherwise the images are left as they are.
     */
    public ImageCollection restoreSeries(ImageViewport imageViewport)
    {
        String seriesUid = getSeriesUid(imageViewport);
        Series seriesMPR = loadSeriesByUid(seriesUid);
        if (seriesMPR != null)
        {
            if (seriesMPR.getImage(0).isCurvedCapable())
            {
                for (DicomImage image : seriesMPR.asList())
                {
                    image.visible = false;
                }
            }
            return seriesMPR;
        }
        return new ImageCollection();
    }

    /**
     * The frame is built from the viewport image with direction (0, -1, 0). applyPointOrientation
     * skips reorientation when the matrix is null.
     */
    protected Matrix3d computeOrientation(int pointIndex, ImageViewport imageViewport)
    {
        return createPlane(imageViewport.getImage(), pointIndex, new Vector3d(0, -1, 0)).getFrameMatrix();
    }

    /**
     * The result is whatever CurveState holds after a rebuild from the unique points. It can still
     * be empty, and selectPoint then stops at isValidCurve.
     */
    protected ArrayList<Point3d> getCurvePoints(ImageViewport imageViewport)
    {
        ArrayList<Point3d> pathPoints = getCurrentCurve();
        if (pathPoints == null || pathPoints.isEmpty() == true)
        {
            // load curve if necessary
            ArrayList<Point3d> curve = loadCurve(imageViewport);
            saveCurve(curve);
            pathPoints = getCurrentCurve();
        }
        return pathPoints;
    }

    /**
     * Uses index -1 and direction (0, 1, 0), the opposite of the direction in computeOrientation.
     */
    protected TransversalFrame createDefaultPlane(DicomImage img)
    {
        return createPlane(img, -1, new Vector3d(0, 1, 0));
    }

    protected void setHideTimer(Timer timer)
    {
        this.hideTimer = timer;
    }

    protected Timer getHideTimer()
    {
        return hideTimer;
    }

    /**
     * Cancelling the previous timer means only the latest scroll's hide fires. For example,
     * scrolls at 0 ms and 600 ms hide the tick marks at 1600 ms. Each call creates a new Timer
     * with its own thread.
     */
    public void scheduleHideNavigationPoints(final ImageViewport imageViewport)
    {
        if (getHideTimer() != null)
        {
            getHideTimer().cancel();
        }

        final Timer timer = new Timer(HIDE_THREAD_NAME);
        setHideTimer(timer);
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                setNavigationPointsVisible(false, imageViewport);

                // Cancels the timer that scheduled this task, which ends its background thread.
                timer.cancel();
            }
        }, HIDE_DELAY_MS);
    }

    /**
     * Saves the curve of the viewport: its navigation points, built from the unique points held
     * in CurveState, become the selected points.
     */
    public void saveCurve(ImageViewport imageViewport)
    {
        saveCurve(loadCurve(imageViewport));
    }
}
