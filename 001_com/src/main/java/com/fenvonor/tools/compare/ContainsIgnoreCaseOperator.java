package com.fenvonor.tools.compare;

public class ContainsIgnoreCaseOperator implements OperatorEvaluator {

	/**
	 * @return true if and only if value CONTAINS the expected string (ignoring case)
	 */
	@Override
	public boolean evaluate(final Object lhs, final Object rhs) {
		// A bare "*" matches anything, including a null lhs. With any other rhs, a null lhs yields
		// false.
		if ((lhs == null) && "*".equals(rhs)) {
			return true;
		}
		if ((lhs instanceof String) && (rhs instanceof String)) {
			String lhsString = (String) lhs;
			String rhsString = (String) rhs;
			if(rhs.equals("*")){
				return true;
			}
			return lhsString.toLowerCase().contains(rhsString.toLowerCase());
		}
		return false;
	}

	@Override
	public Operator getOperator() {
		return Operator.CONTAINS_IGNORE_CASE;
	}
}
