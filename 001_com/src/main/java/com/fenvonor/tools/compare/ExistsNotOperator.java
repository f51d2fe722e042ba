package com.fenvonor.tools.compare;

public class ExistsNotOperator implements OperatorEvaluator {

	/**
	 * @return true if and only if value does NOT EXIST (e.g. IS NULL)
	 */
	@Override
	public boolean evaluate(final Object lhs, final Object rhs) {
		// Only null counts as absent, so an empty String exists. The rhs is ignored.
		if (lhs == null) {
			return true;
		}
		return false;
	}

	@Override
	public Operator getOperator() {
		return Operator.EXISTS_NOT;
	}
}
