package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;

/**
 * Implementation of the {@literal LongText} Dicom data type.
 * "Long Text" data type: up to a length of 10240 characters.<br>
 * <br>
 * The value will not be split with a delimiter "\\" (0x5C, Backslash), because this character
 * does not split the value in this special VR.<br>
 */
public class LongText extends ValidatedStringValue {
    
    /**
     * This limit is returned by getMaxLength; checkValue does not enforce it.
     */
    private static final int MAX_LENGTH = 10240;

    /**
     * Create a LongText object.
     *
     * @param dicomTag the tag name
     */
    public LongText(DicomTag dicomTag) {
        super(dicomTag);
        // With splitting off, a backslash stays part of the single text value instead of starting
        // a new value.
        splitValues = false;
    }

    /**
     * Create a LongText object with a (Long text) value of the given tag.
     *
     * @param dicomTag the tag name
     * @param value the string value
     * @throws InvalidDataException if the value is invalid
     */
    public LongText(DicomTag dicomTag, String value) throws InvalidDataException {
        // Passing false to super keeps the value from being split at backslashes during
        // construction; the field is set afterwards as well.
        super(dicomTag, value, false);
        splitValues = false;
    }

    /**
     * Returns the value representation "LT".
     *
     * @return "LT"
     */
    @Override
    public final String getValueRepresentation() {
        return "LT";
    }

    /**
     * Returns the maximum length of the value
     *
     * @return 10240 characters
     */
    @Override
    public int getMaxLength() {
        return MAX_LENGTH;
    }

    /**
     * Checks the value for correctness.
     * If validation is enabled, all characters must be printable.
     *
     * @param value the value to test
     * @throws InvalidDataException if the value contains non-printable characters
     */
    @Override
    public void checkValue(String value) throws InvalidDataException {
       // Unlike LongString, control characters and backslashes are not checked, so with validate
       // off any value passes.
       if(validate){
            checkCharacters(value);
        }
      
    }
    
    
}
