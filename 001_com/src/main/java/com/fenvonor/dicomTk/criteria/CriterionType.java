package com.fenvonor.dicomTk.criteria;

/**
 * type of criterion whether it is a hangingProtocol selection criterion or an demo folder selection criterion.<br>
 */
public enum CriterionType {
	HP_SELECTION("HPSelection"), HP_SERIES("HPSeries"), DEMO_FOLDER("DemoFolder"), AUTO_ROUTING("AutoRouting"), AUTO_DELETE("AutoDelete"),
	FILING_PLAN("FilingPlan"), TIMESERIES_FILTER("TimeSeriesFilter"), TIMESERIES_SORT("TimeSeriesSort");
	
	private String label;

	CriterionType(String label) {
		this.label = label;
	}

	/**
	 * Returns the label, which fromLabel reads back.
	 */
	@Override
	public String toString() {
		return this.label;
	}
	
	/**
	 *  Returns the Criterion type that suits the given type name. 
	 * @param label - String with the name of the desired type.
	 * @return The CriterionType fitting the string.
	 */
	public static CriterionType fromLabel(final String label) {
		// Compares labels ignoring case, so "hpselection" gives HP_SELECTION. An unknown or null
		// label falls through and returns null.
		for (CriterionType ctype : CriterionType.values())
			if (ctype.toString().equalsIgnoreCase(label)) return ctype;
		return null;
	}
	
	/**
	 * Shows, if this criterion is a HP_Selection criterion.
	 * @return true, if this element is a HP_Selection criterion.
	 */
	public boolean isHpSelection() {
		return this.equals(HP_SELECTION);
	}
		
}
