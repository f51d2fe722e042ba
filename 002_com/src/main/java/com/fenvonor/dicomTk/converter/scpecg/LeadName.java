package com.fenvonor.dicomTk.converter.scpecg;

/**
 * The coded name of an ECG lead: the lead's short name (e.g. "V1") and the code that stands for
 * it in a DICOM waveform channel source (value, meaning, coding scheme designator and version).
 */
public class LeadName
{
	private final String name;
	private final String value;
	private final String meaning;
	private final String codingSchemeDesignator;
	private final String codingSchemeVersion;

	public LeadName(String name, String value, String meaning, String codingSchemeDesignator,
			String codingSchemeVersion)
	{
		this.name = name;
		this.value = value;
		this.meaning = meaning;
		this.codingSchemeDesignator = codingSchemeDesignator;
		this.codingSchemeVersion = codingSchemeVersion;
	}

	public String getValue()
	{
		return value;
	}

	public String getMeaning()
	{
		return meaning;
	}

	public String getCodingSchemeDesignator()
	{
		return codingSchemeDesignator;
	}

	public String getCodingSchemeVersion()
	{
		return codingSchemeVersion;
	}

	@Override
	public String toString()
	{
		return name + " (" + codingSchemeDesignator + " " + value + ", " + meaning + ")";
	}
}
