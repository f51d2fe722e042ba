/*
 * Static helpers for tree cells. They decide series states from the ScreenshotSeriesGenerator
 * singleton and from DicomImage properties. They also pick border colours and dash strokes from
 * the CutlineViewportManager by cutline index. The private constructor throws, so the class cannot
 * be instantiated even by reflection.
 */
package com.fenvonor.jiveX.viewer.components.tree.cell.paint;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.jiveX.viewer.components.cutline.CutlineViewportManager;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.derived.ModelHolder;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.screenshot.ScreenshotSeriesGenerator;
import com.fenvonor.jiveX.viewer.components.tree.style.ColorSettings;
import com.fenvonor.jiveX.viewer.components.tree.style.StrokeSettings;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.features.curvedmpr.series.CurvedMprModel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

class NodeStyles {

    private NodeStyles() {
        throw new UnsupportedOperationException("Not instantiable class.");
    }

    public static boolean isSeriesMode() {
        return ScreenshotSeriesGenerator.getInstance().isSaveInProgress();
    }

    /**
     * True only when the series' pixel data is complete and a screenshot save is in progress.
     */
    public static boolean isSeriesVisible(Series s) {
        if (!s.isSeriesPixelDataComplete()) {
            return false;
        }
        if (!isSeriesMode()) {
            return false;
        }
        return true;
    }

    /**
     * Only answers during a screenshot save. If a renderer holder exists for the image's series
     * UID, that holder's model decides. If none exists, the pending series decides. Outside a
     * save, the result is false.
     */
    public static boolean isSeriesSelected(DicomImage i) {
        if (ScreenshotSeriesGenerator.getInstance().isSaveInProgress()) {
            ImageCollection series = ScreenshotSeriesGenerator.getInstance().getPendingSeries();
            ModelHolder mh = ScreenshotSeriesGenerator.getInstance().getRenderers().get(i.seriesInstanceUid);
            boolean inLists = mh != null && mh.getModel2().isSameSeries(i.seriesInstanceUid);
            boolean inSeries = mh == null && series != null && series.isSameSeries(i.seriesInstanceUid);
            return inLists || inSeries;
        }
        return false;
    }

    /**
     * Requires complete pixel data, then tests the first image of the series with
     * isSeriesSelected.
     */
    public static boolean isReadable(Series s) {
        if (!s.isSeriesPixelDataComplete()) {
            return false;
        }
        if (!isSeriesSelected(s.getImage(0))) {
            return false;
        }
        return true;
    }

    public static boolean isVolumeRender(DicomImage i) {
        return i.isVolumeRenderable();
    }

    /**
     * Requires complete pixel data and a first image that is volume-renderable.
     */
    public static boolean isEditable(Series s) {
        if (!s.isSeriesPixelDataComplete()) {
            return false;
        }
        if (!isVolumeRender(s.getImage(0))) {
            return false;
        }
        return true;
    }

    /**
     * Checks in order: the volume render kernel name, then "VRT" when the DICOM info says so, then
     * "cMPR" for a CurvedMprModel, and otherwise an empty string.
     */
    public static String getRenderModeName(DicomImage i) {
        if (i.isVolumeRenderable() && MPRUtilities.getVolumeRenderState(i) != null) {
            return MPRUtilities.getVolumeRenderState(i).getKernelName();
        }
        if (i.getImageStateModel().getDicomInformation().isVRT()) {
            return "VRT";
        }
        return i instanceof CurvedMprModel ? "cMPR" : "";
    }

    /**
     * A negative index gives the plain solid stroke. Otherwise the result is a 2-pixel stroke
     * whose dash pattern is the float array the cutline manager returns for that index, starting
     * at phase 0.
     */
    public static Stroke getDashStroke(int index) {
        if (index < 0) {
            return StrokeSettings.SOLID_STROKE;
        }
        float[] pattern = CutlineViewportManager.getInstance().getCutlineColorComponents(index);
        return new BasicStroke(2, BasicStroke.CAP_SQUARE,
                BasicStroke.JOIN_BEVEL, 1, pattern, 0);
    }

    /**
     * A non-negative index takes the cutline colour. Otherwise the flag chooses between the alt
     * colour and light gray.
     */
    public static Color getLineColor(int index, boolean seriesMode) {
        if (index >= 0) {
            return CutlineViewportManager.getInstance().getCutlineColor(index);
        }
        if (seriesMode) {
            return ColorSettings.getAlt();
        }
        return ColorSettings.getLightGray();
    }
}
