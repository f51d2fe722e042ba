/*
 * Records a series by stepping the main viewer through a list of 3D points. generate first
 * optionally prepares snapshot settings. It then, for each point, runs a SlicePositionTask on the
 * Swing thread that scrolls to the nearest slice and calls the builder's build. Progress goes out
 * through changeSupport, and the controls are enabled only when every point succeeded.
 * captureInitialValue and restoreInitialValue save and put back the scroll position around a run.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.multiplanar;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.jiveX.tools.swing.SwingComponentUtils;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.cutline.CutlineViewportManager;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesGenerator2;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesParameters;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.render.LocalizerSeriesGenerator;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.render.SnapshotSeriesGenerator;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;

import java.beans.PropertyChangeEvent;
import java.util.List;

import javax.swing.BoundedRangeModel;
import javax.swing.SwingUtilities;
import javax.vecmath.Point3d;

public class MprSeriesGenerator extends SeriesGenerator2 {
    public static final Logger LOGGER = LoggerFactory.getInstance("jx.client.orthogonaldialog");
    /**
     * Scroll value saved by captureInitialValue and read back by ResetValueTask.
     */
    int initialValue;

    @Override
    public void generate(ImageViewportModel imageviewportmodel, SeriesParameters seriesparameters)
            throws OutOfMemoryError {
        // A new builder is made on each call; applySeries and createSeries both use this field.
        builder = new com.fenvonor.jiveX.viewer.components.seriesgenerator.render.MprSeriesBuilder(imageviewportmodel, seriesparameters);
        MprParameters mprparameters = (MprParameters) seriesparameters;
        if (mprparameters.getGenerate() && mprparameters.getApplyToViewer()) {
            // If preparing the snapshot settings fails, the controls are disabled and nothing is
            // recorded.
            if (!createSeries(seriesparameters, mprparameters)) {
                setControlsEnabled(false);
                return;
            }
        }
        seriesparameters.setSeriesName(buildSeriesName(imageviewportmodel, mprparameters));
        ModelAccessor modelaccessor = imageviewportmodel.getViewingSection().getViewerState().getMainAccessor();
        imageviewportmodel.setInteractive(mprparameters.getApplyToViewer());
        BoundedRangeModel boundedrangemodel = imageviewportmodel.getViewingSection().getScrollModel();
        Series series = imageviewportmodel.getDicomInformation().getSeries();
        CutlineViewportManager.getInstance().setExclusiveMode(false);
        List list = mprparameters.getPoints();
        int i = 1;
        for (int j = 0; j < list.size(); j++) {
            Point3d point3d = (Point3d) list.get(j);
            // Checked before each point, so ending recording stops the run between frames, not
            // during one.
            if (!OrthogonalSeriesGenerator.isRecording())
                break;
            try {
                // invokeAndWait blocks until the task has run on the Swing thread, so generate
                // must be called from another thread. An exception thrown in the task, such as the
                // IllegalStateException from applySeries, arrives wrapped, is logged here, and
                // that point is not counted.
                SwingUtilities.invokeAndWait(new SlicePositionTask(this, modelaccessor, point3d, series, boundedrangemodel, mprparameters));
                i++;
                changeSupport.firePropertyChange(new PropertyChangeEvent(this, "UPDATE_DIALOG_ORTHO_PROGRESS_BAR", null, Integer.valueOf(i)));
            } catch (Exception exception1) {
                LOGGER.error(exception1, exception1);
            }
        }
        // The counter starts at 1 and grows once per completed point. With 5 points it reaches 6
        // only if all of them succeeded; a stop or any failure leaves it at 5 or lower, which
        // disables the controls.
        if (i <= mprparameters.getPoints().size())
            setControlsEnabled(false);
        else
            setControlsEnabled(true);
        imageviewportmodel.setInteractive(false);
    }

    /**
     * Called by SlicePositionTask after the slice is set; it builds only when the result goes to
     * the viewer.
     */
    void applySeries(MprParameters mprparameters) {
        if (mprparameters.getApplyToViewer())
            try {
                builder.build();
            } catch (InvalidDataException invaliddataexception) {
                LOGGER.error(invaliddataexception, invaliddataexception);
                throw new IllegalStateException(invaliddataexception);
            }
    }

    boolean createSeries(SeriesParameters seriesparameters, MprParameters mprparameters) {
        // Uses the viewport model stored in the parameters, not the one passed to generate.
        SnapshotSeriesGenerator snapshotseriesgenerator = new LocalizerSeriesGenerator(mprparameters.getViewportModel(), seriesparameters);
        try {
            // A failed prepare is logged and stops the run; its settings are not passed to the builder.
            snapshotseriesgenerator.prepare();
        } catch (InvalidDataException invaliddataexception) {
            LOGGER.error(invaliddataexception, invaliddataexception);
            return false;
        }
        builder.setSettings(snapshotseriesgenerator.getSettings());
        return true;
    }

    protected String buildSeriesName(ImageViewportModel imageviewportmodel, MprParameters mprparameters) {
        DicomObject dicomobject = imageviewportmodel.getDicomInformation().dicomObject;
        String s;
        // Without an explicit name, the series description gets an MPR prefix: "Chest" gives "MPR
        // Chest", and a null description gives "MPR ".
        if (mprparameters.getSeriesName() == null) {
            String s1;
            if (dicomobject.getSeriesModule().getSeriesDescription() != null)
                s1 = dicomobject.getSeriesModule().getSeriesDescription();
            else
                s1 = "";
            s = "MPR " + s1;
        } else {
            s = mprparameters.getSeriesName();
        }
        // Names longer than 63 characters go through StringTool.cutRight with 62.
        if (s.length() > 63)
            s = StringTool.cutRight(s, 62);
        return s;
    }

    @Override
    public void captureInitialValue(ImageViewportModel imageviewportmodel) {
        initialValue = imageviewportmodel.getViewingSection().getScrollModel().getValue();
    }

    @Override
    public void restoreInitialValue(ImageViewportModel imageviewportmodel) {
        // captureInitialValue must have run first; otherwise the scroll value goes back to 0, the
        // int default.
        SwingComponentUtils.invokeLaterIfNeeded(new ResetValueTask(this, imageviewportmodel));
    }
}
