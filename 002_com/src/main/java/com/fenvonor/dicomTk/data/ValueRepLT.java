package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;

/**
 * Container for a String value [DICOM] of the Value Representation LT. This is 
 * a Long String Parameter Type with a maximum length of 10240 byte.
 * LT allows to read a string containing multiple values. Still all possible
 * values are attached to a simple string and the VM is not used.
 *
 */
public class ValueRepLT extends ExtendedStringBasedValueRep {
    
    /**
     * The limit covers the whole text, since LT holds one value.
     */
    private static final int maxLength = 10240;

    /**
     * Constructs a new ValueMulti LT object.
     * @param tag  specifies the DICOM-Tag codes 
     */
    public ValueRepLT(DicomTag tag) {
        super(tag);
        // With useVM false the text is kept as one value, backslashes included.
        useVM = false;
    }

    /**
     * Constructs a new ValueMulti LT object.
     * @param tag   specifies the DICOM-Tag codes 
     * @param data  to set
     * @throws InvalidDataException  if data is not valid
     */
    public ValueRepLT(DicomTag tag, String data) throws InvalidDataException {
        super(tag, data, false);
        // useVM is set again after the super call, so the LT rule holds for this constructor as
        // well.
        useVM = false;
    }

    /*
     * @see com.fenvonor.dicomTk.data.ValueRep#getValueRepresentation()
     */
    @Override
    public final String getValueRepresentation() {
        return "LT";
    }
    
    /*
     * @see com.fenvonor.dicomTk.data.ExtendedStringBasedValueRep#getMaxStringLength()
     */    
    @Override
    public int getMaxStringLength() {
        return maxLength;
    }
    
    /*
     * @see com.fenvonor.dicomTk.data.StringBasedValueRep#checkCharacters(String)
     */
    @Override
    public void checkCharacters(String data) throws InvalidDataException {

        // only the character set is checked, no per-character validation
        if (checkCharSet) {
            // Backslashes and control characters pass here, unlike in LO.
            checkCharSet(data);
        }
    }
}
