package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.CharacterClasses;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;

/**
 * <p>
 * ApplicationEntityValue is used to store values represented by the VR
 * "<code>Application Entity (AE)</code>
 * ". Refer to the DICOM Standard, Part 5, Chapter 6.2 for a complete
 * explanation.
 * </p>
 */
public class ApplicationEntityValue extends StringElement {

	/** The maximum number of characters the String in this element can have. */
	private static final int MAX_LENGTH = 16;

	/**
	 * Creates an empty ApplicationEntityValue.
	 * 
	 * @param dicomTag
	 *            DicomTag that represents this value. DicomTag must represent
	 *            the VR for this value and must have length, group and element.
	 */
	public ApplicationEntityValue(final DicomTag dicomTag) {
		// Leaves the element without values.
		super(dicomTag);
	}

	/**
	 * Creates an ApplicationEntityValue.
	 * 
	 * @param dicomTag
	 *            DicomTag for which this ApplicationEntityValue will be used.
	 *            Must include length and the value representation!
	 * @param singleValue
	 *            Content for this ApplicationEntityValue.
	 * @throws InvalidDataException
	 *             if singleValue is not a valid DICOM AE String.
	 */
	public ApplicationEntityValue(final DicomTag dicomTag,
			final String singleValue) throws InvalidDataException {
		super(dicomTag, singleValue);
		// The multiplicity is set after super(), so the superclass constructor's own count is
		// overwritten with 1.
		valueMultiplication = 1;
	}

	/**
	 * Return the String "AE".
	 * 
	 * @return The String "AE"
	 */
	@Override
	public final String getValueRepresentation() {
		return "AE";
	}

	/**
	 * Return the maximum size for ApplicationEntityValue.
	 * 
	 * @return The maximum size for ApplicationEntityValue.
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
		// string must not be null. A value made only of spaces is rejected, e.g. "    ".
		if (string.trim().equals("")) {
			throw new InvalidDataException("Value for VR AE includes an empty "
					+ "String.");
		}

		for (int i = 0; i < string.length(); i++) {
			char thisChar = string.charAt(i);
			// A backslash would split the value in two, so it is rejected with its index.
			if (CharacterClasses.isBackslash(thisChar)) {
				throw new InvalidDataException(
						"Value for VR AE includes invalid backslash inserted at position '"
								+ i + "'.");
			}
			// Each character must be printable and must not be a control character.
			if (!CharacterClasses.isPrintable(thisChar)
					|| CharacterClasses.isControl(thisChar)) {
				throw new InvalidDataException(
						"Value for VR AE includes invalid control characters '"
								+ thisChar + "'.");
			}
		}
	}
}
