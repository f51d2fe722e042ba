package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.CharacterClasses;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;

/**
 * <p>
 * CodeStringValue is used to store values represented by the VR "
 * <code>Code String (CS)</code>
 * ". Refer to the DICOM Standard, Part 5, Chapter 6.2 for a complete
 * explanation.
 * </p>
 */
public class CodeStringValue extends StringElement {

	/** The maximum number of characters used in a DICOM CS element. */
	private static final int MAX_LENGTH = 16;

	/**
	 * Creates an empty CodeStringValue.
	 * 
	 * @param dicomTag
	 *            DicomTag where this value is used. The DicomTag must include
	 *            the VR of this element.
	 */
	public CodeStringValue(final DicomTag dicomTag) {
		// Leaves the element without values.
		super(dicomTag);
	}

	/**
	 * Create a single value CodeStringValue object.
	 * 
	 * @param dicomTag
	 *            DicomTag for which this .CodeStringValue is used.
	 * @param singleValue
	 *            Content of the CodeStringValue.
	 * @throws InvalidDataException
	 *             if singleValue is not a valid DICOM CS String.
	 */
	public CodeStringValue(final DicomTag dicomTag, final String singleValue)
			throws InvalidDataException {
		super(dicomTag, singleValue);
	}

	/**
	 * Create a CS element with values.
	 * 
	 * @param dicomTag
	 *            DicomTag for which this value is used.
	 * @param values
	 *            Values for the CS element.
	 * @throws InvalidDataException
	 *             if values are not valid DICOM Strings.
	 */
	public CodeStringValue(final DicomTag dicomTag, final String[] values)
			throws InvalidDataException {
		// Multiple CS values come in as separate array entries. Each entry is checked on its own.
		super(dicomTag, values);
	}

	/**
	 * Return the value representation String ("CS").
	 * 
	 * @return The value representation String ("CS").
	 */
	@Override
	public final String getValueRepresentation() {
		return "CS";
	}

	/**
	 * Return the maximum size of CS element.
	 * 
	 * @return The maximum size of CS element.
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
		// Expects a non-null string. The check runs regardless of the validate flag.
		for (int index = 0; index < string.length(); index++) {
			// Allowed characters are uppercase letters, digits, space and underscore. Any other
			// character throws, e.g. "ct" fails on 'c'.
			if (CharacterClasses.isUpperCase(string.charAt(index))
					|| CharacterClasses.isDigit(string.charAt(index))
					|| (string.charAt(index) == ' ')
					|| (string.charAt(index) == '_'))
				continue;

			else if (!CharacterClasses.isUpperCase(string.charAt(index)))
				throw new InvalidDataException(this + ": Value for VR CS includes "
						+ "invalid lowercase character: '"
						+ string.charAt(index) + "'. VR CS must only contain "
						+ "UPPERCASE letters!");

			else
				throw new InvalidDataException(this + ": Value for VR CS includes "
						+ "invalid character: '" + string.charAt(index) + "'.");
		}
	}
}
