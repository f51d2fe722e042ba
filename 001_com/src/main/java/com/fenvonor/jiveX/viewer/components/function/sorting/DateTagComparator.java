/*
 * Orders images by the date read from the primary tag, then by the secondary tag's date, and
 * finally by slice position.
 */
package com.fenvonor.jiveX.viewer.components.function.sorting;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.imaging.DicomImage;

import java.util.Date;

public class DateTagComparator extends AbstractSliceComparator
{
    private DicomTag secondaryTag;
    private DicomTag primaryTag;

    /**
     * The argument order is secondary, then primary; ComparatorFactory passes the key tag first
     * and the paired date tag second.
     */
    public DateTagComparator(DicomTag secondaryTag, DicomTag primaryTag)
    {
        this.secondaryTag = secondaryTag;
        this.primaryTag = primaryTag;
    }

    @Override
    public int compare(final Object o1, final Object o2)
    {
        final DicomImage i1 = (DicomImage) o1;
        final DicomImage i2 = (DicomImage) o2;

        int result;

        result = compareDates(i1, i2, this.primaryTag);

        if (result == 0)
        {
            result = compareDates(i1, i2, this.secondaryTag);

            if (result == 0)
            {
                return compareSlicePosition(i1, i2);
            }
            return result;
        }
        return result;
    }

    /**
     * Uses Date.compareTo on the values each image's DICOM object returns for the tag.
     */
    private int compareDates(final DicomImage i1, final DicomImage i2, final DicomTag tag)
    {
        return getDate2(i1,tag).compareTo(getDate2(i2,tag));
    }

    protected Date getDate2(final DicomImage i1, final DicomTag tag)
    {
        return i1.getImageStateModel().getDicomInformation().getDicomObject().getDate(tag);
    }

    /**
     * Labelled by the secondary tag, which is the criterion key when built by the factory.
     */
    @Override
    public String toString()
    {
        return this.secondaryTag.toString();
    }
}
