package com.fenvonor.jiveX.viewer.features.spineLabelling;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.geom.Point2D;

/**
 * Turns the per-plane label offsets into pixel offsets for one image.
 */
public class SpineLabellingLabelOffsetCalculator {
    private static final Logger log = LoggerFactory.getInstance(SpineLabellingConfiguration.FEATURE_LOGGER_NAME);

    private AnatomicalPlaneDetector planeResolver;

    public SpineLabellingLabelOffsetCalculator(AnatomicalPlaneDetector planeResolver) {
        this.planeResolver = planeResolver;
    }

    /**
     * Determine the PixelSpacing-calibrated offset of the spine level labels on the viewport.
     * If the PixelSpacing is not available or the anatomical plane could not be determined, the default offset is returned.
     * The calculation takes the anatomical plane of the labelled image into account.
     *
     * @param imageState - The {@link VisibleImageState} from the image viewport
     * @param image - The {@link DicomImage} to check anatomical plane
     *
     * @return The label offset as {@link Point2D}
     */
    public Point2D.Double calculateOffset(VisibleImageState imageState, DicomImage image) {

        AnatomicalPlaneDetector.AnatomicalPlane plane = planeResolver.determineAnatomicalPlane(image);
        // A null plane is replaced by UNKNOWN, because getDefaultTextOffset would throw on null.
        return plane != null
                ? calculateCalibratedOffset(plane, imageState)
                : SpineLabellingConfiguration.getDefaultTextOffset(AnatomicalPlaneDetector.AnatomicalPlane.UNKNOWN);
    }

    /**
     * Calculates X and Y offset for the spinelabel text from defined millimeter offset
     * and pixelspacing information.
     * @param imageState Current dicom viewport.
     * @return Default text offset if no pixelspacing is available, calibrated (pixelspacing)
     *         text offset otherwise.
     */
    private Point2D.Double calculateCalibratedOffset(AnatomicalPlaneDetector.AnatomicalPlane plane, VisibleImageState imageState) {

        PixelDataState pixelData = imageState.getViewport();

        // Without zoom information, the uncalibrated default offset is returned unchanged.
        if (!pixelData.hasZoom()) {
            log.debug("SpineLabellingLabelOffsetCalculator.calculateCalibratedOffest(): No pixelspacing available. Returned default offset for {} anatomical plane",plane);
            return SpineLabellingConfiguration.getDefaultTextOffset(plane);
        }

        // Each calibrated offset is divided by the zoom of its axis. For example, the coronal -60
        // with a zoom X of 0.5 gives -120 pixels, and a zero offset stays zero.
        double offsetXInPixel = SpineLabellingConfiguration.getCalibratedTextOffset(plane).getX() / pixelData.getZoomX();
        double offsetYInPixel = SpineLabellingConfiguration.getCalibratedTextOffset(plane).getY() / pixelData.getZoomY();

        log.debug("SpineLabellingLabelOffsetCalculator.calculateCalibratedOffest(): Calculated Spinelabel Offset X {} in pixel for desired offset {} mm from Pixel Spacing X {}"
                , offsetXInPixel
                , SpineLabellingConfiguration.getCalibratedTextOffset(plane).getX()
                , pixelData.getZoomX());

        log.debug("SpineLabellingLabelOffsetCalculator.calculateCalibratedOffest(): Calculated Spinelabel Offset Y {} in pixel for desired offset {} mm from Pixel Spacing Y {}"
                , offsetYInPixel
                , SpineLabellingConfiguration.getCalibratedTextOffset(plane).getY()
                , pixelData.getZoomY());

        return new Point2D.Double(offsetXInPixel, offsetYInPixel);
    }
}
