package com.fenvonor.tools.compare;

public class ExistsOperator implements OperatorEvaluator {

	/**
	 * @return true if and only value does exists (e.g. IS NOT NULL)
	 */
	@Override
	public boolean evaluate(final Object lhs, final Object rhs) {
		// Any non-null value exists, including an empty String. The rhs is ignored.
		if (lhs != null) {
			return true;
		}
		return false;
	}

	@Override
	public Operator getOperator() {
		return Operator.EXISTS;
	}
}
