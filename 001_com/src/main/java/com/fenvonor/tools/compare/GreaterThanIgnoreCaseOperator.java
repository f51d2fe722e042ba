package com.fenvonor.tools.compare;

public class GreaterThanIgnoreCaseOperator implements OperatorEvaluator {

	/**
	 * @return true if and only if a lexicographic comparison of the lowercased Strings,
	 * or a numeric comparison of Integers, reveals "greaterness"
	 */
	@Override
	public boolean evaluate(final Object lhs, final Object rhs) {
		// Both operands must have the same type; mixed String and Integer, or null, yield false.
		// Strings compare by char code, so "10" is less than "9".
		if ((rhs instanceof String) && (lhs instanceof String)) {
			String lhsString = (String) lhs;
			String rhsString = (String) rhs;
			return (lhsString.toLowerCase().compareTo(rhsString.toLowerCase()) > 0) ;
		} else if ((rhs instanceof Integer) && (lhs instanceof Integer)) {
			Integer lhsInt = (Integer) lhs;
			Integer rhsInt = (Integer) rhs;
			return (lhsInt.intValue() > rhsInt.intValue());
		}
		return false;
	}

	@Override
	public Operator getOperator() {
		return Operator.GREATER_THAN_IGNORE_CASE;
	}

}
