package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.DicomDataValidator;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;

/**
 * Container for a String value [DICOM] of the Value Representation LO. This VR
 * allows up to 64 characters.
 */

public class ValueRepLO extends ExtendedStringBasedValueRep {
    
    /**
     * Each LO value may hold at most 64 characters.
     */
    private static final int maxLength = 64;
    

    /**
     * Constructs a new ValueMulti LO object. The Element-Object value to set.
     * @param tag  specifies the DICOM-Tag codes 
     */
    public ValueRepLO(DicomTag tag) {
        super(tag);
    }

    /**
     * Constructs a new ValueMulti LO object. The String value to set.
     * @param tag   specifies the DICOM-Tag codes 
     * @param data  to set
     * @throws InvalidDataException  if data is not valid
     */
    public ValueRepLO(DicomTag tag, String data) throws InvalidDataException {
        super(tag, data);
    }

    /**
     * Constructs a new ValueMulti LO object. Constructs the VR with the
     * specified data.
     * @param tag    specifies the DICOM-Tag codes 
     * @param data   to set
     * @throws InvalidDataException  if data is not valid
     */
    public ValueRepLO(DicomTag tag, String[] data) throws InvalidDataException {
        super(tag, data);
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
        if (checkCharSet) {
            checkCharSet(data);
        }
        char c;
        for (int j = 0; j < data.length(); j++) {
            c = data.charAt(j);
            // Reads as (not escape and control) or backslash: a backslash is always rejected,
            // since DICOM uses it to separate values, while a control character passes only when
            // isEscape accepts it.
            if ((!DicomDataValidator.isEscape(c)
                    && (DicomDataValidator.isDICOMControlCharacter(c))
                    || (c == '\\'))) {
                throw new InvalidDataException("Value includes an invalid"
                        + " character [" + c + "] Numeric: " 
                        + (int) c 
                        + ", position: " + j);
            }
        }
    }

    /**
     * this method checks for invalid characters and replace them with space.
     * 
     * @param data
     *            String that should be checked
     * @return potentialy modified String, or null if data is null
     * @throws InvalidDataException
     *             declared for callers, not thrown here
     */
    static public String correctCharacters(String data) 
        throws InvalidDataException {
        
        if (data == null) {
            return null;
        }
        
        // Replaces exactly the characters checkCharacters rejects with a space and keeps the
        // length, e.g. "A\B" becomes "A B"; the character set is not checked.
        final char[] ch = data.toCharArray(); 
        for (int j = 0; j < data.length(); j++) {
            final char c = ch[j];
            if ((!DicomDataValidator.isEscape(c)
                    && (DicomDataValidator.isDICOMControlCharacter(c))
                    || (c == '\\'))) {
                ch[j] = ' ';
            }
        }
        return new String(ch);
    }
    
    /*
     * @see com.fenvonor.dicomTk.data.ValueRep#getValueRepresentation()
     */
    @Override
    public final String getValueRepresentation() {
        return "LO";
    }
    
    /**
     * Returns the maximum String length of the VM
     * @return the maximum string length
     */
    static public int getMaximumStringLength() {
        // Gives the 64-character limit without needing an instance.
        return ValueRepLO.maxLength;
    }

}
