package com.fenvonor.jiveX.general.operator;

/**
 * Operator implementation to return <code>true</code> if first attribute ("lessThan") 
 * is less than expected ("greaterThan")
 * <p>
 * If strings are used the first one is "less than" if it is alphabetically less
 * than the expected string. Ignores case.
 */
public class LessThanIgnoreCaseOperator implements Operator {

	@Override
	public boolean evaluate(Object value1, Object value2) {
		
		// Only String or Integer pairs compare. Calendars, mixed types and null yield false.
		if ((value2 instanceof String) && (value1 instanceof String)) {
			String s1 = (String)value1;
			String s2 = (String)value2;
			// After lower-casing, "a" is less than "B", which it is not in case-sensitive order.
			return (s1.toLowerCase().compareTo(s2.toLowerCase()) < 0);
		}
		
		if ((value2 instanceof Integer) && (value1 instanceof Integer)) {
			Integer s1 = (Integer)value1;
			Integer s2 = (Integer)value2;
			// Numeric compare. A String "9" against an Integer 10 falls through to false.
			return (s1 < s2);
		}
		
		return false;
	}


	/**
	 * @see com.fenvonor.jiveX.general.operator.Operator#getOperatorName()
	 */
	@Override
	public Operations getOperatorName() {
		return Operations.LESS_THAN_IGNORE_CASE;
	}

}
