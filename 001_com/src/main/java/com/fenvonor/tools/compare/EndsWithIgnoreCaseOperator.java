package com.fenvonor.tools.compare;

public class EndsWithIgnoreCaseOperator implements OperatorEvaluator {

	/**
	 * @return true if and only if value ENDS WITH the expected string (case insensitive comparison)
	 */
	@Override
	public boolean evaluate(final Object lhs, final Object rhs) {
		// Both sides are lowercased first. An empty rhs always matches, and null or non-String
		// operands yield false.
		if ((rhs instanceof String) && (lhs instanceof String)) {
			String lhsString = (String) lhs;
			String rhsString = (String) rhs;
			return lhsString.toLowerCase().endsWith(rhsString.toLowerCase());
		}
		return false;
	}

	@Override
	public Operator getOperator() {
		return Operator.ENDS_WITH_IGNORE_CASE;
	}
}
