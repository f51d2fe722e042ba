/*
 * Reads the image position (patient) element from a DICOM element list and returns its
 * decimal-string values as doubles; the module can start empty, wrap an element list or copy
 * another module.
 */
package com.fenvonor.dicomTk.modules;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepDS;

public class ImagePositionModule extends DicomModule {

    public ImagePositionModule() {
        super();
    }

    public ImagePositionModule(DicomElementList elementList) {
        super(elementList);
    }

    public ImagePositionModule(DicomModule module) {
        super(module);
    }

    /**
     * An absent tag raises InvalidDataException instead of returning null. Any element under the
     * tag that is not a ValueRepDS fails the cast before the null check is reached.
     */
    public double[] getImagePositionPatient() throws InvalidDataException {
        ValueRepDS imagePosition = (ValueRepDS) getDicomElement(DicomTagNames.TAG_imagePositionPatient);

        if (imagePosition != null) {
            return imagePosition.getDoubleArray();
        } else {
            throw new InvalidDataException("Missing image position patient");
        }
    }

}
