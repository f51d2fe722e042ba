/*
 * Base class for the sorting comparators: each subclass compares its own tag first and falls back
 * to compareSlicePosition. compareSlicePosition orders two images by their image position patient
 * values along the axis where they differ most. Positions are read as text and parsed with
 * Double.parseDouble, so each image needs at least three numeric entries.
 */
package com.fenvonor.jiveX.viewer.components.function.sorting;

import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.imaging.DicomImage;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

public abstract class AbstractSliceComparator implements Comparator
{

    protected int compareSlicePosition(DicomImage i1, DicomImage i2)
    {
        // Nulls sort first: null against an image gives 0 - 1 = -1, an image against null gives 1,
        // and two nulls give 0.
        if (i1 == null || i2 == null)
        {
            return (i1 == null ? 0 : 1) - (i2 == null ? 0 : 1);
        }
        final Vector v1 = getPositionVector(i1);
        final Vector v2 = getPositionVector(i2);
        // Example: (0,0,10) against (0,5,12) picks y, and 0 < 5 gives -1; identical positions fall
        // to z and give 0.
        final int dominantAxis = findDominantAxis(v1,v2);
        final double pos1 = Double.parseDouble((String) v1.get(dominantAxis));
        final double pos2 = Double.parseDouble((String) v2.get(dominantAxis));
        if (pos1 < pos2)
        {
            return -1;
        }
        else if (pos1 > pos2)
        {
            return 1;
        }
        return 0;
    }

    /**
     * Copies the values into a new Vector; a null image yields an empty one.
     */
    private Vector<Object> getPositionVector(DicomImage i1)
    {
        final Vector<Object> imagePosition = new Vector<Object>();
        if (i1 != null)
        {
            imagePosition.addAll(getImagePosition(i1));
        }
        return imagePosition;
    }

    /**
     * Returns 0, 1 or 2 for x, y, z; a tie with z goes to z, an x-y tie above z goes to x.
     * Example: (0,0,10) and (0,5,12) give deltas 0, 5, 2, so y (1).
     */
    private int findDominantAxis(Vector<Object> v1, Vector<Object> v2)
    {
        final double deltaX = Math.abs(Double.parseDouble((String) v1.get(0)) - Double.parseDouble((String) v2.get(0)));
        final double deltaY = Math.abs(Double.parseDouble((String) v1.get(1)) - Double.parseDouble((String) v2.get(1)));
        final double deltaZ = Math.abs(Double.parseDouble((String) v1.get(2)) - Double.parseDouble((String) v2.get(2)));
        if ((deltaX >= deltaY) && (deltaX > deltaZ))
        {
            return 0;
        }
        else if ((deltaY > deltaX) && (deltaY > deltaZ))
        {
            return 1;
        }
        else
        {
            return 2;
        }
    }

    private List<Object> getImagePosition(DicomImage i1)
    {
        return Arrays.asList(i1.getImageStateModel().getDicomInformation().getValues(DicomTagNames.TAG_imagePositionPatient));
    }
}
