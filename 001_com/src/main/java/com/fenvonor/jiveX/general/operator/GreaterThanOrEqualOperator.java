package com.fenvonor.jiveX.general.operator;

import java.util.Calendar;

/**
 * Operator implementation to return <code>true</code> if operand ("greater than") 
 * is bigger or equal than expected ("lessThan").
 * <p>
 * If strings are used the first one is "greater than" if it is alphabetically bigger
 * than the expected string, comparison is case sensitive, see {@link GreaterThanOrEqualIgnoreCaseOperator}
 * for a case insensitive compare.
 */
public class GreaterThanOrEqualOperator implements Operator {

	@Override
	public boolean evaluate(Object value1, Object value2) {
		
		// Only same-type pairs compare: String, Integer or Calendar. Integer 5 against "5" gives
		// false.
		if ((value2 instanceof String) && (value1 instanceof String)) {
			String s1 = (String)value1;
			String s2 = (String)value2;
			// This is case sensitive: "abc" against "ABC" is true because lowercase sorts after
			// uppercase. "10" against "9" is false.
			return (s1.compareTo(s2) >= 0);
		}
		
		if ((value2 instanceof Integer) && (value1 instanceof Integer)) {
			Integer s1 = (Integer)value1;
			Integer s2 = (Integer)value2;
			return (s1 >= s2);
		}
		
		if ((value2 instanceof Calendar) && (value1 instanceof Calendar)) {
			Calendar s1 = (Calendar)value1;
			Calendar s2 = (Calendar)value2;
			// Equal instants count as greater or equal.
			return (s1.compareTo(s2) >= 0);
		}
		
		return false;
	}


	/**
	 * @see com.fenvonor.jiveX.general.operator.Operator#getOperatorName()
	 */
	@Override
	public Operations getOperatorName() {
		return Operations.GREATER_THAN_OR_EQUAL;
	}

}
