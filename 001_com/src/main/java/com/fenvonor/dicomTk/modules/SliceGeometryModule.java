/*
 * Reads slice geometry from a DICOM element list: pixel spacing as an array of doubles, and slice
 * thickness and spacing between slices as single doubles. Each getter throws InvalidDataException
 * instead of returning null when its tag is absent.
 */
package com.fenvonor.dicomTk.modules;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepDS;

public class SliceGeometryModule extends DicomModule {

    public SliceGeometryModule() {
        super();
    }

    public SliceGeometryModule(DicomElementList elementList) {
        super(elementList);
    }

    public SliceGeometryModule(DicomModule module) {
        super(module);
    }

    /**
     * Returns every stored DS value as a double, so its length follows the number of stored
     * values. A non-ValueRepDS element under the tag fails the cast.
     */
    public double[] getPixelSpacing() throws InvalidDataException {
        ValueRepDS pixelSpacing = (ValueRepDS) getDicomElement(DicomTagNames.TAG_pixelSpacing);

        if (pixelSpacing != null) {
            return pixelSpacing.getDoubleArray();
        } else {
            throw new InvalidDataException("Missing pixel spacing");
        }
    }

    /**
     * A single value; the cast fails if the element under this tag is not a ValueRepDS.
     */
    public double getSliceThickness() throws InvalidDataException {
        ValueRepDS sliceThick = (ValueRepDS) getDicomElement(DicomTagNames.TAG_sliceThickness);
        if (sliceThick != null) {
            return sliceThick.getValueAsDouble();
        } else
            throw new InvalidDataException("Missing slice thickness");
    }

    /**
     * Same pattern as getSliceThickness: one double from getValueAsDouble, or InvalidDataException
     * when the tag is missing.
     */
    public double getSpacingBetweenSlices() throws InvalidDataException {
        ValueRepDS spacingBetweenSlices = (ValueRepDS) getDicomElement(DicomTagNames.TAG_spacingBetweenSlices);
        if (spacingBetweenSlices != null)
            return spacingBetweenSlices.getValueAsDouble();
        else
            throw new InvalidDataException("Missing spacing between slices");
    }
}
