package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.UnsupportedDicomObjectException;
import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.dicomTk.util.ByteArrayAccessor;

/**
 * <p>
 * UnlimitedCharacterValue is used to store values represented by the VR
 * "<code>Unlimited Characters(UC)</code>
 * ". Refer to the DICOM Standard, Part 5, Chapter 6.2 for a more complete
 * explanation.
 */
public class UnlimitedCharactersValue extends ValidatedStringValue {

	/** The maximum number of characters the string of this class can contain. */
	private static final int MAX_LENGTH = 2147483647;

	/**
	 * Creates an empty UnlimitedCharactersValue.
	 * 
	 * @param dicomTag
	 *            DicomTag for which this value is used as value. DicomTag must
	 *            include the VR of this element!
	 */
	public UnlimitedCharactersValue(final DicomTag dicomTag) {
		super(dicomTag);
		// Both constructors set the same flags, so an empty element and a filled one are encoded
		// the same way.
		splitValues = false;
		// UC uses the long header form with reserved bytes, which readLength below depends on.
		specialVR = true;
	}

	/**
	 * Creates a simple UnlimitedCharactersValue.
	 * 
	 * @param dicomTag
	 *            DicomTag where this value is used.
	 * @param singleValue
	 *            Content of this value.
	 * @throws InvalidDataException
	 *             if value is not a valid DICOM String.
	 */
	public UnlimitedCharactersValue(final DicomTag dicomTag,
			final String singleValue) throws InvalidDataException {
		super(dicomTag, singleValue, false);
		splitValues = false;
		specialVR = true;
	}

	/**
	 * Return a String with the value representation "UC" of this value.
	 * 
	 * @return A String with the value representation "UC" of this value.
	 */
	@Override
	public final String getValueRepresentation() {
		return ValueRepresentation.UC.name();
	}

	/**
	 * Return the maximum length of this value.
	 * 
	 * @return The maximum length of this value.
	 */
	@Override
	public int getMaxLength() {
		return MAX_LENGTH;
	}

	@Override
	public int readLength(final ByteArrayAccessor data, TransferSyntax tSyntax) throws UnsupportedDicomObjectException {
		// The two reserved bytes after the VR must be skipped first. Otherwise they would be read
		// as part of the length.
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
	public void checkValue(String value) throws InvalidDataException {
		/*
		 * Check, if string contains illegal characters.
		 */
		if (validate) {
			// Nothing is checked when validate is off.
			checkCharacters(value);
		}
	}
}
