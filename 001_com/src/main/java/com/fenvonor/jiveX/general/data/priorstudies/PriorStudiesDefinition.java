/*
 * Holds the settings for loading prior studies: whether to load them, how many, a start date and a
 * date range kept as strings, whether to sort by date, and whether to include the last study, plus
 * a Vector of StudyAttributes (modality and description pairs). The wrapper-typed fields may be
 * null, and null is a value of its own in equals, hashCode and toString. clone builds a new object
 * with its own Vector, but the copied Vector holds the same StudyAttributes instances as the
 * original. equals and hashCode use the same seven fields, so objects that are equal also have
 * equal hash codes.
 */
package com.fenvonor.jiveX.general.data.priorstudies;

import com.fenvonor.tools.lang.CollectionUtil;

import java.io.Serializable;
import java.util.Vector;

/**
 * PriorStudy definition.  
 * Holds information on all prior studies in detail.  
 *
 */
public class PriorStudiesDefinition implements Serializable
{

	/**
	 * Fixed stream version; changing it makes instances serialized under the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 201412231134L;
	

	// List of all relevant StudyAttributes for the criterion 'StudyAttribute'
	private Vector<StudyAttributes> priorStudyAttributes = new Vector<StudyAttributes>();
		
	/**
	 * Null here is distinct from FALSE, zero or an empty string, and toString leaves out any field
	 * that is null.
	 */
	private Boolean loadPriorStudies = null;
	private Integer maxNumberOfStudies = null;
	private String startDate = null;
	private String dateRange = null;
	private Boolean sortStudiesByDate = null;
	/**
	 * Primitive flag: never null, defaults to false, and toString always prints it.
	 */
	private boolean loadIncludeLastStudy = false;
		
	/**
	 * copy internal data to new object.
	 * @return result
	 */
	@Override
	public PriorStudiesDefinition clone()
	{
		// The new instance starts with its own empty Vector, so adding to or removing from either
		// list does not affect the other.
		PriorStudiesDefinition psd = new PriorStudiesDefinition();
		psd.loadPriorStudies = loadPriorStudies;
		psd.maxNumberOfStudies = maxNumberOfStudies;
		psd.startDate = startDate;
		psd.dateRange = dateRange;
		psd.sortStudiesByDate = sortStudiesByDate;
		psd.loadIncludeLastStudy = loadIncludeLastStudy;
		// This needs priorStudyAttributes to be non-null. The elements are shared, so setModality
		// on an element shows in both objects.
		for (int i = 0; i < priorStudyAttributes.size(); i++)
		{
			psd.priorStudyAttributes.add(priorStudyAttributes.get(i));
		}
		
		return psd;
	}
	
	/**
	 * get load prior studies status
	 * @return result
	 */
	public Boolean getLoadPriorStudies()
	{
		return loadPriorStudies;
	}

	/**
	 * set load prior studies status
	 * @param loadPriorStudies
	 */
	public void setLoadPriorStudies(Boolean loadPriorStudies)
	{
		this.loadPriorStudies = loadPriorStudies;
	}

	/**
	 * get max number of studies
	 * @return result
	 */
	public Integer getMaxNumberOfStudies()
	{
		return maxNumberOfStudies;
	}

	/**
	 * set max number of studies
	 * @param maxNumberOfStudies
	 */
	public void setMaxNumberOfStudies(Integer maxNumberOfStudies)
	{
		this.maxNumberOfStudies = maxNumberOfStudies;
	}

	/**
	 * get start date
	 * @return result
	 */
	public String getStartDate()
	{
		return startDate;
	}

	/**
	 * set start date
	 * @param startDate
	 */
	public void setStartDate(String startDate)
	{
		this.startDate = startDate;
	}

	/**
	 * get date range
	 * @return result
	 */
	public String getDateRange()
	{
		return dateRange;
	}

	/**
	 * set date range
	 * @param dateRange
	 */
	public void setDateRange(String dateRange)
	{
		this.dateRange = dateRange;
	}

	/**
	 * Get list of StudyAttributes (modality + studyDescription).
	 * @return result
	 */
	public Vector<StudyAttributes> getPriorStudyAttributes()
	{
		// Returns the live Vector, so changes made by a caller alter this object's equals and
		// hashCode results.
		return priorStudyAttributes;
	}

	/**
	 * Set list of StudyAttributes (modality + studyDescription).
	 * @param priorStudyAttributes
	 */
	public void setPriorStudyAttributes(Vector<StudyAttributes> priorStudyAttributes)
	{
		// Keeps the given reference as it is, with no copy, so the caller and this object share
		// one list.
		this.priorStudyAttributes = priorStudyAttributes;
	}

	/**
	 * get sort situation.
	 * @return result
	 */
	public Boolean getSortStudiesByDate()
	{
		return sortStudiesByDate;
	}

	/**
	 * set sort situation.
	 * @param sortStudiesByDate
	 */
	public void setSortStudiesByDate(Boolean sortStudiesByDate)
	{
		this.sortStudiesByDate = sortStudiesByDate;
	}

	/**
	 * get loadIncludeLastStudies attribute
	 * @return true if last study should be included
	 */
	public boolean isLoadIncludeLastStudy()
	{
		return loadIncludeLastStudy;
	}

	/**
	 * set loadIncludeLastStudies attribute
	 * @param loadIncludeLastStudy
	 */
	public void setLoadIncludeLastStudy(boolean loadIncludeLastStudy)
	{
		this.loadIncludeLastStudy = loadIncludeLastStudy;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Each step multiplies the running result by 31 and adds the next field's hash, with null
		// counting as 0. Because of this, the order of the fields changes the result.
		result = prime * result + ((dateRange == null) ? 0 : dateRange.hashCode());
		result = prime * result + ((loadPriorStudies == null) ? 0 : loadPriorStudies.hashCode());
		result = prime * result + ((maxNumberOfStudies == null) ? 0 : maxNumberOfStudies.hashCode());
		result = prime * result + ((priorStudyAttributes == null) ? 0 : priorStudyAttributes.hashCode());
		result = prime * result + ((sortStudiesByDate == null) ? 0 : sortStudiesByDate.hashCode());
		result = prime * result + ((startDate == null) ? 0 : startDate.hashCode());
		// 1231 and 1237 are the values Boolean.hashCode gives for true and false.
		result = prime * result + (loadIncludeLastStudy ? 1231 : 1237);
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class match, so a subclass instance never equals a base instance, which keeps
		// equals symmetric.
		if (getClass() != obj.getClass())
			return false;
		PriorStudiesDefinition other = (PriorStudiesDefinition) obj;
		if (dateRange == null)
		{
			if (other.dateRange != null)
				return false;
		}
		else if (!dateRange.equals(other.dateRange))
			return false;
		if (loadPriorStudies == null)
		{
			if (other.loadPriorStudies != null)
				return false;
		}
		else if (!loadPriorStudies.equals(other.loadPriorStudies))
			return false;
		if (maxNumberOfStudies == null)
		{
			if (other.maxNumberOfStudies != null)
				return false;
		}
		else if (!maxNumberOfStudies.equals(other.maxNumberOfStudies))
			return false;
		// Vector.equals compares elements pairwise in order, so the same attributes in a different
		// order are not equal.
		if (priorStudyAttributes == null)
		{
			if (other.priorStudyAttributes != null)
				return false;
		}
		else if (!priorStudyAttributes.equals(other.priorStudyAttributes))
			return false;
		if (sortStudiesByDate == null)
		{
			if (other.sortStudiesByDate != null)
				return false;
		}
		else if (!sortStudiesByDate.equals(other.sortStudiesByDate))
			return false;
		if (startDate == null)
		{
			if (other.startDate != null)
				return false;
		}
		else if (!startDate.equals(other.startDate))
			return false;
		if (loadIncludeLastStudy != other.loadIncludeLastStudy)
			return false;
		return true;
	}

	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("PriorStudiesDefinition [");
		// The list is printed only when CollectionUtil.isNotEmpty accepts it, and it carries its
		// own trailing ", ".
		if (CollectionUtil.isNotEmpty(priorStudyAttributes))
		{
			builder.append("priorStudyAttributes=");
			builder.append(priorStudyAttributes);
			builder.append(", ");
		}
		if (loadPriorStudies != null)
		{
			builder.append("loadPriorStudies=");
			builder.append(loadPriorStudies);
		}
		// Each field after loadPriorStudies brings its own leading ", ". With loadPriorStudies
		// null and the limit set to 5, the output starts "PriorStudiesDefinition [,
		// maxNumberOfStudies=5".
		if (maxNumberOfStudies != null)
		{
			builder.append(", maxNumberOfStudies=");
			builder.append(maxNumberOfStudies);
		}
		if (startDate != null)
		{
			builder.append(", startDate=");
			builder.append(startDate);
		}
		if (dateRange != null)
		{
			builder.append(", dateRange=");
			builder.append(dateRange);
		}
		if (sortStudiesByDate != null)
		{
			builder.append(", sortStudiesByDate=");
			builder.append(sortStudiesByDate);
		}
		builder.append(", loadIncludeLastStudy=");
		builder.append(loadIncludeLastStudy);
		builder.append("]");
		return builder.toString();
	}
	
}
