package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.DicomDataValidator;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.dict.DicomDictionary;

/**
 * The class implements the value representation AS
 * (age string). The class is based on the
 * abstract class <code>StringBasedValueRep</code>.
 */
public class ValueRepAS extends StringBasedValueRep {

    /** Maximum length for the implemented value representation */
    private static final int maxLength = 4;

    /**
     * Initializes the object with the value representation for the
     * given <code>DicomTag</code> parameter.
     * @param tag the tag of the data object
     */
    public ValueRepAS(final DicomTag tag) {
        super(tag);
    }

    /**
     * Creates a new object for the given <code>DicomTag</code> parameter
     * and sets the value to the given data argument.
     * Note: The given value is checked for containing invalid characters
     * before setting.
     *
     * @param tag the tag of the data object
     * @param data The raw data as string
     * @throws InvalidDataException If data contains invalid characters
     */
    public ValueRepAS(final DicomTag tag, final String data)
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
        return "AS";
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
     * an exception if there are illegal characters. Empty strings and
     * <code>null</code> values are allowed.
     * Default Character Set
     *
     * 3 digits, one of the following: D=days, W=weeks, M=months, Y=years
     *
     * Important: BACKSLASH may only be used in case of vector data types.
     *
     * @throws InvalidDataException If the stored value contains
     *                        illegal characters
     */
    @Override
    public void checkCharacters(final String data)
            throws InvalidDataException {

        // An empty value returns early, so an empty AS is accepted.
        if (data == null || data.length() == 0) {
            return;
        }

        // Strings shorter than four chars fail at once, e.g. "12Y". Longer strings are checked
        // only in their first four chars here, since length is checked in check().
        int size = Math.min(maxLength, data.length());
        if (size < maxLength) {
            throw new InvalidDataException("Invalid Value for tag "
                    + dicomTag + " (VR AS): '" + data
                    + "'.\nValue must consist of 3 digits and one of the characters D, W, M or Y."
                    + "\nDICOM tag: " + DicomDictionary.instance().searchElement(dicomTag).getElementName() + " " + dicomTag);
        }
        // accepted characters: 0-9, D, W, M, Y only
        for (int i = 0; i < size; i++) {
            // The first three chars must be digits and the fourth one of D, W, M, Y; for example,
            // "012Y" passes.
            char c = data.charAt(i);
            if (i == maxLength - 1 || !DicomDataValidator.isDigit(c)) {
                if (i < maxLength - 1 || (c != 'D' && c != 'W' && c != 'M' && c != 'Y')) {
                    throw new InvalidDataException("Invalid Value for tag "
                    + dicomTag + " (VR AS): '" + data
                    + "'.\nValue must consist of 3 digits and one of the characters D, W, M or Y."
                    + "\nDICOM tag: " + DicomDictionary.instance().searchElement(dicomTag).getElementName() + " " + dicomTag);
                }
            }
        }
    }
}
