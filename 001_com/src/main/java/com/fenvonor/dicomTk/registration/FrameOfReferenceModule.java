package com.fenvonor.dicomTk.registration;

import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepDS;
import com.fenvonor.dicomTk.data.ValueRepUI;

/**
 * Frame of reference UID and image position/orientation attributes.
 * Values are inserted without value checks.
 */
public class FrameOfReferenceModule extends DicomModule
{
    public void setFrameOfReferenceUID( String frameOfReferenceUID ) throws InvalidDataException
    {
        ValueRepUI frameUID = new ValueRepUI( DicomTagNames.TAG_frameOfReferenceUID );
        // Checks are switched off before the value is set, so the string is stored as given, even
        // if it is not a valid UID.
        frameUID.setCheckValuesEnabled( false);
        frameUID.setValue( frameOfReferenceUID );
        insertDicomElement( frameUID );
    }
    public void setImagePositionPatient( double[] position ) throws InvalidDataException
    {
        ValueRepDS dse = new ValueRepDS( DicomTagNames.TAG_imagePositionPatient );
        // Checks go off before setValues, so the array is stored without value checks.
        dse.setCheckValuesEnabled( false);
        dse.setValues( position );
        insertDicomElement( dse );
    }

    public void setImageOrientationPatient( double[] orientation ) throws InvalidDataException
    {
        ValueRepDS dse = new ValueRepDS( DicomTagNames.TAG_imageOrientationPatient );
        // Same order as for the position: checks off first, then the values.
        dse.setCheckValuesEnabled( false);
        dse.setValues( orientation );
        insertDicomElement( dse );
    }

}
