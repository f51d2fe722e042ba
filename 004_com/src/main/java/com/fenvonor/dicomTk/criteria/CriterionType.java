/*
 * Lists the criterion kinds, each of which toString prints as its label text.
 */
package com.fenvonor.dicomTk.criteria;

public enum CriterionType
{
	HP_SELECTION("HPSelection"), 
	HP_SERIES("HPSeries"), 
	DEMO_FOLDER("DemoFolder"),
	AUTO_ROUTING("AutoRouting"),
	AUTO_DELETE("AutoDelete"),
	FILING_PLAN("FilingPlan"),
	TIMESERIES_FILTER("TimeSeriesFilter"),
	TIMESERIES_SORT("TimeSeriesSort");
	
	private String label;
	
	CriterionType(String label)
	{
		this.label = label;
	}
	
	public String toString()
	{
		return label;
	}
	
	/**
	 * Matches labels ignoring case, e.g. "hpseries" gives HP_SERIES; an unknown or null label
	 * returns null.
	 */
	public static CriterionType fromLabel(String label)
	{
		for (CriterionType type : CriterionType.values())
		{
			if (type.toString().equalsIgnoreCase(label))
				return type;
		}
		return null;
	}

	public boolean isHpSelection() {
		return equals(HP_SELECTION);
	}
	
}
