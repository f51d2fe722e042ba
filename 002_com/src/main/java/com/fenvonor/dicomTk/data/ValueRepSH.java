package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.DicomDataValidator;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;

/**
 * A DICOM Value Representation of type SH.
 */
public class ValueRepSH extends ExtendedStringBasedValueRep {
	/**
	 * Each value may hold at most 16 characters.
	 */
	private static final int maxLength = 16;

/**
 * Create a new ValueRepSH which is set to null value.
 * @param tag The DicomTag which this ValueRepresentation models.
 *							 The DicomTags getValueRepresentation() method must return "SH",
 *							 otherwise Exception will be thrown while handling.
 */
public ValueRepSH(DicomTag tag) {
	super(tag);
}
/**
 * Create a new ValueRepSH which is set to a String value.
 * @param tag The DicomTag which this ValueRepresentation models.
 *							 The DicomTags getValueRepresentation() method must return "SH",
 *							 otherwise Exception will be thrown while handling.
 * @param data The String value of this value representation.
 * @exception InvalidDataException Thrown if data is invalid.
 */
public ValueRepSH(DicomTag tag, String data) throws InvalidDataException {
	super(tag,data);
}

/**
 * Create a new ValueRepSH which is set to a multiple-value array of Strings. The Strings must not contain the
 * DICOM VM seperator ("\\", 5Ch).
 * @param tag The DicomTag which this ValueRepresentation models.
 *							 The DicomTags getValueRepresentation() method must return "SH",
 *							 otherwise Exception will be thrown while handling.
 * @param data A String[] of this value representation.
 * @exception InvalidDataException Thrown if data is invalid.
 */
public ValueRepSH(DicomTag tag, String[] data) throws InvalidDataException {
	super(tag,data);
}
/**
 * Get the maximal string length of a value.
 * @return The maximal length of a value.
 */
public int getMaxStringLength() {
	return maxLength;
}

/**
 * Checks that no control characters other than ESC and no backslash are contained.
 */
public void checkCharacters(String data) throws InvalidDataException{
	if (checkCharSet) checkCharSet(data);
	// data must be non-null here, because data.length() is called on it.
	for ( int j=0;j<data.length();j++ ) {
		char c=data.charAt(j);
		// && binds tighter than ||, so a backslash is always rejected. Control characters are
		// rejected except ESC, which starts character set escape sequences.
		if( (!DicomDataValidator.isEscape(c)) && DicomDataValidator.isDICOMControlCharacter(c) || c=='\\') {
			throw new InvalidDataException("Invalid Value for tag "+dicomTag+" VR SH: ["+c+"].");
		}
	}
}

/**
 * Return the VR-Type which this ValueRepresentation implements. For class ValueRepSH this is "SH".
 * @return String defining the VR of this class.
 */
public final String getValueRepresentation() {
	return "SH";
}

}
