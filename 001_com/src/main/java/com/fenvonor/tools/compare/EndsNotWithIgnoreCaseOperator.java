package com.fenvonor.tools.compare;

public class EndsNotWithIgnoreCaseOperator implements OperatorEvaluator {

	/**
	 * @return true if and only if value DOES <b>NOT</b> END WITH the expected string (ignoring case)
	 */
	@Override
	public boolean evaluate(final Object lhs, final Object rhs) {
		// Null or non-String operands yield false, not true, so this is not the exact negation of
		// EndsWithIgnoreCaseOperator.
		if ((rhs instanceof String) && (lhs instanceof String)) {
			String lhsString = (String) lhs;
			String rhsString = (String) rhs;
			return !lhsString.toLowerCase().endsWith(rhsString.toLowerCase());
		}
		return false;
	}

	@Override
	public Operator getOperator() {
		return Operator.ENDS_NOT_WITH_IGNORE_CASE;
	}
}
