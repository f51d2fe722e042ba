/*
 * Decides whether images or series are localizers. An image counts when its own localizer flag is
 * set or its series description contains "localizer" in any letter case. A series counts when any
 * of its images does, or when any two neighbouring images have planes more than 80 degrees apart
 * or lack a plane.
 */
package com.fenvonor.dicomTk.util;

import com.fenvonor.dicomTk.imageplane.ImagePlane;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.dicomTk.model.Series;

public final class LocalizerDetector {

    /**
     * Compared with the angle between plane normals in degrees; a 90-degree step, such as axial to
     * sagittal, exceeds it.
     */
    private static final double MAXIMUM_ANGLE_BETWEEN_PLANES_FOR_SCOUTS = 80; //degree
    
    private static final String LOCALIZER_KEYWORD = "localizer";

    private LocalizerDetector() {
        // prevent instantiation
    }

    public static boolean isImageLocalizer(DicomInformation dinfo) {
        
        // A null description counts as no match.
        boolean isLocalizerSeriesDescription = (dinfo.seriesDescription != null) && (dinfo.seriesDescription.toLowerCase().contains(LOCALIZER_KEYWORD));
        
        return (dinfo.isLocalizer() || isLocalizerSeriesDescription);
    }

    public static boolean hasAnyLocalizerInSeries(Series series) {
        
        final long numberOfLocalizers = series.stream().filter(LocalizerDetector::isImageLocalizer).count();
        // Both checks always run, even after localizers have been found.
        final boolean isAnyAngleTooLarge = isAnyAngleTooLarge(series);
        return (numberOfLocalizers > 0) || isAnyAngleTooLarge;
    }

    private static boolean isAnyAngleTooLarge(Series series) {
        return countTooLargeAngles(series) > 0;
    }

    public static int countTooLargeAngles(Series series) {
        int count = 0;
        // Compares each image only with the next one, so n images give n-1 pairs; a series with
        // zero or one image gives 0.
        for (int i = 0; i < series.getNumberOfImages() - 1; i++) {
            DicomInformation d1 = series.getElement(i);
            DicomInformation d2 = series.getElement(i + 1);

            ImagePlane ip1 = d1.getImagePlane();
            ImagePlane ip2 = d2.getImagePlane();
            final boolean isAngleTooLarge12 = isAngleTooLarge(ip1, ip2);
            if (isAngleTooLarge12) { //increase count by 1
                count++;
            }
        }

        return count;
    }

    private static boolean isAngleTooLarge(ImagePlane ip1, ImagePlane ip2) {
        if ((ip1 == null) || (ip2 == null)) {

            return true; // a missing image plane counts as too large an angle
        }

        return ip1.getNormalVectorAngle(ip2) > MAXIMUM_ANGLE_BETWEEN_PLANES_FOR_SCOUTS;
    }
}
