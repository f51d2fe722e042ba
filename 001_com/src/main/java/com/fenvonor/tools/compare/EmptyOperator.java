package com.fenvonor.tools.compare;

public class EmptyOperator implements OperatorEvaluator {

	/**
	 * @return true if and only if value IS an <b>EMPTY</b> String.
	 */
	@Override
	public boolean evaluate(final Object lhs, final Object rhs) {
		// Only the empty String counts. Null, whitespace-only and non-String values yield false.
		if (lhs instanceof String) {
			return ((String) lhs).equals("");
		}
		return false;
	}

	@Override
	public Operator getOperator() {
		return Operator.EMPTY;
	}

}
