package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;

/**
 * <p>
 * ShortTextValue is used to store values represented by the VR "
 * <code>Short Text(ST)</code>
 * ". Refer to the DICOM Standard, Part 5, Chapter 6.2 for a complete
 * explanation.
 * </p>
 */
public class ShortTextValue extends ValidatedStringValue {

	/** The maximum number of characters allowed in this element. */
	private static final int MAX_LENGTH = 1024;

	/**
	 * Creates an empty ShortTextValue.
	 * 
	 * @param dicomTag
	 *            DicomTag where this value is used as value. DicomTag must
	 *            include the VR of this element!
	 */
	public ShortTextValue(final DicomTag dicomTag) {
		super(dicomTag);
		// ST always holds one value, and a backslash is ordinary text here, so the string must not
		// be split.
		splitValues = false;
	}

	/**
	 * Creates a simple ShortTextValue.
	 * 
	 * @param dicomTag
	 *            DicomTag for which this value is used.
	 * @param singleValue
	 *            Content of this value.
	 * @throws InvalidDataException
	 *             if value is not a valid DICOM String.
	 */
	public ShortTextValue(final DicomTag dicomTag, final String singleValue)
			throws InvalidDataException {
		// splitValues is set again after super(), so both constructors leave the element in the
		// same state.
		super(dicomTag, singleValue, false);
		splitValues = false;
	}

	/**
	 * Return the String "ST" for this element.
	 * 
	 * @return The String "ST" for this element.
	 */
	@Override
	public final String getValueRepresentation() {
		return "ST";
	}

	/**
	 * Return the maximum size of a ST element.
	 * 
	 * @return The maximum size of a ST element.
	 * @see #MAX_LENGTH
	 */
	@Override
	public int getMaxLength() {
		return MAX_LENGTH;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.fenvonor.dicomTk.data.StringElement#checkValue(java.lang.String)
	 */
	@Override
	public void checkValue(final String string) throws InvalidDataException {
		/*
		 * Check, if string contains illegal characters.
		 */
		if (validate) {
			// Only the general character check applies. Unlike SH, backslashes and control
			// characters are not rejected here.
			checkCharacters(string);
		}
	}
}
