/*
 * Supplies subclasses with a positional tie-breaker. It reads the image position values of two
 * images, parses them as doubles, finds the axis with the largest absolute difference and orders
 * the images by their coordinate on that axis.
 */
package com.fenvonor.jiveX.viewer.components.function.sort.comparators;

import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.imaging.DicomImage;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

public abstract class ImagePositionComparator implements Comparator {

    /**
     * Returns -1, 0 or 1. For positions (0,0,10) and (0,0,5), the differences are (0,0,5), which
     * picks axis 2; since 10 > 5, the result is 1.
     */
    protected int compareAlongAxis(DicomImage image1, DicomImage image2) {
        Vector v1 = positionVector(image1);
        Vector v2 = positionVector(image2);
        // findet die Achse ueber die sortiert werden soll.
        int dominantAxis = dominantAxis(v1, v2);

        // Both images must be non-null and carry at least three position values that parse as
        // doubles; an empty vector would fail on get.
        double d1 = Double.parseDouble((String) (v1.get(dominantAxis)));
        double d2 = Double.parseDouble((String) (v2.get(dominantAxis)));
        int result = 0;

        if (d1 < d2) {
            result = -1;
        } else if (d1 > d2) {
            result = 1;
        }
        return result;
    }

    /**
     * A null image yields an empty vector rather than null.
     */
    private Vector<Object> positionVector(DicomImage image) {
        Vector<Object> vector = new Vector<Object>();
        if (image != null) {
            vector.addAll(getImagePositions(image));
        }
        return vector;
    }

    /**
     * A tie with axis 2 goes to axis 2; an x-y tie above it goes to axis 0. Differences (2, 2, 1)
     * pick axis 0, and identical positions give axis 2 and a compare of 0.
     */
    private int dominantAxis(Vector<Object> v1, Vector<Object> v2) {
        // Absolute per-axis differences; only their relative sizes matter for choosing the axis.
        double d1 = Math.abs(Double.parseDouble((String) (v1.get(0))) - Double.parseDouble((String) (v2.get(0))));
        double d2 = Math.abs(Double.parseDouble((String) (v1.get(1))) - Double.parseDouble((String) (v2.get(1))));
        double d3 = Math.abs(Double.parseDouble((String) (v1.get(2))) - Double.parseDouble((String) (v2.get(2))));
        int result = 0;

        if ((d1 >= d2) && (d1 > d3)) {
            result = 0;
        } else if ((d2 > d1) && (d2 > d3)) {
            result = 1;
        } else {
            result = 2;
        }
        return result;
    }

    /**
     * The array becomes a fixed-size list view, and addAll then copies it into the vector.
     */
    private List<Object> getImagePositions(DicomImage image) {
        return Arrays.asList(image.dataset.getValues(DicomTagNames.TAG_imagePositionPatient));
    }
}
