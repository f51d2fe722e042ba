package com.fenvonor.tools.compare;

public class StartsNotWithIgnoreCaseOperator implements OperatorEvaluator {

	/**
	 * @return true if and only if value DOES <b>NOT</b> START WITH the expected string (ignoring case)
	 */
	@Override
	public boolean evaluate(final Object lhs, final Object rhs) {
		// Null or non-String operands yield false, not true, so this is not the exact negation of
		// StartsWithIgnoreCaseOperator.
		if ((rhs instanceof String) && (lhs instanceof String)) {
			String lhsString = (String) lhs;
			String rhsString = (String) rhs;
			return !lhsString.toLowerCase().startsWith(rhsString.toLowerCase());
		}
		return false;
	}

	@Override
	public Operator getOperator() {
		return Operator.STARTS_NOT_WITH_IGNORE_CASE;
	}
}
