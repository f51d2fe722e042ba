package com.fenvonor.jiveX.general.operator;

/**
 * Operator implementation to return <code>true</code> if first attribute ("lessThan") 
 * is less than or equal to expected ("greaterThan")
 * <p>
 * If strings are used the first one is "less than" if it is alphabetically less
 * than the expected string. Ignores case.
 */
public class LessThanOrEqualIgnoreCaseOperator implements Operator {

	@Override
	public boolean evaluate(Object value1, Object value2) {
			
		// Only String or Integer pairs are handled. Calendars, mixed types and null give false.
		if ((value2 instanceof String) && (value1 instanceof String)) {
			String s1 = (String)value1;
			String s2 = (String)value2;
			// "ABC" and "abc" compare as equal here, so the result is true.
			return (s1.toLowerCase().compareTo(s2.toLowerCase()) <= 0);
		}
		
		if ((value2 instanceof Integer) && (value1 instanceof Integer)) {
			Integer s1 = (Integer)value1;
			Integer s2 = (Integer)value2;
			// Unboxed numeric compare, so 5 against 5 gives true.
			return (s1 <= s2);
		}
		
		return false;
	}


	/**
	 * @see com.fenvonor.jiveX.general.operator.Operator#getOperatorName()
	 */
	@Override
	public Operations getOperatorName() {
		return Operations.LESS_THAN_OR_EQUAL_IGNORE_CASE;
	}

}
