package com.fenvonor.dicomTk.criteria;

/**
 * Intended use of a criterion, identified by its config name.
 * Hint: entries must be disjoint
 *
 */
public enum CriterionType {

    /**
     * Config names must stay distinct ignoring case, because getType returns the first
     * case-insensitive match.
     */
    HP_SELECTION     ("HPSelection"),
    HP_SERIES        ("HPSeries"),
    DEMO_FOLDER      ("DemoFolder"),
    AUTO_ROUTING     ("AutoRouting"),
    AUTO_DELETE      ("AutoDelete"),
    FILING_PLAN      ("FilingPlan"),
	TIMESERIES_FILTER("TimeSeriesFilter"),
    TIMESERIES_SORT  ("TimeSeriesSort");

	// config name of the type
	private String name;

	CriterionType(final String name) {
		this.name = name; // No tricks by string to force capitalization
	}

    @Override
	public String toString() {
		return name;
	}
    
    /**
     * Matching ignores case. Unknown or null names return null rather than throwing, so callers
     * must check the result.
     */
    public static CriterionType getType(String configName) {
    	for( CriterionType t : CriterionType.values() ) {
    		if( t.toString().equalsIgnoreCase(configName) ) {
    			return t;
    		}
    	}
    	// not found
    	return null;
    }
    
    public boolean isIntendedForHPSelection() {
    	return equals(HP_SELECTION);
    }
    
}
