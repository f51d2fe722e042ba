package com.fenvonor.tools.compare;

public class ContainsNotIgnoreCaseOperator implements OperatorEvaluator {

	/**
	 * @return true if and only if value does <B>NOT</B> CONTAIN the expected arg, all in lowercase (e.g. StaTic DoeS NOT CONTAIN DomiNo)
	 */
	@Override
	public boolean evaluate(final Object lhs, final Object rhs) {
		// Unlike ContainsIgnoreCaseOperator, "*" has no special meaning here. Null or non-String
		// operands yield false, not true.
		if ((rhs instanceof String) && (lhs instanceof String)) {
			String lhsString = (String) lhs;
			String rhsString = (String) rhs;
			return !lhsString.toLowerCase().contains(rhsString.toLowerCase());
		}
		return false;
	}

	@Override
	public Operator getOperator() {
		return Operator.CONTAINS_NOT_IGNORE_CASE;
	}
}
