package com.fenvonor.jiveX.viewer.components.tree.format;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.jiveX.viewer.components.cutline.CutlineViewportManager;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.render.SeriesSettings;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.screenshot.ScreenCaptureSeriesGenerator;
import com.fenvonor.jiveX.viewer.components.tree.node.render.style.ThumbnailColors;
import com.fenvonor.jiveX.viewer.components.tree.node.render.style.ThumbnailStrokes;
import com.fenvonor.jiveX.viewer.curvedmpr.series.CurvedMprImage;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

/**
 * Utility class for thumbnail tree.
 */
class NodeUtilities {
    /**
     * Not instantiable class.
     */
    private NodeUtilities() {
        // Throwing here also blocks instantiation through reflection. All members are static.
        throw new UnsupportedOperationException("Not instantiable class.");
    }

    public static boolean isSeriesGeneratorActive() {
        return ScreenCaptureSeriesGenerator.getInstance().isRecording();
    }

    /**
     * Checks if series is ready for display.
     *
     * @param series Series instance.
     * @return TRUE for series that is ready for display; otherwise FALSE.
     */
    public static boolean isReadyForDisplay(Series series) {
        return series.isLoaded()
            && !isSeriesGeneratorActive();
    }

    /**
     * Checks if image belongs to a series handled by the recording series generator.
     *
     * @param image Image instance.
     * @return TRUE for matching image; otherwise FALSE.
     */
    public static boolean isVisibleInSeries(DicomImage image) {
        // An image can match only while the generator is recording; otherwise the result is false.
        if (ScreenCaptureSeriesGenerator.getInstance().isRecording()) {
            ImageCollection pendingSeries = ScreenCaptureSeriesGenerator.getInstance().getPendingSeries();
            boolean imageVisible = false;
            boolean pendingSeriesVisible = false;
            // Renderers are keyed by series number. The UID check then confirms it is the same
            // series.
            SeriesSettings renderer = ScreenCaptureSeriesGenerator.getInstance().getRenderers()
                .get(image.seriesNumber);
            if(renderer != null && (renderer.getSettings().matchesSeriesUid(image.seriesInstanceUid))) {
                imageVisible = true;
            }
            // The pending series is consulted only when no renderer exists for the series number.
            // A renderer with a different UID yields false.
            if (renderer == null && pendingSeries != null) {
                pendingSeriesVisible = pendingSeries.matchesSeriesUid(image.seriesInstanceUid);
            }
            return imageVisible || pendingSeriesVisible;
        }
        return false;
    }

    /**
     * Checks if series is ready for start MPR viewer.
     *
     * @param series Series instance.
     * @return TRUE for series that is ready for MPR; otherwise FALSE.
     */
    public static boolean isReadyForMpr(Series series) {
        return series.isLoaded()
            && isVisibleInSeries(series.getImage(0));
    }


    public static boolean isPrimaryFlagged(DicomImage image) {
        return image.isPrimary();
    }

    /**
     * Checks, if series is ready for start 3D viewer.
     *
     * @param series Series instance.
     * @return Validation result.
     */
    public static boolean isReadyForVolume(Series series) {
        return series.isLoaded()
            && isPrimaryFlagged(series.getImage(0));
    }

    /**
     * Returns volume label.
     *
     * @param image Image instance.
     * @return Volume label or empty string.
     */
    public static String getRenderLabel(DicomImage image) {
        // The order decides the label: the volume render state label wins over "VRT", then "cMPR".
        // The result is an empty string when none apply.
        if (image.isPrimary() && MPRUtilities.getVolumeRenderState(image) != null) {
            return MPRUtilities.getVolumeRenderState(image).getLabel();
        }

        if (image.getImageStateModel().getDicomInformation().isVRT()) {
            return "VRT";
        }

        if (image instanceof CurvedMprImage) {
            return "cMPR";
        }

        return "";
    }

    /**
     * Returns instance of stroke for specified index.
     *
     * @param index Zero-based index or -1.
     * @return Instance of stroke
     */
    public static Stroke getStrokeForIndex(int index) {
        // A negative index such as -1 means no cutline and gives the default stroke.
        if (index < 0) {
            return ThumbnailStrokes.DEFAULT_STROKE;
        }

        // Width 2, miter limit 1, and the dash pattern of the cutline at this index, starting at
        // phase 0.
        return new BasicStroke(2, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL,
            1, CutlineViewportManager.getInstance().getCutlineColorArray(index), 0);
    }

    /**
     * Returns instance of color for specified index.
     *
     * @param index Zero-based index or -1.
     * @param highlighted TRUE for highlighted border, false for normal border.
     * @return Instance of color.
     */
    public static Color getColorForIndex(int index, boolean highlighted) {
        // Any index of 0 or more takes the cutline colour, whatever the highlighted flag is.
        if (index >= 0) {
            return CutlineViewportManager.getInstance().getCutlineColor(index);
        } else if (highlighted) {
            return ThumbnailColors.highlightColor();
        } else {
            return ThumbnailColors.borderColor();
        }
    }
}
