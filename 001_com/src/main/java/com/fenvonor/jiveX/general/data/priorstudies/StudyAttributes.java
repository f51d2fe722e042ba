/*
 * A value object that pairs one modality with one study description, where "*" is the fallback for
 * each field. It is serializable, and equals and hashCode compare both strings with null-aware
 * checks.
 */
package com.fenvonor.jiveX.general.data.priorstudies;

import com.fenvonor.tools.lang.StringTool;

import java.io.Serializable;

/**
 * An object, which contains a pair of modality and study description.
 */
public class StudyAttributes implements Serializable
{
	private static final long serialVersionUID = 201412231136L;

	private String modality;
	private String studyDescription;

	public StudyAttributes()
	{
		// "*" is the default for both fields when no values are given.
		this.modality = "*";
		this.studyDescription = "*";
	}

	public StudyAttributes(String modality, String studyDescription)
	{
		// Modality falls back to "*" whenever StringTool.isDefined rejects it. Description falls
		// back only when it is null, so an empty description is kept.
		this.modality = StringTool.isDefined(modality) ? modality : "*";
		this.studyDescription = studyDescription != null ? studyDescription : "*";
	}

	public StudyAttributes(StudyAttributes studyAttributes)
	{
		// Copies the source's values directly with no "*" fallback, so a null field set through a
		// setter stays null here too.
		this.modality = studyAttributes.getModality();
		this.studyDescription = studyAttributes.getStudyDescription();
	}

	public String getModality()
	{
		return modality;
	}

	public void setModality(String modality)
	{
		this.modality = modality;
	}

	public String getStudyDescription()
	{
		return studyDescription;
	}

	public void setStudyDescription(String studyDescription)
	{
		this.studyDescription = studyDescription;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((modality == null) ? 0 : modality.hashCode());
		result = prime * result + ((studyDescription == null) ? 0 : studyDescription.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		StudyAttributes other = (StudyAttributes) obj;
		if (modality == null)
		{
			if (other.modality != null)
				return false;
		}
		else if (!modality.equals(other.modality))
			return false;
		if (studyDescription == null)
		{
			if (other.studyDescription != null)
				return false;
		}
		else if (!studyDescription.equals(other.studyDescription))
			return false;
		return true;
	}

	@Override
	public String toString()
	{
		// Prints null fields as "null", for example "modality: CT, studyDescription: null".
		return "modality: " + modality + ", studyDescription: " + studyDescription;
	}

}
