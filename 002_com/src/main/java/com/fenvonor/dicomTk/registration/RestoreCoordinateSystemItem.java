package com.fenvonor.dicomTk.registration;

import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepDS;
import com.fenvonor.dicomTk.data.ValueRepUI;

/**
 * The methodes of this class defining a restore coordinate system item.
 * 
 */
public class RestoreCoordinateSystemItem extends DicomModule {

    /**
     * Sets the frame of reference UID into the item.
     * @param frameOfReferenceUID
     * @throws InvalidDataException
     */
    public void setFrameOfReferenceUID(String frameOfReferenceUID) throws InvalidDataException {
        ValueRepUI frameOfReferenceValueRep = new ValueRepUI(DicomTagNames.TAG_frameOfReferenceUID);
        // Checking is switched off before the value is set, so this UID is stored without the
        // value representation check.
        frameOfReferenceValueRep.setCheckValuesEnabled(false);
        frameOfReferenceValueRep.setValue(frameOfReferenceUID);
        insertDicomElement(frameOfReferenceValueRep);
    }

    /**
     * Sets the image postion into the item.
     * @param imagePositionPatient
     * @throws InvalidDataException
     */
    public void setImagePositionPatient(double[] imagePositionPatient) throws InvalidDataException {
        ValueRepDS imagePositionPatientValueRep = new ValueRepDS(
            DicomTagNames.TAG_imagePositionPatient);
        imagePositionPatientValueRep.setCheckValuesEnabled(false);
        // There is no length check here; image position is expected to hold three values, x, y and
        // z.
        imagePositionPatientValueRep.setValues(imagePositionPatient);
        insertDicomElement(imagePositionPatientValueRep);
    }

    /**
     * Sets the image orientation into the item.
     * @param imageOrientationPatient
     * @throws InvalidDataException
     */
    public void setImageOrientationPatient(double[] imageOrientationPatient)
        throws InvalidDataException {
        ValueRepDS imageOrientationPatientValueRep = new ValueRepDS(
            DicomTagNames.TAG_imageOrientationPatient);
        imageOrientationPatientValueRep.setCheckValuesEnabled(false);
        // Image orientation is expected to hold six values: the row direction cosines followed by
        // the column direction cosines.
        imageOrientationPatientValueRep.setValues(imageOrientationPatient);
        insertDicomElement(imageOrientationPatientValueRep);
    }
}
