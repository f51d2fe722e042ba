/*
 * Chooses a comparator from an atomic criterion's tag key. Numeric tags get a
 * NumericTagComparator, the two time tags get a DateTagComparator that first compares a paired
 * date tag, and any other key yields null. Keys are matched by exact string equality against the
 * tag strings in SortTag.
 */
package com.fenvonor.jiveX.viewer.components.function.sorting;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.criteria.AtomicCriterion;
import com.fenvonor.dicomTk.criteria.Criterion;

public class ComparatorFactory
{
    /**
     * Tag strings accepted as sort keys; each of the six belongs to exactly one of isNumeric or
     * isDateTag.
     */
    private enum SortTag
    {
        DIFFUSION_B_VALUE("(0018,9087)"),
        TRIGGER_TIME("(0018,1060)"),
        ACQUISITION_TIME("(0008,0032)"),
        TIME_POSITION_IDENTIFIER("(0020,0100)"),
        INSTANCE_CREATION_TIME("(0008,0013)"),
        INSTANCE_NUMBER("(0020,0013)");

        private String tagString;

        SortTag(String tagString)
        {
            this.tagString = tagString;
        }

        private String getTagString()
        {
            return this.tagString;
        }

        static boolean isNumeric(String tagname)
        {
            return (tagname.equals(TRIGGER_TIME.getTagString())
                    || tagname.equals(DIFFUSION_B_VALUE.getTagString())
                    || tagname.equals(INSTANCE_NUMBER.getTagString())
                    || tagname.equals(TIME_POSITION_IDENTIFIER.getTagString()));
        }

        static boolean isDateTag(String tagname)
        {
            return (tagname.equals(ACQUISITION_TIME.getTagString())
                    || tagname.equals(INSTANCE_CREATION_TIME.getTagString()));
        }

        /**
         * Returns the date tag paired with a time tag and null for any other key; createComparator
         * calls it only after isDateTag succeeds, so there it never returns null.
         */
        static DicomTag getDicomTag(String tagname)
        {
            if (tagname.equals(ACQUISITION_TIME.getTagString()))
            {
                return DicomTagNames.TAG_acquisitionDate;
            }
            else if (tagname.equals(INSTANCE_CREATION_TIME.getTagString()))
            {
                return DicomTagNames.TAG_instanceCreationDate;
            }
            // add new time tags here
            else
            {
                return null;
            }
        }
    }

    public static AbstractSliceComparator createComparator(final Criterion criterion)
    {
        // A criterion that is not an AtomicCriterion fails here with a ClassCastException.
        final String key = ((AtomicCriterion) criterion).getKey();

        if (SortTag.isNumeric(key))
        {
            return new NumericTagComparator(key);
        }
        if (SortTag.isDateTag(key))
        {
            // The key's own tag becomes the secondary criterion and the paired date tag the
            // primary one.
            return new DateTagComparator(new DicomTag(key), SortTag.getDicomTag(key));
        }

        return null;
    }
}
