package com.fenvonor.jiveX.tools.image;

import com.fenvonor.dicomTk.model.ImageCollection;

/**
 * This class is a helper utility class for getting Minimum and Maximum values
 * from pixel data.
 *
 */
public final class MinMax
{
    /**
     * Prohibit instantiation of this utility class
     */
    private MinMax()
    {
        // this is a utility class
    }

    /**
     * Calculates the min and max in the whole image collection, based on the
     * smallest and largest pixel values stored in the image module of each image.
     * 
     * 
     * @param imageCollection
     *            the image data
     * @param numFrames
     *            number of image frames
     * @return int[] with int[0] == min, int[1] == max
     */
    public static int[] calculateImageCollectionPixelMinMax(final ImageCollection imageCollection, final int numFrames)
    {

        // Starting at the extremes lets the first frame set both bounds. With zero frames the
        // result is {MAX_VALUE, MIN_VALUE}.
        int histMin = Integer.MAX_VALUE;
        int histMax = Integer.MIN_VALUE;
        // numFrames must not exceed the number of images in the collection.
        for (int z = 0; z < numFrames; z++)
        {

            int min;
            int max;

            try
            {
                min = imageCollection.getElement(z).dicomObj.getImageModule().getSmallestPixelValue();
                max = imageCollection.getElement(z).dicomObj.getImageModule().getLargestPixelValue();
            }
            catch (final NullPointerException e)
            {
                // A missing object while reading a frame is reported with that frame's index, and
                // the original exception is kept as the cause.
                IllegalArgumentException ex = new IllegalArgumentException(
                        "ImageConverter::calculateMinMax() : caught NullPointerException while loading image " + z + ": " + e);
                ex.initCause(e);
                throw ex;
            }
            if (histMin > min)
            {
                histMin = min;
            }
            if (histMax < max)
            {
                histMax = max;
            }
        } // min/max done for all frames/images.
        return new int[]
        { histMin, histMax };

    } // calculateImageCollectionPixelMinMax
}
