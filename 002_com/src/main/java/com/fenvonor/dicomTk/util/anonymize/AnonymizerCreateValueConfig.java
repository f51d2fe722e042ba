package com.fenvonor.dicomTk.util.anonymize;

import com.fenvonor.dicomTk.sequence.reference.DicomTagPath;

/**
 * This data class is used to configure the anonymizer to generate a static value.
 */
public class AnonymizerCreateValueConfig
{

	private final DicomTagPath dicomTag;

	private final String value;

	/**
	 * constructor of the configuration data container class.
	 * 
	 * @param dicomTag
	 *            the path referencing the Dicom field to be modified.
	 * @param value
	 *            the value used for the replacement
	 */
	public AnonymizerCreateValueConfig(final DicomTagPath dicomTag, final String value)
	{
		super();
		// Values are stored without checks; a null value is kept as given.
		this.dicomTag = dicomTag;
		this.value = value;
	}

	/**
	 * @return the path representing the field to be changed by the anonymizer.
	 */
	public DicomTagPath getDicomTag()
	{
		return dicomTag;
	}

	/**
	 * @return the value to be used for the replacement.
	 */
	public String getValue()
	{
		return value;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		// A null value prints as "null", because StringBuffer appends null that way.
		final StringBuffer sb = new StringBuffer();
		sb.append(dicomTag);
		sb.append(" -> value: ");
		sb.append(value);
		return sb.toString();
	}
}
