package com.fenvonor.tools.compare;

public class ContainsNotOperator implements OperatorEvaluator {

	/**
	 * @return true if and only if value does <B>NOT</B> CONTAIN the expected arg
	 */
	@Override
	public boolean evaluate(final Object lhs, final Object rhs) {
		// Null or non-String operands yield false rather than true. An empty rhs always gives
		// false.
		if ((rhs instanceof String) && (lhs instanceof String)) {
			String lhsString = (String) lhs;
			return !lhsString.contains((String) rhs);
		}
		return false;
	}

	@Override
	public Operator getOperator() {
		return Operator.CONTAINS_NOT;
	}
}
