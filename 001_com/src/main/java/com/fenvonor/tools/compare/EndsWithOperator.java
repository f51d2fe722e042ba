package com.fenvonor.tools.compare;

public class EndsWithOperator implements OperatorEvaluator {

	/**
	 * @return true if and only if value ENDS WITH the expected string (case sensitive comparison)
	 */
	@Override
	public boolean evaluate(final Object lhs, final Object rhs) {
		// The comparison is case-sensitive. An empty rhs always matches, and null or non-String
		// operands yield false.
		if ((rhs instanceof String) && (lhs instanceof String)) {
			String lhsString = (String) lhs;
			return lhsString.endsWith((String) rhs);
		}
		return false;
	}

	@Override
	public Operator getOperator() {
		return Operator.ENDS_WITH;
	}
}
