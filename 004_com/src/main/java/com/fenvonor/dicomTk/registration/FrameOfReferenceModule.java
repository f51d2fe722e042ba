package com.fenvonor.dicomTk.registration;

import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.DicomDoubleArrayElement;
import com.fenvonor.dicomTk.data.ValueRepUI;

/**
 * The Frame of Reference Module represents the DICOM
 * Frame of Reference Module.
 * This implementation has limited functionality at the moment.
 * Setting the Frame of Reference UID, the Image Position (Patient) and
 * the Image Orientation (Patient) is currently supported.
 */
public class FrameOfReferenceModule extends DicomModule {

    /**
     * Sets the Frame-of-Reference UID for the Dicom Object.
     * @param value The new Frame-of-Reference UID.
     * @throws com.fenvonor.dicomTk.InvalidDataException, which is thrown
     * if the setting of the Element value fails.
     */
    public void setFrameOfReferenceUID(String value) throws InvalidDataException {
        // Each call builds a fresh element for the tag and inserts it, rather than editing an
        // element already held by the module.
        ValueRepUI element = new ValueRepUI(DicomTagNames.TAG_frameOfReferenceUID);
        // Value checks are switched off before setValue, so they cannot reject the UID here; any
        // InvalidDataException comes from setValue or insertDicomElement.
        element.setCheckValuesEnabled(false);
        element.setValue(value);
        insertDicomElement(element);
    }
    /**
     * Sets the Image Position (Patient) of the Dicom Object.
     * @param values The new Image Position.
     * @throws com.fenvonor.dicomTk.InvalidDataException, which is thrown
     * if the setting of the Element values fails.
     */
    public void setImagePositionPatient(double[] values) throws InvalidDataException {
        DicomDoubleArrayElement element = new DicomDoubleArrayElement(DicomTagNames.TAG_imagePositionPatient);
        // No length check happens here, so arrays of any length reach setValues unchanged by this
        // method.
        element.setCheckValuesEnabled(false);
        element.setValues(values);
        insertDicomElement(element);
    }
    /**
     * Sets the Image Orientation (Patient) of the Dicom Object.
     * @param values The new Image Orientation.
     * @throws com.fenvonor.dicomTk.InvalidDataException, which is thrown
     * if the setting of the Element values fails.
     */
    public void setImageOrientationPatient(double[] values) throws InvalidDataException {
        DicomDoubleArrayElement element = new DicomDoubleArrayElement(DicomTagNames.TAG_imageOrientationPatient);
        // Checks are disabled before setValues, as for the position and the UID.
        element.setCheckValuesEnabled(false);
        element.setValues(values);
        insertDicomElement(element);
    }
}
