package com.fenvonor.jiveX.general.operator;

import java.util.Calendar;

/**
 * Operator implementation to return <code>true</code> if operand ("greater than") 
 * is bigger than expected ("lessThan").
 * <p>
 * If strings are used the first one is "greater than" if it is alphabetically bigger
 * than the expected string.
 */
public class GreaterThanOperator implements Operator {

	@Override
	public boolean evaluate(Object value1, Object value2) {
		
		// The operands must both be String, both Integer or both Calendar. Any other pairing, null
		// included, yields false.
		if ((value2 instanceof String) && (value1 instanceof String)) {
			String s1 = (String)value1;
			String s2 = (String)value2;
			// Character order: "a" is greater than "B" because uppercase sorts first, and "9" is
			// greater than "10".
			return (s1.compareTo(s2) > 0);
		}
		
		if ((value2 instanceof Integer) && (value1 instanceof Integer)) {
			Integer s1 = (Integer)value1;
			Integer s2 = (Integer)value2;
			return (s1 > s2);
		}
		
		if ((value2 instanceof Calendar) && (value1 instanceof Calendar)) {
			Calendar s1 = (Calendar)value1;
			Calendar s2 = (Calendar)value2;
			// Calendars compare by their instant in time.
			return (s1.compareTo(s2) > 0);
		}
		
		return false;
	}


	/**
	 * @see com.fenvonor.jiveX.general.operator.Operator#getOperatorName()
	 */
	@Override
	public Operations getOperatorName() {
		return Operations.GREATER_THAN;
	}

}
