package com.fenvonor.jiveX.general.operator;

import java.util.Calendar;

/**
 * Operator implementation to return <code>true</code> if first attribute ("lessThan") 
 * is less than or equal to expected ("greaterThan"). Case sensitive.
 */
public class LessThanOrEqualOperator implements Operator {

	@Override
	public boolean evaluate(Object value1, Object value2) {
		
		// Only same-type String, Integer or Calendar pairs compare. Anything else gives false.
		if ((value2 instanceof String) && (value1 instanceof String)) {
			String s1 = (String)value1;
			String s2 = (String)value2;
			// This is case sensitive: "ABC" against "abc" is true, but "abc" against "ABC" is
			// false.
			return (s1.compareTo(s2) <= 0);
		}
		
		if ((value2 instanceof Integer) && (value1 instanceof Integer)) {
			Integer s1 = (Integer)value1;
			Integer s2 = (Integer)value2;
			return (s1 <= s2);
		}
		
		if ((value2 instanceof Calendar) && (value1 instanceof Calendar)) {
			Calendar s1 = (Calendar)value1;
			Calendar s2 = (Calendar)value2;
			// Equal instants give true.
			return (s1.compareTo(s2) <= 0);
		}

		return false;
	}


	/**
	 * @see com.fenvonor.jiveX.general.operator.Operator#getOperatorName()
	 */
	@Override
	public Operations getOperatorName() {
		return Operations.LESS_THAN_OR_EQUAL;
	}

}
