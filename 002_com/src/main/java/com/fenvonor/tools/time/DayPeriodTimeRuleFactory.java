package com.fenvonor.tools.time;

import com.fenvonor.tools.config.main.ConfigurationException;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

/**
 * Factory(PseudoFactory) to create DayPeriodTimeRules
 */
public class DayPeriodTimeRuleFactory {

    /**
     * Creates a DayPeriodTimeRule
     * @param dayPeriods List of time definitions
     * @return List of DayPeriodTimeRule
     * @throws ConfigurationException
     */
	public static List<DayPeriodTimeRule> createDayPeriodTimeRules(Collection<String> dayPeriods) throws ConfigurationException {
		Vector<DayPeriodTimeRule> returnVector = new Vector<DayPeriodTimeRule>();
		int s;
		int e;
        for (String period : dayPeriods) {
            // Colons and underscores are removed, so "08:30-17_00" becomes "0830-1700", which is
            // then split at the first '-'.
            period = period.replaceAll(":", "");
            period = period.replaceAll("_", "");
            s = getInt(period.substring(0, period.indexOf('-')));
            e = getInt(period.substring(period.indexOf('-')+1));
            returnVector.add(new DayPeriodTimeRule(s, e));
        }
        return returnVector;
	}

	/**
     * Creates a DayPeriodTimeRule
     * @param dayPeriods comma seperated list of time definitions
     * @return List of DayPeriodTimeRule
     * @throws ConfigurationException
     */
	public static List<DayPeriodTimeRule> createDayPeriodTimeRules(String dayPeriods) throws ConfigurationException {
        // Whitespace around each entry is removed, so " 0830-1700" is read as "0830-1700".
        String[] split = dayPeriods.trim().split("\\s*,\\s*");

        return createDayPeriodTimeRules(Arrays.asList(split));
	}

	/**
	 * Convert a hhmm (or hmm) string to minute of day
	 * @param str
	 * @return minutes of day
	 * @throws ConfigurationException
	 */
	private static int getInt(String str) throws ConfigurationException {
	    // Only 3 or 4 digits are accepted. "830" is padded to "0830", giving 8*60+30 = 510, and
	    // non-digits throw a ConfigurationException.
	    if (str.length() < 3 || str.length() > 4) {
	        throw new ConfigurationException("Invalid time period configuration: " + str);
	    }
	    if (str.length() == 3) {
	        str = "0" + str;
	    }
	    try {
	        return Integer.parseInt(str.substring(0, 2))*60 + Integer.parseInt(str.substring(2));
	    } catch (NumberFormatException e) {
	        throw new ConfigurationException("Invalid time period configuration: " + str);
	    }
	}
}
