package com.fenvonor.tools.compare;

public class ContainsOperator implements OperatorEvaluator {

	/**
	 * @return true if and only if value CONTAINS the expected arg
	 */
	@Override
	public boolean evaluate(final Object lhs, final Object rhs) {
		// An empty rhs is contained in every String, and "*" is matched literally. Null or
		// non-String operands yield false.
		if ((rhs instanceof String) && (lhs instanceof String)) {
			String lhsString = (String) lhs;
			return lhsString.contains((String) rhs);
		}
		return false;
	}

	@Override
	public Operator getOperator() {
		return Operator.CONTAINS;
	}
}
