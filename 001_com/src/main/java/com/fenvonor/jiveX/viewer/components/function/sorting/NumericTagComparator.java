/*
 * Orders images by the first value of one tag parsed as a number, breaking ties by slice position.
 */
package com.fenvonor.jiveX.viewer.components.function.sorting;

import com.fenvonor.dicomTk.imaging.DicomImage;

public class NumericTagComparator extends AbstractSliceComparator
{
    private String tagName;

    public NumericTagComparator(final String name)
    {
        this.tagName = name;
    }

    @Override
    public int compare(Object o1, Object o2)
    {
        final DicomImage i1 = ((DicomImage) o1);
        final DicomImage i2 = ((DicomImage) o2);

        // A null image, a missing tag or a non-numeric value counts as 0.0, so an image lacking
        // the tag sorts before one with 3 but after one with -2.
        double d1 = 0.0, d2 = 0.0;

        if ((i1 != null) && (i1.getImageStateModel().getDicomInformation().hasKey(this.tagName)) && (i1.hasNumericValue(this.tagName)))
        {
            d1 = Double.parseDouble((String)i1.getImageStateModel().getDicomInformation().getValues(this.tagName).firstElement());
        }
        if ((i2 != null) && i2.getImageStateModel().getDicomInformation().hasKey(this.tagName) && (i2.hasNumericValue(this.tagName)))
        {
            d2 = Double.parseDouble((String)i2.getImageStateModel().getDicomInformation().getValues(this.tagName).firstElement());
        }

        if (d1 < d2)
        {
            return -1;
        }
        else if (d1 > d2)
        {
            return 1;
        }
        else
        {
            // Equal values, including two images that both default to 0.0, are settled by
            // compareSlicePosition.
            return compareSlicePosition(i1, i2);
        }
    }

    @Override
    public String toString()
    {
        return this.tagName;
    }
}
