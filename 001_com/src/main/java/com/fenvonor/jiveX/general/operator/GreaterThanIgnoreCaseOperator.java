package com.fenvonor.jiveX.general.operator;

/**
 * Operator implementation to return <code>true</code> if operand ("greater than") 
 * is bigger than expected ("lessThan").
 * <p>
 * If strings are used the first one is "greater than" if it is alphabetically bigger
 * than the expected string. Ignores case.
 */
public class GreaterThanIgnoreCaseOperator implements Operator {

	@Override
	public boolean evaluate(Object value1, Object value2) {
		
		// Only String or Integer pairs of the same type compare. Calendars, mixed types and null
		// give false.
		if ((value2 instanceof String) && (value1 instanceof String)) {
			String s1 = (String)value1;
			String s2 = (String)value2;
			// Strings are lower-cased, then compared by character code rather than locale, so "b"
			// is greater than "A".
			return (s1.toLowerCase().compareTo(s2.toLowerCase()) > 0);
		}
		
		if ((value2 instanceof Integer) && (value1 instanceof Integer)) {
			Integer s1 = (Integer)value1;
			Integer s2 = (Integer)value2;
			// Integers compare numerically, where case plays no part.
			return (s1 > s2);
		}
		
		return false;
	}


	/**
	 * @see com.fenvonor.jiveX.general.operator.Operator#getOperatorName()
	 */
	@Override
	public Operations getOperatorName() {
		return Operations.GREATER_THAN_IGNORE_CASE;
	}

}
