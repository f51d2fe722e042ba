package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.CharacterClasses;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;

/**
 * <p>
 * ShortStringValue is used to store values represented by the VR
 * "<code>Short String (SH)</code>". Refer to the DICOM Standard, Part 5,
 * Chapter 6.2 for a complete explanation.
 */
public class ShortStringValue extends ValidatedStringValue {

	/** The maximum number of characters a SH string can contain. */
	private static final int MAX_LENGTH = 16;

	/**
	 * Creates a new instance of ShortStringValue.
	 * 
	 * @param dicomTag
	 *            DicomTag to which the value represents.
	 */
	public ShortStringValue(final DicomTag dicomTag) {
		// Leaves the element without values.
		super(dicomTag);
	}

	/**
	 * Creates a new instance of ShortStringValue.
	 * 
	 * @param dicomTag
	 *            DicomTag to which the value represents.
	 * @param singleValue
	 *            Value for this ShortStringValue.
	 * @throws InvalidDataException
	 *             if value is not a valid DICOM SH String
	 */
	public ShortStringValue(final DicomTag dicomTag, final String singleValue)
			throws InvalidDataException {
		// Validation of singleValue happens in the superclass constructor.
		super(dicomTag, singleValue);
	}

	/**
	 * Creates a new instance of ShortStringValue.
	 * 
	 * @param dicomTag
	 *            DicomTag to which the value represents.
	 * @param values
	 *            Values for this ShortStringValue.
	 * @throws InvalidDataException
	 *             if the values are not valid DICOM SH Strings
	 */
	public ShortStringValue(final DicomTag dicomTag, final String[] values)
			throws InvalidDataException {
		super(dicomTag, values);
	}

	/**
	 * Return the maximum size of a SH element.
	 * 
	 * @return The maximum size of a SH element.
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
	public void checkValue(final String value) throws InvalidDataException {
		/*
		 * Check, if string contains illegal characters.
		 */
		if (validate) {
			checkCharacters(value);
		}
		// Expects a non-null value. The loop runs whether or not validate is set.
		for (int index = 0; index < value.length(); index++) {
			char v = value.charAt(index);
			// control characters other than escape are not allowed
			if (!CharacterClasses.isEscape(v) && CharacterClasses.isControl(v)) {
				throw new InvalidDataException("Invalid Value for tag "
						+ this.dicomTag + " VR SH: [" + v + "].");
			} else if (v == '\\') {
				// A backslash separates values. Multiple SH values come through the String[]
				// constructor, never inside one string.
				throw new InvalidDataException("Invalid Value for tag "
						+ this.dicomTag + " VR SH: [" + v + "].");
			}
		}
	}

	/**
	 * Return the String "SH" representing the valuerepresentation of this
	 * Element.
	 * 
	 * @see ValueRepresentation
	 * @return The String "SH" representing the valuerepresentation of this
	 *         Element.
	 */
	@Override
	public final String getValueRepresentation() {
		return "SH";
	}
}
