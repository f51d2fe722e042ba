/*
 * Orders DICOM images by the first value of a named tag, read as a number. Equal values fall back
 * to the inherited position comparison.
 */
package com.fenvonor.jiveX.viewer.components.function.sort.comparators;

import com.fenvonor.dicomTk.imaging.DicomImage;

public class StringTagComparator extends ImagePositionComparator {

    /**
     * Tag key used for lookup; the factory passes the criterion's key string unchanged.
     */
    private String tagName;

    public StringTagComparator(String tagName) {
        this.tagName = tagName;
    }

    @Override
    public int compare(Object o1, Object o2) {
        DicomImage image1 = (DicomImage) o1;
        DicomImage image2 = (DicomImage) o2;
        // The default of 0 applies to a null image or a missing or empty tag, so such an image
        // sorts as value 0: against "-2" it gives 0 > -2, so 1.
        double d1 = 0f;
        double d2 = 0f;

        if ((image1 != null) && image1.getImageStateModel().getDicomInformation().hasKey(tagName) && image1.getImageStateModel().getDicomInformation().hasValue(tagName)) {
            // Only the first value counts, and it must parse as a double or Double.parseDouble
            // throws NumberFormatException.
            d1 = Double.parseDouble(((String) image1.getImageStateModel().getDicomInformation().getValues(tagName).firstElement()));
        }
        if ((image2 != null) && image2.getImageStateModel().getDicomInformation().hasKey(tagName) && image2.getImageStateModel().getDicomInformation().hasValue(tagName)) {
            d2 = Double.parseDouble(((String) image2.getImageStateModel().getDicomInformation().getValues(tagName).firstElement()));
        }

        if (d1 < d2) {
            return -1;
        } else if (d1 > d2) {
            return 1;
        }
        // Equal values, including two missing tags, are decided by position along the dominant
        // axis.
        return compareAlongAxis(image1, image2);
    }

    @Override
    public String toString() {
        return tagName;
    }
}
