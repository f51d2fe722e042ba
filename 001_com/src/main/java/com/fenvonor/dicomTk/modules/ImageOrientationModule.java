/*
 * Reads the image orientation (patient) element from a DICOM element list and returns its
 * decimal-string values as doubles; the module can start empty, wrap an element list or copy
 * another module.
 */
package com.fenvonor.dicomTk.modules;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepDS;

public class ImageOrientationModule extends DicomModule {

    public ImageOrientationModule() {
        super();
    }

    public ImageOrientationModule(DicomElementList elementList) {
        super(elementList);
    }

    public ImageOrientationModule(DicomModule module) {
        super(module);
    }

    /**
     * Throws InvalidDataException when the tag is absent, so callers never get null. Any element
     * under the tag that is not a ValueRepDS fails the cast.
     */
    public double[] getImageOrientationPatient() throws InvalidDataException {
        ValueRepDS imageOrientation = (ValueRepDS) getDicomElement(DicomTagNames.TAG_imageOrientationPatient);

        if (imageOrientation != null) {
            return imageOrientation.getDoubleArray();
        } else {
            throw new InvalidDataException("Missing image orientation patient");
        }
    }

}
