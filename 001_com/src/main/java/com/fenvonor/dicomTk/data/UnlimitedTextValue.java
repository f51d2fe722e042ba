package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.UnsupportedDicomObjectException;
import com.fenvonor.dicomTk.codec.ExplicitVR;
import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.dicomTk.util.ByteArrayAccessor;

/**
 * <p>
 * UnlimitedTextValue is used to store values represented by the VR "
 * <code>Unlimited Text(UT)</code>
 * ". Refer to the DICOM Standard, Part 5, Chapter 6.2 for a complete
 * explanation.
 */
public class UnlimitedTextValue extends ValidatedStringValue {

	/** The maximum number of characters allowed in this element. */
	private static final int MAX_LENGTH = 2147483647;

	/**
	 * Creates an empty UnlimitedTextValue.
	 * 
	 * @param dicomTag
	 *            DicomTag where this value is used as a value. The DicomTag
	 *            must include the VR of this element!
	 */
	public UnlimitedTextValue(final DicomTag dicomTag) {
		super(dicomTag);
		splitValues = false;
		// specialVR marks UT for the long header form with reserved bytes.
		specialVR = true;
	}

	/**
	 * One element of String singleValue as value in the element represented by
	 * dicomTag.
	 * 
	 * @param dicomTag
	 *            DicomTag for which this value is used.
	 * @param singleValue
	 *            Content for the value in DicomTag.
	 * @throws InvalidDataException
	 *             if singleValue is not a valid DICOM String.
	 */
	public UnlimitedTextValue(final DicomTag dicomTag, final String singleValue)
			throws InvalidDataException {
		super(dicomTag, singleValue, false);
		splitValues = false;
		specialVR = true;
	}

	/**
	 * Return the String "UT" for UnlimitedTextValue.
	 * 
	 * @return The String "UT" for UnlimitedTextValue.
	 */
	@Override
	public final String getValueRepresentation() {
		return "UT";
	}

	/**
	 * Return the maximum length of UnlimitedTextValue.
	 * 
	 * @return The maximum length of UnlimitedTextValue.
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
			// Only the general character check. Backslashes are ordinary text in UT.
			checkCharacters(string);
		}
	}

	@Override
	public void readElement(ByteArrayAccessor source,
			TransferSyntax transferSyntax, int valueLength,
			CodecInformation dataset) throws UnsupportedDicomObjectException {
		/*
		 * For an explicit VR reader, the value length is read from the source
		 * instead of using the given length.
		 */
		lengthOfValues = valueLength;
		// For other transfer syntaxes the passed valueLength is used unchanged.
		if (transferSyntax instanceof ExplicitVR) {
			lengthOfValues = transferSyntax.getLength(source);
		}

		// A zero length returns before the superclass runs, so nothing is read from source.
		if (lengthOfValues == 0) {
			values = null;
			valueMultiplication = 0;
			return;
		}

		// UT is never split, so any non-empty value counts as exactly one.
		valueMultiplication = 1;
		super.readElement(source, transferSyntax, lengthOfValues, dataset);
	}
}
