/*
 * Decides whether a date in value1 falls on or after a reference point, found by stepping back
 * from the current time by a span parsed from value2, such as "3 days" or "2h". evaluate parses
 * the span with a regex and reduces the unit to one of five tags. It then moves a Calendar
 * backwards and, for year, month and day spans, truncates it to midnight. value1 may be a date
 * string or a Calendar; any other type yields false.
 */
package com.fenvonor.jiveX.general.operator;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NotOlderThanOperator implements Operator {

	/**
	 * @throws IllegalArgumentException if the time span of value2 could not be parsed
	 * @see com.fenvonor.jiveX.general.operator.Operator#evaluate(java.lang.Object, java.lang.Object)
	 */
	@Override
	public boolean evaluate(Object value1, Object value2) {
		
		try {
			// A null span yields false, while a span that is not a string throws.
			if ( value2 == null ) {
				return false;
			}
		} catch (IllegalArgumentException e){
			throw e;
		}
		
		try {
			if ( ! (value2 instanceof String )){
				throw new IllegalArgumentException("time span must be defined as string");
			}
		} catch (IllegalArgumentException e) {
			throw e;
		}
		
		String timeSpan =  (String)value2;
		
		List<String> tags = Arrays.asList("y", "m", "d", "h", "min");

		// The whole lowercased span must match: digits, optional whitespace, then a unit in short
		// or long form. So "10 mins" and "1year" pass, while "1 week" is rejected.
		Pattern p1 = Pattern.compile("(\\d+)\\s*(y(?:ear(?:s)?)?|m(?:onth(?:s)?)?|d(?:ay(?:s)?)?|h(?:our(?:s)?)?|min(?:s)?)");
		Matcher m1 = p1.matcher(timeSpan.toLowerCase());
		
		try {
			
			if (!m1.matches()) {
				throw new IllegalArgumentException("Can't parse time span definition: " + timeSpan);
			}

		} catch (IllegalArgumentException e) {
			throw e;
		}

		// The amount is negated so the adds below move into the past, with "3 days" giving -3. It
		// is used for every unit.
		int daysBack = -Integer.parseInt(m1.group(1));
		String tagDefinition = m1.group(2);
		
		String  tag;
		
		// This is checked before taking the first letter, because "min" and "month" both start
		// with "m".
		if (tagDefinition.startsWith("min")) {
			tag = "min";
		} else {
			tag = tagDefinition.substring(0,1);
		}
		
		Calendar ref = Calendar.getInstance();
		
		try {
		
			switch (tags.indexOf(tag)) {
			
			case 0 : // "y":
	
					ref.add(Calendar.YEAR, daysBack);
					setToMidnight(ref);
					break;
	
			case 1 : // "m":
	
					ref.add(Calendar.MONTH, daysBack);
					setToMidnight(ref);
					break;
	
			case 2 : // "d":
	
					ref.add(Calendar.DAY_OF_MONTH, daysBack);
					// This is the same midnight truncation as setToMidnight, written out inline.
					ref.set(Calendar.HOUR_OF_DAY, 0);
					ref.set(Calendar.MINUTE, 0);
					ref.set(Calendar.SECOND, 0);
					ref.set(Calendar.MILLISECOND, 0);
					break;
	
			case 3 : // "h":
	
					ref.add(Calendar.HOUR_OF_DAY, daysBack);
					// Hour and minute spans keep the current seconds; only the milliseconds are
					// cleared.
					ref.set(Calendar.MILLISECOND, 0);
					break;
					
			case 4 : // "min":

					ref.add(Calendar.MINUTE, daysBack);
					ref.set(Calendar.MILLISECOND, 0);
					break;
			
			default: break;
			}
		} catch (IllegalArgumentException e) {
			throw e;
		}

		
		if (value1 instanceof String) {
			
			// Only the leading yyyy-mm-dd or yyyymmdd digits are read, and any trailing time is
			// ignored.
			Pattern p2 = Pattern.compile("(\\d{4})(?:-)?(\\d{2})(?:-)?(\\d{2}).*");
			
			String referenceString = (String)value1;

			Matcher m2 = p2.matcher(referenceString);
			try {
				if (!m2.matches()) {
					throw new IllegalArgumentException("Date expected in ISO format. Can't parse date: " + referenceString);
				}
			} catch (IllegalArgumentException e) {
				throw e;
			}
			Integer year = Integer.valueOf(m2.group(1));
			Integer month = Integer.valueOf(m2.group(2));
			Integer day = Integer.valueOf(m2.group(3));
			
			Calendar referenceDate = Calendar.getInstance();
			try {
				// clear() zeroes all time fields, so the date compares as midnight of that day;
				// Calendar months are 0-based, hence month - 1.
				referenceDate.clear();
				referenceDate.set(year, month - 1, day);
				
				// With span "3 days", a date exactly three days back sits at midnight just like
				// ref, so it passes through the >= test.
				return (referenceDate.compareTo(ref) >= 0);
			} catch (IllegalArgumentException e) {
				throw e;
			}
		} else if ((value1 instanceof Calendar) && (value2 instanceof String)) {
			

			Calendar referenceDate = (Calendar)value1;
			
			try {
				// A Calendar keeps its own time of day, so against a day span one from the
				// boundary day still passes, but against an hour span it can fail.
				return (referenceDate.compareTo(ref)>=0);
			} catch (IllegalArgumentException e) {
				throw e;
			}
		}

		return false;
	}
	
	private void setToMidnight (Calendar c) {
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
	}


	/**
	 * @see com.fenvonor.jiveX.general.operator.Operator#getOperatorName()
	 */
	@Override
	public Operations getOperatorName() {
		return Operations.NOT_OLDER_THAN;
	}

}
