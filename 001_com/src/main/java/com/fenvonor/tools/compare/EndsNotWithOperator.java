package com.fenvonor.tools.compare;

public class EndsNotWithOperator implements OperatorEvaluator {

	/**
	 * @return true if and only if value DOES <B>NOT</B> END WITH the expected string (case wise)
	 */
	@Override
	public boolean evaluate(final Object lhs, final Object rhs) {
		// Null or non-String operands yield false rather than true. An empty rhs always gives
		// false.
		if ((rhs instanceof String) && (lhs instanceof String)) {
			String lhsString = (String) lhs;
			return !lhsString.endsWith((String) rhs);
		}
		return false;
	}

	@Override
	public Operator getOperator() {
		return Operator.ENDS_NOT_WITH;
	}
}
