package com.fenvonor.dicomTk.util.anonymize;

import com.fenvonor.dicomTk.sequence.reference.DicomTagPath;

/**
 * This class is used as data container to configure the anonymizer to generate a hash.
 */
public class AnonymizerCreateHashConfig
{

	private final DicomTagPath dicomTag;

	private final String algorithm;

	private final int length;

	/**
	 * constructor for the data container.
	 * 
	 * @param dicomTag
	 *            the path of the tag to be modified.
	 * @param algorithm
	 *            the algorithm to be used.
	 * @param length
	 *            the size of the hash.
	 */
	public AnonymizerCreateHashConfig(
		final DicomTagPath dicomTag,
		final String algorithm,
		final int length)
	{
		super();
		// Values are stored without checks, so a null tag or algorithm or a non-positive length is
		// kept as given.
		this.algorithm = algorithm;
		this.dicomTag = dicomTag;
		this.length = length;
	}

	/**
	 * @return the path referencing the Dicom field to be modified.
	 */
	public DicomTagPath getDicomTag()
	{
		return dicomTag;
	}

	/**
	 * @return the algorithm to be used.
	 */
	public String getAlgorithm()
	{
		return algorithm;
	}

	/**
	 * @return the size of the hash value.
	 */
	public int getLength()
	{
		return length;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		// For length 8 this yields "<tag> -> Algorithm: <algorithm> (Hash size: 8)".
		final StringBuffer sb = new StringBuffer();
		sb.append(dicomTag);
		sb.append(" -> Algorithm: ");
		sb.append(algorithm);
		sb.append(" (Hash size: ");
		sb.append(length);
		sb.append(")");
		return sb.toString();
	}

}
