package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.CharacterClasses;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;

/**
 * Implementation of the {@literal LongString} Dicom data type.
 * "Long String" data type: up to a length of 64 characters.<br>
 * <br>
 * Control characters other than ESC are not allowed.
 * Also not allowed is the '\' (0x5C, Backslash).<br>
 */
public class LongString extends ValidatedStringValue {
    
    /**
     * This limit is returned by both getMaxLength and defaultMaxLength; checkValue itself does not
     * enforce it.
     */
    private static final int MAX_LENGTH = 64;

    /**
     * Create a LongString object with a (Long string) value of the given tag. The value will be empty.
     *
     * @param dicomTag the tag name
     */
    public LongString(DicomTag dicomTag) {
        super(dicomTag);
    }

    /**
     * Create a LongString object with a (Long string) value of the given tag.
     *
     * @param dicomTag the tag name
     * @param value the string value
     * @throws InvalidDataException if the value is invalid
     */
    public LongString(DicomTag dicomTag, String value) throws InvalidDataException {
        super(dicomTag, value);
    }

    /**
     * Create a LongString object with multi (Long string) values of the given tag.
     *
     * @param dicomTag the tag name
     * @param values the string values
     * @throws InvalidDataException if the values are invalid
     */
    public LongString(DicomTag dicomTag, String[] values) throws InvalidDataException {
        super(dicomTag, values);
    }

      /**
     * Returns the maximum length of the value
     *
     * @return 64 characters
     */
    @Override
    public int getMaxLength() {
        return MAX_LENGTH;
    }

 
    /**
     * Checks the value for correctness.
     * If validation is enabled, all characters must be printable.
     * Control characters other than ESC and the backslash are rejected.
     *
     * @param value the value to test
     * @throws InvalidDataException if the value contains an invalid character
     */
    @Override
    public void checkValue(String value) throws InvalidDataException {

        // The printable check runs only when validate is set, while the control and backslash
        // check below always runs.
        if(validate) {
            checkCharacters(value);
        }

        // The backslash is rejected because it separates multiple values. ESC stays allowed,
        // although it is a control character. A null value throws NullPointerException.
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // control characters except ESC, and the backslash, are rejected
            if ((!CharacterClasses.isEscape(c) && CharacterClasses.isControl(c)) || c == '\\') {
                throw new InvalidDataException("Value includes an invalid character ["
                        + c
                        + "] Numeric: " + (int) c
                        + ", position: "
                        + i);
            }

        }
    }
    
    /**
     * Applies the same rule as checkValue but replaces each offending character with a space
     * instead of throwing. The length is kept: "a\b" becomes "a b". Null returns null.
     */
    public static String sanitize(String value) throws InvalidDataException {
        if (value == null) {
            return null;
        }
        char[] valueArray = value.toCharArray();
        for (int i = 0; i < value.length(); i++) {
            char c = valueArray[i];
            // control characters except ESC, and the backslash, are replaced by a space
            if ((!CharacterClasses.isEscape(c) && CharacterClasses.isControl(c)) || c == '\\') {
                valueArray[i] = ' ';
            }

        }
        return new String(valueArray);
    }

    @Override
    public final String getValueRepresentation() {
        return "LO";
    }
    
    public static int defaultMaxLength() {
        return MAX_LENGTH;
    }

   
}
