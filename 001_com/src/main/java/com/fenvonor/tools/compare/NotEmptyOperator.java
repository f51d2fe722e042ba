package com.fenvonor.tools.compare;

import com.fenvonor.tools.lang.StringTool;

public class NotEmptyOperator implements OperatorEvaluator {

	/**
	 * @return true if and only if value is a defined String
	 */
	@Override
	public boolean evaluate(final Object lhs, final Object rhs) {
		// Null and non-String values yield false. What counts as defined is decided by
		// StringTool.isDefined.
		if (lhs instanceof String) {
			return StringTool.isDefined((String) lhs);
		}
		return false;
	}

	@Override
	public Operator getOperator() {
		return Operator.NOT_EMPTY;
	}

}
