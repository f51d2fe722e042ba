package com.fenvonor.tools.compare;

public class StartsWithIgnoreCaseOperator implements OperatorEvaluator {

	/**
	 * @return true if and only if value STARTS WITH the expected string (ignoring case)
	 */
	@Override
	public boolean evaluate(final Object lhs, final Object rhs) {
		// Both sides are lowercased first. An empty rhs always matches, and null or non-String
		// operands yield false.
		if ((rhs instanceof String) && (lhs instanceof String)) {
			String lhsString = (String) lhs;
			String rhsString = (String) rhs;
			return lhsString.toLowerCase().startsWith(rhsString.toLowerCase());
		}
		return false;
	}

	@Override
	public Operator getOperator() {
		return Operator.STARTS_WITH_IGNORE_CASE;
	}
}
