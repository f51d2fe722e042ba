package com.fenvonor.jiveX.viewer.curvedmpr;

import com.fenvonor.dicomTk.points.ObliqueGeometry;
import com.fenvonor.dicomTk.points.PointStore;
import com.fenvonor.jiveX.viewer.components.ToolBox2;
import com.fenvonor.jiveX.viewer.components.annotation.CurvedMprTools;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewer;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imagegrid.ScrollableViewingSection;
import com.fenvonor.jiveX.viewer.components.viewer3d.ObliqueRendererState;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.model.cache.SeriesCache;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.SwingUtilities;
import javax.vecmath.Matrix3d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * Invoked by {@link CurvedMprInteractionHandler} to calculate the index of the current curve point. Shows the
 * navigation points while navigating and hides them again after {@link #HIDE_DELAY_MS} in the timer thread named
 * {@link CurvedMprNavigator#TIMER_THREAD_NAME}.
 */
public class CurvedMprNavigator {
    /**
     * Named timer thread for hiding navigation points.
     */
    private static final String TIMER_THREAD_NAME = "CurvedMPRHideNavigationPointsTimerThread";

    /**
     * Current singleton instance.
     */
    private static CurvedMprNavigator instance = null;

    /**
     * Corresponding timer thread.
     */
    private Timer timer;

    /**
     * Hide delay time in milliseconds after not scrolling points anymore.
     */
    private static final int HIDE_DELAY_MS = 1000;

    /**
     * Protected constructor of the singleton. Another instance can be installed with {@link #setInstance}.
     */
    protected CurvedMprNavigator() {
    }

    /**
     * Returns singleton instance of navigator.
     * 
     * @return current singleton instance of this navigator
     */
    public static CurvedMprNavigator getInstance() {
        // Created lazily on the first call; a navigator installed through setInstance is returned
        // instead of a new one.
        if (instance == null) {
            instance = new CurvedMprNavigator();
        }
        return instance;
    }

    /**
     * Sets current singleton instance of this navigator.
     * 
     * @param navigator
     *            navigator to become the singleton instance
     */
    public static void setInstance(final CurvedMprNavigator navigator) {
        // Replaces the navigator for all later getInstance calls; passing null makes the next
        // getInstance create a fresh default navigator.
        instance = navigator;
    }

    /**
     * Moves the current curve point by the given step, shows the navigation points and updates the viewers to the new
     * point.
     * 
     * @param viewport
     *            the current image viewport
     * @param scrollUnits
     *            the current point index to start from
     * @param scrollStepDirection
     *            direction and amount of scrolling
     * @param isWheel
     *            <code>true</code> if based on a mouse wheel scroll event
     */
    public void navigateToPoint(final ImageViewport viewport, final int scrollUnits, final int scrollStepDirection,
            final boolean isWheel) {
        // Nothing is projected, shown or moved when no curve points are cached.
        final ArrayList<Point3d> curvePoints = getCachedCurvePoints();
        if (curvePoints.isEmpty()) {
            return;
        }
        // Points are projected into every section before the tick marks are switched on, so the
        // marks appear at the current positions.
        updateCurvePoints(curvePoints, viewport);
        setNavigationPointsVisible(true, viewport);
        // Wheel steps are scaled against three quarters of the viewport height, e.g. a height of
        // 800 gives 600.
        final int cflHeight = (int) (viewport.getHeight() * 0.75);
        // The scaled step is added to the given start index, e.g. start 10 plus a wheel step of 60
        // over height 600 with 200 points gives 10 + 20 = 30.
        int index = scrollUnits + scaleIndex(scrollStepDirection, isWheel, curvePoints, cflHeight);
        // clamp index to the range of curve points
        if (index < 0) {
            index = 0;
        } else if (index > curvePoints.size() - 1) {
            index = curvePoints.size() - 1;
        }
        // The store index is set before the viewers are moved, so it already holds the new point
        // when they refresh.
        setSliceIndex(index);

        updateNavigationPoint(index, viewport);
    }

    /**
     * Non-wheel steps are returned unchanged. A wheel step of cflHeight spans the whole curve,
     * e.g. 60 / 600 * 200 points = 20. The cast truncates toward zero, so 2 / 600 * 200 = 0.67
     * gives 0 and no movement.
     */
    protected int scaleIndex(final int index, final boolean isWheel, final ArrayList<Point3d> curvePoints,
            final int cflHeight) {
        if (!isWheel) { // do not scale movements done with the curve handler
            return index;
        } else {
            // otherwise use based on max height
            return (int) (index / (double) cflHeight * curvePoints.size());
        }
    }

    /**
     * Moves the viewers to the curve point at the given index.
     * 
     * @param index
     *            index of current point in curve point list
     * @param viewport
     *            the current image viewport
     */
    public void updateNavigationPoint(final int index, final ImageViewport viewport) {
        // Falls back to interpolating the routing points when the cache is empty, so this path can
        // refill the store.
        final ArrayList<Point3d> curvePoints = getCurvePoints(viewport);
        // The lookup returns an empty collection rather than null when no series is found.
        final ImageCollection currentSeries = ensureSeriesVisible(viewport);
        if (!isValidCurve(curvePoints, currentSeries)) {
            return;
        }
        // The renderer orientation is set first; the returned point then drives the slice position
        // and the refresh.
        applyCurvePoint(viewport, currentSeries, placeViewerAtIndex(index, viewport, curvePoints, currentSeries));

    }

    /**
     * A curve is usable only with at least one point and a series that has images.
     */
    protected boolean isValidCurve(final ArrayList<Point3d> curvePoints, final ImageCollection currentSeries) {
        if (curvePoints == null || curvePoints.isEmpty()) {
            return false;
        }
        if (currentSeries == null || !currentSeries.hasImages()) {
            return false;
        }

        return true;
    }

    /**
     * Moves the slice position to the given curve point and refreshes the viewer.
     * 
     * @param viewport
     *            the current image viewport
     * @param currentSeries
     *            the navigation series
     * @param curvePoint
     *            the new curve point
     */
    protected void applyCurvePoint(final ImageViewport viewport, final ImageCollection currentSeries,
            final Point3d curvePoint) {
        // The point is copied into an array because updateSlicePosition takes the position as a
        // double array.
        final double[] newPosition = new double[3]; // slice position
        curvePoint.get(newPosition);
        updateSlicePosition(viewport, newPosition, currentSeries);
        // Refreshed after the slice position is set, so the repaint shows the new slices.
        refreshViewer(viewport);
    }

    /**
     * The index must lie within curvePoints, otherwise get throws. When no matrix is available the
     * orientation stays as it was, but the point is still returned and applied.
     */
    protected Point3d placeViewerAtIndex(final int index, final ImageViewport viewport,
            final ArrayList<Point3d> curvePoints, final ImageCollection currentSeries) {
        // set orientation
        final Matrix3d matrix = getObliqueMatrix(index, viewport);
        final ObliqueRendererState rendererState = getRendererStateForModel(currentSeries);
        // set translation
        final Point3d curvePoint = curvePoints.get(index);
        if (matrix != null) {
            // Reset first so the state starts from identity rather than from the orientation of
            // the previously visited point.
            rendererState.getOrientationMatrix().getMatrix().setIdentity(); // reset matrix to identity
            rendererState.setMatrix(new Vector3d(curvePoint), matrix);
        }
        return curvePoint;
    }

    /**
     * The renderer state is looked up through the first image, so the series must not be empty;
     * isValidCurve ensures this on the navigation path.
     */
    protected ObliqueRendererState getRendererStateForModel(final ImageCollection currentSeries) {
        return getObliqueRendererState(currentSeries.getImage(0));
    }

    protected Matrix3d getObliqueMatrix(final int index, final ImageViewport viewport) {
        return createObliqueGeometry(viewport.getImage(), index, new Vector3d(0, -1, 0)).getMatrix();
    }
    
    /**
     * The store is refilled from the interpolated routing points and then read back, so the caller
     * gets the list the store holds.
     */
    protected ArrayList<Point3d> getCurvePoints(final ImageViewport viewport) {
    	ArrayList<Point3d> curvePoints = getCachedCurvePoints();
        if (curvePoints == null || curvePoints.isEmpty()) {
            setCachedCurvePointsFromStore(computeInterpolatedPoints(viewport));
            curvePoints = getCachedCurvePoints();
        }
        return curvePoints;
    }

    /**
     * Returns current series and makes all slices contained in this series visible if its first slice is not valid.
     * 
     * @param viewport
     *            the current image viewport
     * @return the current series, or an empty collection if none is found
     */
    public ImageCollection ensureSeriesVisible(final ImageViewport viewport) {
        // Only the first slice is checked; its validity decides the visibility of every slice in
        // the series.
        final Series currentSeries = getSeriesByUid(getSeriesUid(viewport));
        if (currentSeries != null) {
            if (!currentSeries.getImage(0).isValid()) {
                for (int i = 0; i < currentSeries.size(); i++) {
                    currentSeries.getImage(i).setVisible(true);
                }
            }
            return currentSeries;
        } else {
            return new ImageCollection();
        }
    }

    /**
     * Returns current series and hides slices contained in this series if its first slice is valid.
     * 
     * @param viewport
     *            the current image viewport
     * @return the current series, or an empty collection if none is found
     */
    public ImageCollection ensureSeriesHidden(final ImageViewport viewport) {
        final Series currentSeries = getSeriesByUid(getSeriesUid(viewport));
        if (currentSeries != null) {
            // Inverse of ensureSeriesVisible: the whole series is hidden when its first slice is
            // valid.
            if (currentSeries.getImage(0).isValid()) {
                for (final DicomImage image : currentSeries) {
                    image.setVisible(false);
                }
            }
            return currentSeries;
        } else {
            return new ImageCollection();
        }
    }

    /**
     * Updates any viewer in the current image view having the currently displayed series active to be at the newly
     * determined position.
     * 
     * <p>
     * Used during otherwise synchronous navigation of the curve to synchronously update MPR.
     * </p>
     * 
     * @param viewport
     *            the current image viewport
     * @param newPosition
     *            position in 3D of the new slice
     * @param currentSeries
     *            currently active navigation series
     */
    protected void updateSlicePosition(final ImageViewport viewport, final double[] newPosition,
            final ImageCollection currentSeries) {
        // Get nearest index for new position on all current series slices.
        final int sliceCount = computeSliceIndex(currentSeries, new Point3d(newPosition));
        // Get all image viewers in current viewer panel.
        final ImageViewer imageViewer = getImageViewerComponent(viewport);
        // for all viewers..
        for (int i = 0, n = imageViewer.getPanelCount(); i < n; i++) {
            // ..get model..
            final ViewingSectionModel viewer = imageViewer.getViewingSectionModel(i);
            // If focused viewer active and series in currently auto insertion series i.e. last active, select..
            if (viewer.isFocusedViewportSelected() && viewer.getImageCollectionAutoInsert().isSameSeries(currentSeries)) {
                // Only sections whose focused viewport is selected and whose auto-insert series is
                // the navigation series are moved; sliceCount holds the nearest slice index, not a
                // count.
                viewer.getRangeModel().setValue(sliceCount);
            }
        }
    }

    /**
     * Creates an oblique geometry for given intersection.
     * 
     * @param sourceImage
     *            the image to calculate on
     * @param index
     *            the corresponding slice index
     * @param vector
     *            the orientation vector
     * @return the geometry instance for given image and intersection
     */
    protected ObliqueGeometry createObliqueGeometry(final DicomImage sourceImage, final int index, final Vector3d vector) {
        // The two swaps cancel out: ObliqueGeometry receives the image width first and the height
        // second.
        final double sourceImageWidth = sourceImage.getSize().getHeight();
        final double sourceImageHeight = sourceImage.getSize().getWidth();
        final ObliqueGeometry geometryOblique = new ObliqueGeometry(sourceImageHeight, sourceImageWidth, index, vector);
        return geometryOblique;
    }

    /**
     * Sets visibility of the navigation points in all viewing sections to given visibility.
     * 
     * @param visible
     *            whether to set points to visible (<code>true</code>) or not
     * @param viewport
     *            the current image viewport
     */
    public void setNavigationPointsVisible(final boolean visible, final ImageViewport viewport) {
        // Without a viewport no section is touched and no repaint is requested.
        if (viewport == null) // sanity
        {
            return;
        }

        final ImageViewerPanel ivm = getImageViewer(viewport);
        final int imageCount = getImageCount(ivm);
        for (int i = 0; i < imageCount; i++) {
            final ScrollableViewingSection panel = ivm.getViewingSectionPanel(i);
            // Sections without points are skipped, and only the first viewport of each section is
            // looked at.
            if (panel == null || getPointCount(panel) <= 0) {
                continue;
            }
            final ImageViewport sectionViewport = panel.getViewports()[0];
            if (sectionViewport == null) {
                continue;
            }
            final CurvedMPRLineGraphicObject state = getCurveState(sectionViewport);
            if (state == null) {
                continue;
            }
            state.setShowTickMarks(visible);
        }
        // The hide timer calls this off the event thread, so in that case the repaint is posted to
        // the event thread.
        if (isOnEventThread()) {
            ivm.repaint();
        } else {
            final ImageViewerPanel forImageViewer = ivm;
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    forImageViewer.repaint();
                }
            });
        }
    }

    /**
     * Updates display of points in actual point list.
     * 
     * @param points
     *            current interpolated point list
     * @param viewport
     *            the current image viewport
     */
    public void updateCurvePoints(final ArrayList<Point3d> points, final ImageViewport viewport) {
        if (viewport == null) // sanity
        {
            return;
        }
        final ImageViewerPanel ivm = getImageViewer(viewport);
        final int imageCount = getImageCount(ivm);
        for (int i = 0; i < imageCount; i++) {
            final ScrollableViewingSection panel = ivm.getViewingSectionPanel(i);
            if (panel == null || getPointCount(panel) <= 0) {
                continue;
            }
            final ImageViewport sectionViewport = panel.getViewports()[0];
            if (sectionViewport == null) {
                continue;
            }
            final CurvedMPRLineGraphicObject state = getCurveState(sectionViewport);
            if (state == null) {
                continue;
            }
            // Projection comes first; the state then receives the store's point count, not the
            // list itself.
            projectPoints(points, sectionViewport, state);
            state.setCurvePoints(PointStore.getCount());
        }
    }

    /**
     * Refreshes viewer in given viewport context.
     * 
     * @param viewport
     *            the current image viewport
     */
    protected void refreshViewer(final ImageViewport viewport) {
        ToolBox2.refreshViewports(viewport.getViewerContext().getViewerContext());
    }

    /**
     * Sets cached point list from given (main) routing point list.
     * 
     * @param points
     *            routing points
     */
    protected void setCachedCurvePointsFromStore(final ArrayList<Point3d> points) {
        PointStore.setPointList(points);
    }

    /**
     * Computes interpolated point list from routing point list in store.
     * 
     * @param viewport
     *            the current image viewport
     * @return routing point interpolated by curve
     */
    protected ArrayList<Point3d> computeInterpolatedPoints(final ImageViewport viewport) {
        return CurvedMprHandler.computeInterpolatedPoints(viewport, PointStore.toList());
    }

    /**
     * Simple get accessor.
     * 
     * @return currently active point list
     */
    protected ArrayList<Point3d> getCachedCurvePoints() {
        return PointStore.getPointList();
    }

    /**
     * Invokes {@link MPRUtilities#getObliqueRendererState(DicomImage)}.
     * 
     * @param image
     *            current series model described by one slice
     * @return oblique renderer state of given series model.
     */
    protected ObliqueRendererState getObliqueRendererState(final DicomImage image) {
        return MPRUtilities.getObliqueRendererState(image);
    }

    /**
     * Invokes SeriesCache with {@link SeriesCache#getSeries(String, int)} using filter 8.
     * 
     * @param currentSeriesUid
     *            the current series uid
     * @return the series found in cache
     */
    protected Series getSeriesByUid(final String currentSeriesUid) {
        return SeriesCache.getInstance().getSeries(currentSeriesUid, 8);
    }

    /**
     * Asks {@link MPRUtilities} for the original series of the viewport's image.
     *
     * @param viewport
     *            the current image viewport
     * 
     * @return the corresponding series uid
     */
    protected String getSeriesUid(final ImageViewport viewport) {
        // The uid comes from the series MPRUtilities reports as original for the shown image, not
        // from the shown image itself.
        return MPRUtilities.getOriginalSeries(viewport.getImage()).getSeriesInstanceUID();
    }

    /**
     * Asks {@link CurvedMprTools} for nearest image index for given point.
     * 
     * @param curveEndPoint
     *            current point in curved series
     * @param series
     *            the navigation series
     * 
     * @return index of current slice containing given point
     */
    protected int computeSliceIndex(final ImageCollection series, final Point3d curveEndPoint) {
        return CurvedMprTools.findNearestImageIndex(curveEndPoint, series);
    }

    /**
     * Creates a new current display geometry.
     * 
     * 
     * @param image
     *            the image to create the geometry on
     * @return a new oblique geometry instance for given image
     */
    protected ObliqueGeometry createNavigationGeometry(final DicomImage image) {
        return createObliqueGeometry(image, -1, new Vector3d(0, 1, 0));
    }

    /**
     * Invoke static {@link EventQueue#isDispatchThread()} to determine whether on event thread or not.
     * 
     * @return <code>true</code> if current thread is event thread
     */
    protected boolean isOnEventThread() {
        return EventQueue.isDispatchThread();
    }

    /**
     * Asks {@link ImageViewerPanel} for model.
     * 
     * @param viewport
     *            the current image viewport
     * @return current image viewer model
     */
    protected ImageViewer getImageViewerComponent(final ImageViewport viewport) {
        return getImageViewer(viewport).getModel();
    }

    /**
     * Project given point list to the given viewport and curve state.
     * 
     * @param points
     *            current point list
     * @param controller
     *            the viewport
     * @param state
     *            the curve state
     */
    protected void projectPoints(final ArrayList<Point3d> points, final ImageViewport controller, final CurvedMPRLineGraphicObject state) {
        CurvedMprHandler.projectPoints(points, state, controller);
    }

    /**
     * Asks {@link CurvedMprHandler} for state associated with given image viewport.
     * 
     * @param viewport
     *            the viewport in which to search for curve state.
     * 
     * @return state for given viewport
     */
    protected CurvedMPRLineGraphicObject getCurveState(final ImageViewport viewport) {
        return CurvedMprHandler.findPointForViewport(viewport);
    }

    /**
     * Asks viewing section panel for point count of its model.
     * 
     * @param panel
     *            the viewing section panel
     * 
     * @return number of currently existing points
     */
    protected int getPointCount(final ScrollableViewingSection panel) {
        return panel.getModel().getPointCount();
    }

    /**
     * Asks the model of the viewer panel for its panel count.
     * 
     * @param ivm
     *            the image viewer panel
     * @return number of viewing section panels
     */
    protected int getImageCount(final ImageViewerPanel ivm) {
        return ivm.getModel().getPanelCount();
    }

    /**
     * Asks the viewer context for the {@link ImageViewerPanel} of the current image view.
     * 
     * @param viewport
     *            the current image viewport
     * 
     * @return full image viewer
     */
    protected ImageViewerPanel getImageViewer(final ImageViewport viewport) {
        return viewport.getViewerContext().getCurrentImageView();
    }

    /**
     * Invokes {@link PointStore#setIndex(int)} with given index.
     * 
     * @param index
     *            the index to set in {@link PointStore}
     */
    protected void setSliceIndex(final int index) {
        PointStore.setIndex(index);
    }

    /**
     * Schedules a new hide navigation point timer. Deletes existing timer and creates a new instance.
     * 
     * @param viewport
     *            the current image viewport
     */
    public void scheduleHideNavigationPoints(final ImageViewport viewport) {
        // Cancelling the pending timer lets only the latest hide run, so every navigation restarts
        // the one-second delay. A cancelled Timer cannot take new tasks, which is why a new one is
        // created each time.
        if (getTimer() != null) {
            getTimer().cancel();
        }
        final Timer hideTimer = new Timer(TIMER_THREAD_NAME);
        setTimer(hideTimer);
        hideTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread; setNavigationPointsVisible posts the repaint to the
                // event thread.
                setNavigationPointsVisible(false, viewport);
                // The timer carries a single task, so cancelling it here lets its thread end.
                hideTimer.cancel(); // "End" the timer
            }
        }, HIDE_DELAY_MS);
    }

    /**
     * Returns timer for this navigator.
     * 
     * @return current timer
     */
    protected Timer getTimer() {
        return timer;
    }

    /**
     * Sets current timer for this navigator.
     * 
     * @param timer
     *            the new timer instance
     */
    protected void setTimer(final Timer timer) {
        this.timer = timer;
    }
}
