package com.fenvonor.dicomTk.util.anonymize;

import com.fenvonor.dicomTk.sequence.reference.DicomTagPath;

/**
 * Configuration class for the ID creation.
 */
public class AnonymizerCreateIDConfig
{

	private final DicomTagPath dicomTag;

	private final int maxLength;

	private final boolean uuid;

	/**
	 * @param maxLength
	 *            The maximum length of the generated ID.
	 */
	public AnonymizerCreateIDConfig(final DicomTagPath dcmTag, final int maxLength)
	{
		// Defaults to no UUID.
		this(dcmTag, maxLength, false);
	}

	/**
	 * @param maxLength
	 *            The maximum length of the generated ID.
	 * @param uuid
	 *            whether a UUID is to be used.
	 */
	public AnonymizerCreateIDConfig(final DicomTagPath dcmTag, final int maxLength,
			final boolean uuid)
	{
		// Values are stored without checks, so maxLength may be zero or negative.
		dicomTag = dcmTag;
		this.maxLength = maxLength;
		this.uuid = uuid;
	}

	/**
	 * @return the path referencing the DICOM field which should be replaced by the
	 *         anonymizer.
	 */
	public DicomTagPath getDicomTag()
	{
		return dicomTag;
	}

	/**
	 * @return the maximum length of the replaced DICOM tag.
	 */
	public int getLength()
	{
		// Returns maxLength; the getter name differs from the field.
		return maxLength;
	}

	/**
	 * @return whether a UUID is to be used
	 */
	public boolean isUuid()
	{
		return uuid;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		// For maxLength 16 this yields "<tag> -> maximum length: 16; uuid: false".
		final StringBuilder sb = new StringBuilder();
		sb.append(dicomTag);
		sb.append(" -> maximum length: ");
		sb.append(maxLength);
		sb.append("; uuid: ");
		sb.append(Boolean.toString(uuid));

		return sb.toString();
	}
}
