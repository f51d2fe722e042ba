package com.fenvonor.tools.compare;

public class StartsNotWithOperator implements OperatorEvaluator {

	/**
	 * @return true if and only if value DOES <b>NOT</b> START WITH the expected string (case wise)
	 */
	@Override
	public boolean evaluate(final Object lhs, final Object rhs) {
		// Null or non-String operands yield false rather than true. An empty rhs always gives
		// false.
		if ((rhs instanceof String) && (lhs instanceof String)) {
			String lhsString = (String) lhs;
			return !lhsString.startsWith((String) rhs);
		}
		return false;
	}

	@Override
	public Operator getOperator() {
		return Operator.STARTS_NOT_WITH;
	}
}
