package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.DicomDataValidator;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;

/**
 * The class implements the value representation AE
 * (application entity). The class is based on the
 * abstract class <code>StringBasedValueRep</code>.
 */
public class ValueRepAE extends StringBasedValueRep {
    /** Maximum length for the implemented value representation */
    private static final int maxLength = 16;

    /**
     * Initializes the object with the value representation for the
     * given <code>DicomTag</code> parameter.
     * @param tag the tag of the data object
     */
    public ValueRepAE(final DicomTag tag) {
        super(tag);
    }

    /**
     * Creates a new object for the given<code>DicomTag</code> parameter
     * and sets the value to the given data argument.
     * Note: The given value is checked for containing invalid characters
     * before setting.
     *
     * @param tag the tag of the data object
     * @param data The raw data as string
     * @throws InvalidDataException If data contains invalid characters
     */
    public ValueRepAE(final DicomTag tag, final String data)
            throws InvalidDataException {
        super(tag, data);
        // The VM is forced to 1 after the superclass constructor, replacing the count set by
        // splitting at backslashes.
        valueMultiplication = 1;
    }

    /**
     * Returns the value representation for this object.
     *
     * @return The string value representation
     */
    @Override
    public final String getValueRepresentation() {
        return "AE";
    }

    /**
     * Returns the maximum string length for the value representation
     * of the object.
     *
     * @return the maximum string length as int
     */
    @Override
    public int getMaxStringLength() {
        return maxLength;
    }

    /**
     * Checks whether the stored value contains legal characters. Throws
     * an exception if there are illegal characters or the value is empty.
     * Default Character Set
     * ASCII (ISO IR 6), UPPER-CASE ONLY, without control characters and punctuation
     * marks, except 0EH (SO) (Shift Out or “green” character), 0FH (SI)(Shift In or backspace)
     * and the following description character set of table
     *
     * Important: BACKSLASH may only be used in case of vector data types.
     *
     * @throws InvalidDataException If the stored value contains
     *                        illegal characters
     */
    @Override
    public void checkCharacters(final String data)
            throws InvalidDataException {

        // TODO Does exception have to be thrown?
        if (data.trim().equals("")) {
            // Blank values are rejected, unlike AS. With checking on, setValue(null) stores "" and
            // so throws here.
            throw new InvalidDataException("Value for VR " +
            "AE includes an empty String.");
        }

        for (int i = 0; i < data.length(); i++) {
            char c = data.charAt(i);
            
            // The constructor splits at backslashes, so one only reaches here in a string that
            // begins with one or that bypasses the split.
            if (DicomDataValidator.isBackslash(c)) {
                throw new InvalidDataException("Value for VR AE includes "
                    + "invalid backslash inserted at position '"
            	    + i + "'.");
            }
            
            // A char must be in the default set and must not be a DICOM control character; failing
            // either test throws.
            if (!DicomDataValidator.isDefaultCharacter(c) 
            	|| DicomDataValidator.isDICOMControlCharacter(c)) {
                throw new InvalidDataException("Value for VR AE "
                    + "includes invalid control characters '"
                    + c + "'.");
            }
        }
    }
}
