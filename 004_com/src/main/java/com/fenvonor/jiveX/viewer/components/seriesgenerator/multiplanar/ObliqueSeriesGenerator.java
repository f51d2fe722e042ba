/*
 * Records an oblique or curved series by walking the stored navigation points one frame at a time.
 * generate picks a builder by parameter type, optionally prepares snapshot settings, and moves the
 * viewer to the start with ObliqueInitTask. It then runs one ObliqueFrameTask per point on the
 * Swing thread, waiting for each, and reports progress. Planar images step by point index and
 * curved images by synthetic mouse events. captureInitialValue saves viewer state that
 * restoreInitialValue restores through ObliqueResetTask; savedSliceIndex, referencePoints and
 * lastPoint are shared across these and the tasks.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.multiplanar;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.points.PointStore;
import com.fenvonor.jiveX.tools.swing.SwingComponentUtils;
import com.fenvonor.jiveX.viewer.curvedmpr.CurvedMprHandler;
import com.fenvonor.jiveX.viewer.curvedmpr.CurvedMprInteractionHandler;
import com.fenvonor.jiveX.viewer.extensions.curvedmpr.CurvedMprLineGraphicObject;
import com.fenvonor.jiveX.viewer.curvedmpr.CurvedMprNavigator;
import com.fenvonor.jiveX.viewer.curvedmpr.series.CurvedMprImage;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.cutline.CutlineViewportManager;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.imagegrid.ScrollableViewingSection;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesParameters;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.render.LocalizerSeriesGenerator;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.render.SnapshotSeriesGenerator;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

public class ObliqueSeriesGenerator extends MprSeriesGenerator {
    public static final Logger sweepLog = LoggerFactory.getInstance("jx.client.orthogonaldialog");
    /**
     * Holds the PointStore count for planar images and the scroll value for other non-curved
     * images. In a curved run it holds a value derived in generate. ObliqueResetTask reads it
     * back.
     */
    protected int savedSliceIndex;
    /**
     * Copy of the stored points taken by captureInitialValue for curved images. ObliqueResetTask
     * and computeSliceStep read it, so the capture must come first.
     */
    protected ArrayList<Point3d> referencePoints;
    /**
     * Set by ObliqueInitTask to the first stored point after the curved start move.
     */
    protected Point3d lastPoint;


    @Override
    public void generate(ImageViewportModel imageviewportmodel,
                         SeriesParameters seriesparameters)
            throws OutOfMemoryError {
        // The builder is chosen first because the prepare step and every frame task use it.
        createSeriesBuilder(imageviewportmodel, seriesparameters);
        MprParameters mprparameters = (MprParameters) seriesparameters;
        // A failed prepare disables the controls and ends the run before any frame is taken.
        if (mprparameters.getGenerate() && mprparameters.getApplyToViewer()) {
            SnapshotSeriesGenerator snapshotseriesgenerator = createSeriesInput(seriesparameters, mprparameters);
            try {
                snapshotseriesgenerator.prepare();
            } catch (InvalidDataException invaliddataexception) {
                sweepLog.error(invaliddataexception, invaliddataexception);
                setControlsEnabled(false);
                return;
            }
            builder.setSettings(snapshotseriesgenerator.getSettings());
        }
        seriesparameters.setSeriesName(buildSeriesName(imageviewportmodel, mprparameters));
        ModelAccessor modelaccessor = imageviewportmodel.getViewingSection().getViewerState().getMainAccessor();
        imageviewportmodel.setInteractive(mprparameters.getApplyToViewer());
        CutlineViewportManager.getInstance().setExclusiveMode(false);
        int i = 0;
        int j = 1;
        // Reversed parameters walk the points from last to first
        if ((mprparameters instanceof ReversibleMprParameters)
                && ((ReversibleMprParameters) mprparameters).getReverse()) {
            // For example, with 4 points the walk starts at index 3 and steps by -1.
            i = mprparameters.getPoints().size() - 1;
            j = -1;
        }
        int k = j;
        int l = i;
        ScrollableViewingSection viewingsectionpanel = findViewingSection(imageviewportmodel, modelaccessor);
        // Half the point count, signed by direction: 4 points give 2 forward and -2 reversed, and
        // 5 points also give 2 because of integer division.
        int i1 = mprparameters.getPoints().size() / 2 * j;
        int j1 = mprparameters.getPoints().size();
        // For curved images this overwrites savedSliceIndex with the count minus that half, for
        // example 4 - 2 = 2 forward or 4 + 2 = 6 reversed.
        if (!imageviewportmodel.getDicomInformation().isPlanar()
                && imageviewportmodel.getDicomInformation() instanceof CurvedMprImage)
            savedSliceIndex = j1 - i1;
        ImageViewport imageviewport = CurvedMprHandler.findEditorViewport(imageviewportmodel);
        // Runs the start move and waits for it before the loop, so the first frame task begins
        // from the start position.
        initializeSection(imageviewportmodel, viewingsectionpanel, imageviewport, l, i1);
        int k1 = 0;
        int l1 = 0;
        // The loop counts frames in l1 rather than testing i2 against the list bounds. It
        // therefore makes exactly one pass per point in either direction, unless recording stops.
        for (int i2 = i; l1 < j1 && OrthogonalSeriesGenerator.isRecording(); i2 += j) {
            k1 = processFrame(imageviewportmodel, mprparameters, k, viewingsectionpanel, imageviewport, k1, i2);
            l1++;
        }
        // The progress counter starts at 0 and grows only on frames that finished without an
        // exception.
        if (k1 < j1)
            setControlsEnabled(false);
        else
            setControlsEnabled(true);
        imageviewportmodel.setInteractive(false);
        // Clears the highlight and shift indicator, then hides the navigation points.
        setFrameState(imageviewport, -1, false);
        resetViewport(imageviewport);
    }

    /**
     * Runs one frame task and waits for it, then fires the progress event. It returns the count
     * plus one on success, or the count unchanged if the task threw.
     */
    private int processFrame(ImageViewportModel imageviewportmodel, MprParameters mprparameters, int i,
                             ScrollableViewingSection viewingsectionpanel, ImageViewport imageviewport, int j, int k) {
        ModelAccessor modelaccessor = imageviewportmodel.getViewingSection().getViewerState().getMainAccessor();
        try {
            SwingUtilities.invokeAndWait(new ObliqueFrameTask(this, modelaccessor, imageviewportmodel, imageviewport, k, viewingsectionpanel, i, mprparameters));
            j++;
            changeSupport.firePropertyChange(new PropertyChangeEvent(this, "UPDATE_DIALOG_ORTHO_PROGRESS_BAR", null, Integer.valueOf(j)));
        } catch (Exception exception) {
            sweepLog.error(exception, exception);
        }
        return j;
    }

    private void initializeSection(ImageViewportModel imageviewportmodel, ScrollableViewingSection viewingsectionpanel,
                                   ImageViewport imageviewport, int i, int j) {
        try {
            SwingUtilities.invokeAndWait(new ObliqueInitTask(this, imageviewportmodel, imageviewport, i, viewingsectionpanel, j));
        } catch (Exception exception) {
            sweepLog.error(exception, exception);
        }
    }

    /**
     * Any ReversibleMprParameters gets PlanarReformatSeriesGenerator whatever its reverse flag;
     * plain MprParameters get MprSeriesBuilder.
     */
    protected void createSeriesBuilder(ImageViewportModel imageviewportmodel, SeriesParameters seriesparameters) {
        if (seriesparameters instanceof ReversibleMprParameters)
            builder = new com.fenvonor.jiveX.viewer.components.seriesgenerator.render.PlanarReformatSeriesGenerator(imageviewportmodel, seriesparameters);
        else
            builder = new com.fenvonor.jiveX.viewer.components.seriesgenerator.render.MprSeriesBuilder(imageviewportmodel, seriesparameters);
    }

    protected LocalizerSeriesGenerator createSeriesInput(SeriesParameters seriesparameters, MprParameters mprparameters) {
        return new LocalizerSeriesGenerator(mprparameters.getViewportModel(), seriesparameters);
    }

    protected ScrollableViewingSection findViewingSection(ImageViewportModel imageviewportmodel,
                                                     ModelAccessor modelaccessor) {
        int i = imageviewportmodel.getViewingSection().getSliceIndex();
        return modelaccessor.getMainAccessor().getLayout().getViewingSectionPanel(i);
    }

    void resetViewport(ImageViewport imageviewport) {
        getViewportManager().setNavigationPointsVisible(false, imageviewport);
    }

    /**
     * Applies the index and flag to each line object that CurvedMprHandler.collectPoints returns.
     * The value -1 with false clears them after a run.
     */
    void setFrameState(ImageViewport imageviewport, int i, boolean flag) {
        for (CurvedMprLineGraphicObject graphicObject : CurvedMprHandler.collectPoints(imageviewport.getViewer()
                .getViewports())) {
            graphicObject.setHighlightIndex(i);
            graphicObject.setShowShiftIndicator(flag);
        }

    }

    void moveToFrame(ImageViewport imageviewport, int i) {
        getViewportManager().navigateToPoint(imageviewport, i, 0, false);
    }

    @Override
    public void captureInitialValue(ImageViewportModel imageviewportmodel) {
        // ObliqueResetTask mirrors these three cases and reads back what is stored here.
        if (imageviewportmodel.getDicomInformation().isPlanar())
            savedSliceIndex = PointStore.getCount();
        else if (imageviewportmodel.getDicomInformation() instanceof CurvedMprImage)
            referencePoints = new ArrayList<>(getSeriesPoints());
        else
            savedSliceIndex = imageviewportmodel.getViewingSection().getScrollModel().getValue();
    }

    @Override
    public void restoreInitialValue(ImageViewportModel imageviewportmodel) {
        SwingComponentUtils.invokeLaterIfNeeded(new ObliqueResetTask(this, imageviewportmodel));
    }

    // Distance of the current first point from the reference position along the shift direction, in slice spacings
    protected double computeSliceStep(ModelAccessor modelAccessor) {
        // The direction runs from lastPoint to the first reference point and is flipped if needed
        // so that the reference's projection is not negative. For example, reference (10,0,0),
        // lastPoint (4,0,0), current first point (7,0,0) and spacing 1.5 give projections 10 and
        // 7. Their difference is -3, so the result is 2.0.
        List list = getSeriesPoints();
        double d = getSliceSpacing(getViewport(modelAccessor));
        Point3d point3d = (Point3d) list.get(0);
        Point3d point3d1 = lastPoint;
        Point3d point3d2 = referencePoints.get(0);
        Point3d point3d3 = new Point3d(point3d2);
        Point3d point3d4 = new Point3d(point3d1);
        point3d4.scale(-1D);
        point3d3.add(point3d4);
        Vector3d vector3d = new Vector3d(point3d3);
        vector3d.normalize();
        Vector3d vector3d1 = new Vector3d(point3d2);
        double d1 = vector3d1.dot(vector3d);
        Vector3d vector3d2 = new Vector3d(vector3d);
        if (d1 < 0.0D)
            vector3d2.scale(-1D);
        d1 = vector3d1.dot(vector3d2);
        double d2 = new Vector3d(point3d).dot(vector3d2);
        double d3 = d2 - d1;
        // A spacing of exactly 0 returns 0 instead of dividing.
        return Math.abs(Double.compare(0.0D, d) != 0 ? d3 / d : 0.0D);
    }

    protected List<Point3d> getSeriesPoints() {
        return PointStore.getPoints();
    }

    protected double getSliceSpacing(ImageViewport imageviewport) {
        return imageviewport.getImage().getGeometry().getSpacing();
    }

    protected ImageViewport getViewport(ModelAccessor modelaccessor) {
        return CurvedMprInteractionHandler.getInstance().getViewportFor(modelaccessor.getMainAccessor());
    }

    protected CurvedMprInteractionHandler getAnimationHelper() {
        return CurvedMprInteractionHandler.getInstance();
    }

    protected CurvedMprNavigator getViewportManager() {
        return CurvedMprNavigator.getInstance();
    }
}
