/*
 * Orders DICOM images by two date-valued tags in turn. If both tags tie, it falls back to position
 * along the axis where the images differ most. The constructor's first argument is stored in
 * secondaryTag and its second argument in primaryTag, so compare checks the second argument first.
 */
package com.fenvonor.jiveX.viewer.components.function.sort.comparators;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.imaging.DicomImage;

import java.util.Date;

public class DicomTagComparator extends ImagePositionComparator {

    private DicomTag secondaryTag;
    private DicomTag primaryTag;

    public DicomTagComparator(DicomTag primaryTag, DicomTag secondaryTag) {
        this.secondaryTag = primaryTag;
        this.primaryTag = secondaryTag;
    }

    /**
     * Arguments are cast to DicomImage, so any other type throws ClassCastException.
     */
    @Override
    public int compare(Object o1, Object o2) {
        DicomImage image1 = (DicomImage) o1;
        DicomImage image2 = (DicomImage) o2;
        int result = compareByTag(image1, image2, primaryTag);

        if (result == 0) {
            result = compareByTag(image1, image2, secondaryTag);
            if (result == 0) {
                result = compareAlongAxis(image1, image2);
            }
        }

        return result;
    }

    private int compareByTag(DicomImage image1, DicomImage image2, DicomTag tag) {
        // Compares with Date.compareTo, giving earlier before later.
        return getDate2(image1, tag).compareTo(getDate2(image2, tag));
    }

    protected Date getDate2(DicomImage image, DicomTag tag) {
        return image.dataset.getDate(tag);
    }

    /**
     * Reports the constructor's first argument, which is the criterion's own tag when the
     * comparator comes from ComparatorFactory.
     */
    @Override
    public String toString() {
        return secondaryTag.toString();
    }
}
