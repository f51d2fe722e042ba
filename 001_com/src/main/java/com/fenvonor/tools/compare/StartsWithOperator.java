package com.fenvonor.tools.compare;

public class StartsWithOperator implements OperatorEvaluator {

	/**
	 * @return true if and only if value STARTS WITH the expected string (case wise)
	 */
	@Override
	public boolean evaluate(final Object lhs, final Object rhs) {
		// The comparison is case-sensitive. An empty rhs always matches, and null or non-String
		// operands yield false.
		if ((rhs instanceof String) && (lhs instanceof String)) {
			String lhsString = (String) lhs;
			return lhsString.startsWith((String) rhs);
		}
		return false;
	}

	@Override
	public Operator getOperator() {
		return Operator.STARTS_WITH;
	}
}
