package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.UnsupportedDicomObjectException;
import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.dicomTk.util.ByteArrayAccessor;

/**
 * <p>
 * A UniversalResourceValue contains strings which represent a Universal
 * Resource Identifier (URI)/Universal Resource Locator (URL).
 * </p>
 * 
 * Chapter 6.2 of the DICOM Standard, Part 5 explains the format of the UR VR.
 * <p>
 * Encoding rules for UR values demand special treatment:
 * <ul>
 * <li>leading spaces are significant</li>
 * <li>trailing spaces are not significant</li>
 * </ul>
 */
public class UniversalResourceValue extends ValidatedStringValue {

	/** The maximum String length allowed in this DICOM element. */
	private static final int MAX_LENGTH = 2147483647;

	/**
	 * Letters, digits, the URI reserved and unreserved marks, and '%' for percent-encoding. A
	 * space is not listed. It is allowed only at the end, in checkValue.
	 */
	private static final String ALLOWED_CHARS = "_-!.~'()*,;:$&+=?/#@"
			+ "%0123456789abcdefghijklmnopqrstuvwxyz"
			+ "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	/**
	 * Creates a simple UniversalResourceValue.
	 * 
	 * @param dicomTag
	 *            Tag in which this value will be used.
	 * @param singleValue
	 *            Value.
	 * 
	 * @throws InvalidDataException
	 *             if singleValue is not a valid URI.
	 */
	public UniversalResourceValue(final DicomTag dicomTag,
			final String singleValue) throws InvalidDataException {
		super(dicomTag, singleValue, false);
		splitValues = false;
		// specialVR selects the long header form that readLength expects.
		specialVR = true;
	}

	/**
	 * Creates an empty UniversalResourceValue.
	 * 
	 * @param dicomTag
	 *            DicomTag where this value is used as a value. DicomTag must be
	 *            set with the correct value representation.
	 */
	public UniversalResourceValue(final DicomTag dicomTag) {
		super(dicomTag);
		splitValues = false;
		specialVR = true;
	}

	/**
	 * Return the String "UR" which is the value representation of UniversalResourceValues.
	 * 
	 * @return The String "UR" which is the value representation of UniversalResourceValues.
	 */
	@Override
	public final String getValueRepresentation() {
		return ValueRepresentation.UR.name();
	}

	/**
	 * Return the maximum length of this DICOM element.
	 * 
	 * @return The maximum length of this DICOM element.
	 */
	@Override
	public int getMaxLength() {
		return MAX_LENGTH;
	}

	@Override
	public int readLength(final ByteArrayAccessor data, TransferSyntax tSyntax) throws UnsupportedDicomObjectException {
		// The reserved bytes come before the length field and must be consumed first.
		tSyntax.skip2BytesIfExplicitVR(data);
		return tSyntax.getLength(data);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.fenvonor.dicomTk.data.StringElement#checkValue(java.lang.String)
	 */
	@Override
	public void checkValue(final String string) throws InvalidDataException {
		// With validation off, no character is checked at all.
		if (!validate) {
			return;
		}
		char[] allowed = ALLOWED_CHARS.toCharArray();

		// A null string passes.
		if (string != null) {
			for (int index = 0; index < string.length(); index++) {
				char thisChar = string.charAt(index);
				if (thisChar == ' ') {
					System.out.println("");
				}

				// only a trailing space is accepted besides the allowed characters
				if (isAllowedChar(allowed, thisChar)
						|| (thisChar == ' ' && index == string.length() - 1)) {
					continue;
				}

				throw new InvalidDataException(
						"Value includes an invalid character ["
								+ string.charAt(index) + "] at position: "
								+ index);
			}
		}
	}

	private static boolean isAllowedChar(final char[] allowed,
			final char thisChar) {
		// Whitespace is rejected before the table lookup, so the trailing-space case is handled
		// only by the caller.
		if (!Character.isWhitespace(thisChar)) {
			for (char allowedChar : allowed) {
				if (allowedChar == thisChar) {
					return true;
				}
			}
		}
		return false;
	}
}
