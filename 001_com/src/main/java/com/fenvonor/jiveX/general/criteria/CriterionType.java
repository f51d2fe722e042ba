package com.fenvonor.jiveX.general.criteria;

 /**
 * Enumeration to indicate the build of a criterion
 */
public enum CriterionType
{
	/** Indicates selection */
	HP_SELECTION("HPSelection"),
	/** Indicates series */
	HP_SERIES("HPSeries"),
	/** Indicates demo folder */
	DEMO_FOLDER("DemoFolder"),
	/** Internal indicator used for routing */
	AUTO_ROUTING("AutoRouting"),
	/** Internal indicator used for deletion */
	AUTO_DELETE("AutoDelete"),
	/** Indicates filing plan */
	FILING_PLAN("FilingPlan");

	/** The name of the type as string value */
	private String name;

	/**
	 * Creates an instance of the type of
	 * a criterion from a given string
	 * name.
	 * 
	 * @param s The string value to create the
	 * type from
	 */
	private CriterionType(String s)
	{
		// This display name, not the constant name, is what toString returns and getType matches.
		name = s;
	}

	/**
	 * Returns a human readable form of this
	 * criterion type.
	 */
	@Override
	public String toString()
	{        
		return name;
	}

	/**
	 * Used to get the {@link CriterionType} by providing a string value.
	 * 
	 * @param typeString The string value, which represents the criterion type
	 * @return The CriterionType which fits the string, null if none fits.
	 */
	public static CriterionType getType(String typeString)
	{


		for (CriterionType type : CriterionType.values())
		{
			// The match ignores case but uses the display name. "hpselection" gives HP_SELECTION,
			// while "HP_SELECTION" matches nothing.
			if (type.toString().equalsIgnoreCase(typeString)) return type;
		}
		// Null or unknown input gives null, not an exception.
		return null;
	}
	
	
	/**
	 * Evaluates whether this criterion type if build for HP selection 
	 * 
	 * @return true if build for HPSelection, false otherwise
	 */
	public boolean isIntendedForHPSelection()
	{
		// Only HP_SELECTION qualifies; HP_SERIES returns false.
		if (this.equals(CriterionType.HP_SELECTION))
		{
			return true;
		}
		
		return false;
	}
}
