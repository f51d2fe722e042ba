/*
 * Names the time modes the rules compare against. The values set collects all six names so a mode
 * string can be checked for membership.
 */
package com.fenvonor.tools.time;

import java.util.HashSet;
import java.util.Set;

public class TimeRuleConstants {

	public static final String TIME = "time";
	public static final String DAY = "day";
	public static final String DAY_OF_WEEK = "day_of_week";
	public static final String MONTH = "month";
	public static final String WEEK = "week";
	public static final String HOUR = "hour";


	/**
	 * The set is public and mutable, and the static block fills it when the class loads.
	 */
	public static Set values = new HashSet();

	
	static {
		values.add(TIME);
		values.add(DAY);
		values.add(DAY_OF_WEEK);
		values.add(MONTH);
		values.add(WEEK);
		values.add(HOUR);
	}

}
