package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.CharacterClasses;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.dict.DicomDictionary;

/**
 * <p>
 * AgeStringValue is used to store values represented by the VR "
 * <code>Age String (AS)</code>
 * ". Refer to the DICOM Standard, Part 5, Chapter 6.2 for a complete
 * explanation.
 * </p>
 */
public class AgeStringValue extends StringElement {

	/** The maximum number of characters which can be used in a AS value. */
	private static final int MAX_LENGTH = 4;

	/**
	 * Creates an empty AgeStringValue.
	 * 
	 * @param dicomTag
	 *            DicomTag for which this value is used.
	 */
	public AgeStringValue(final DicomTag dicomTag) {
		super(dicomTag);
	}

	/**
	 * Create an AgeStringValue.
	 * 
	 * 
	 * @param dicomTag
	 *            DicomTag for which this value is used.
	 * @param singleValue
	 *            Content of the AgeStringValue.
	 * @throws InvalidDataException
	 *             if singleValue is not a valid DICOM AS String.
	 */
	public AgeStringValue(final DicomTag dicomTag, final String singleValue)
			throws InvalidDataException {
		// Validation of singleValue runs in the superclass constructor, before the multiplicity is
		// set to 1.
		super(dicomTag, singleValue);
		valueMultiplication = 1;
	}

	/**
	 * Return the String "AS".
	 * 
	 * @return The String "AS".
	 */
	@Override
	public final String getValueRepresentation() {
		return "AS";
	}

	/**
	 * Return the maximum size of the String which can be stored in this value.
	 * 
	 * @return The maximum size of the String which can be stored in this value.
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
		// Null and empty strings are accepted, so an AS element may be empty.
		if (string == null || string.length() == 0) {
			return;
		}
		int no = Math.min(MAX_LENGTH, string.length());
		// Anything shorter than four characters is rejected, e.g. "18Y".
		if (no < MAX_LENGTH) {
			throw new InvalidDataException(
					"Invalid Value for tag "
							+ dicomTag
							+ " (VR AS): '"
							+ string
							+ "'.\nValue must consist of 3 digits and one of the characters D, W, M or Y.\nDICOM tag: "
							+ DicomDictionary.instance().searchElement(dicomTag)
									.getElementName() + " " + dicomTag);
		}
		// Only the first four characters are examined. The first three must be digits, the fourth
		// one of D, W, M, Y.
		for (int index = 0; index < no; index++) {
			if ((index < MAX_LENGTH - 1 && !CharacterClasses.isDigit(string.charAt(index)))
					|| (index == MAX_LENGTH - 1
					&& (string.charAt(index) != 'D')
					&& (string.charAt(index) != 'W')
					&& (string.charAt(index) != 'M')
					&& (string.charAt(index) != 'Y')))
				throw new InvalidDataException(
						"Invalid Value for tag "
								+ dicomTag
								+ " (VR AS): '"
								+ string
								+ "'.\nValue must consist of 3 digits and one of the characters D, W, M or Y.\nDICOM tag: "
								+ DicomDictionary.instance()
										.searchElement(dicomTag)
										.getElementName() + " " + dicomTag);
		}
	}
}
