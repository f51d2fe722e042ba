package com.fenvonor.dicomTk.model;

import java.util.Comparator;
import java.util.List;
import com.fenvonor.dicomTk.imaging.DicomImage;

/**
 * Comparator to compare lists of images by the world position of their first image.
 * <p>
 * The comparator allows changing the sort order by setting isReversed to true instead of false.
 */
public class ImageListComparator
        implements Comparator<List<DicomImage>> {

    private boolean reversed = false;

    private int axis;

    public ImageListComparator(boolean isReversed, int axis) {
        reversed = isReversed;
        this.axis = axis;
    }

    @Override
    public int compare(List<DicomImage> l1, List<DicomImage> l2) {
        // A null or empty list compares equal to any other list.
        if (l1 == null || l1.isEmpty() || l2 == null || l2.isEmpty()) {
            return 0;
        }
        DicomImage i1 = l1.get(0);
        DicomImage i2 = l2.get(0);

        // Only the first images are compared, using the same reversed flag and axis.
        ImagePositionComparator comp = new ImagePositionComparator(reversed, axis);
        return comp.compare(i1, i2);
    }
}
