/*
 * Scans the first imageCount images of a collection and returns the smallest and largest pixel
 * values their image modules declare, as a two-element array {min, max}; pixel data itself is not
 * read.
 */
package com.fenvonor.jiveX.tools.imageexport;

import com.fenvonor.dicomTk.model.ImageCollection;

public final class MinMaxCalculator {

    private MinMaxCalculator() {
    }

    public static int[] calculateMinMax2(ImageCollection imageCollection, int imageCount) {
        // With imageCount 0 the loop never runs and these sentinels come back unchanged, so the
        // result is {Integer.MAX_VALUE, Integer.MIN_VALUE}.
        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;
        for (int currentImageIndex = 0; currentImageIndex < imageCount; currentImageIndex++) {
            int minPixelValue;
            int maxPixelValue;
            try {
                minPixelValue = imageCollection.getElement(currentImageIndex)
                        .getDicomObject()
                        .getImageModule().getSmallestPixelValue();

                maxPixelValue = imageCollection.getElement(currentImageIndex)
                        .getDicomObject()
                        .getImageModule().getLargestPixelValue();

            } catch (NullPointerException e) {
                // A null anywhere in the lookup chain becomes an IllegalArgumentException that
                // names the image index and keeps the original exception as its cause.
                IllegalArgumentException illegalArgumentException =
                        new IllegalArgumentException(
                                "ImageConverter::calculateMinMax() : caught NullPointerException while loading image " +
                                        currentImageIndex + ": " + e);
                illegalArgumentException.initCause(e);
                throw illegalArgumentException;
            }
            // For example, images declaring 0..100 and -50..80 give {-50, 100}.
            if (min > minPixelValue) {
                min = minPixelValue;
            }
            if (max < maxPixelValue) {
                max = maxPixelValue;
            }

        }
        return new int[]{min, max};
    }
}
