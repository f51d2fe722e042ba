package com.fenvonor.tools.compare;

import java.util.Calendar;

public class GreaterThanOperator implements OperatorEvaluator {

	/**
	 * @return true if and only if a lexicographic comparison of Strings, a numeric comparison
	 * of Integers or a comparison of Calendars reveals "greaterness"
	 */
	@Override
	public boolean evaluate(final Object lhs, final Object rhs) {
		// Both operands must be the same supported type, otherwise the result is false. Strings
		// compare by char code, so "Z" is less than "a" and "10" is less than "9". Calendars
		// compare by time instant, whatever their time zones.
		if ((rhs instanceof String) && (lhs instanceof String)) {
			String lhsString = (String) lhs;
			String rhsString = (String) rhs;
			return (lhsString.compareTo(rhsString) > 0);
		} else if ((rhs instanceof Integer) && (lhs instanceof Integer)) {
			Integer lhsInt = (Integer) lhs;
			Integer rhsInt = (Integer) rhs;
			return (lhsInt.intValue() > rhsInt.intValue());
		} else if (rhs instanceof Calendar && lhs instanceof Calendar) {
			Calendar lhsCal = (Calendar) lhs;
			Calendar rhsCal = (Calendar) rhs;
			return lhsCal.compareTo(rhsCal) > 0;
		}
		return false;
	}

	@Override
	public Operator getOperator() {
		return Operator.GREATER_THAN;
	}

}
