/*
 * Orders images by one coordinate of the image position in each dataset's image plane module. The
 * order is ascending, or descending when reversed is set. ImageListComparator builds one of these
 * for each comparison to order lists by their first image.
 */
package com.fenvonor.dicomTk.model;

import java.util.Comparator;
import com.fenvonor.dicomTk.imaging.DicomImage;

/**
 * Comparator to compare images by their world position.
 * <p>
 * The comparator allows changing the sort order by setting isReversed to false instead of true.
 */
public class ImagePositionComparator
        implements Comparator<DicomImage> {

    private boolean reversed = true;

    /**
     * The values 0, 1 and 2 select X, Y and Z. Any other value leaves both positions at 0, so
     * every pair compares as equal.
     */
    private int axis;

    public ImagePositionComparator(boolean isReversed, int axis) {
        reversed = isReversed;
        this.axis = axis;
    }

    @Override
    public int compare(DicomImage img1, DicomImage img2) {
        int sign = 1;
        if (reversed) {
            sign = -1;
        }
        Float ip1 = (float) 0;
        Float ip2 = (float) 0;
        // If either image lacks an image plane module, the pair is reported as equal (0) rather
        // than being ordered.
        if (img1.dataset.getImagePlaneModule() != null && img2.dataset.getImagePlaneModule() != null) {
            if (axis == 0) {
                ip1 = img1.dataset.getImagePlaneModule().getImagePositionX();
                ip2 = img2.dataset.getImagePlaneModule().getImagePositionX();
            } else if (axis == 1) {
                ip1 = img1.dataset.getImagePlaneModule().getImagePositionY();
                ip2 = img2.dataset.getImagePlaneModule().getImagePositionY();
            } else if (axis == 2) {
                ip1 = img1.dataset.getImagePlaneModule().getImagePositionZ();
                ip2 = img2.dataset.getImagePlaneModule().getImagePositionZ();
            }
            // A null position on either side also gives 0. Equal values return 0 whatever the
            // sign. For example, Z values of 10.0 and 20.0 give -1, or 1 when reversed. A NaN
            // makes both tests false and so yields 0.
            if (ip1 != null && ip2 != null) {
                if (ip1 < ip2) {
                    return -1 * sign;
                } else if (ip1 > ip2) {
                    return 1 * sign;
                } else {
                    return 0;
                }
            }
        }
        return 0;
    }
}
