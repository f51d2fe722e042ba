package com.fenvonor.tools.compare;

public class RegexOperator implements OperatorEvaluator {

	/**
	 * @return true if and only if lhs matches the rhs regex expression
	 */
	@Override
	public boolean evaluate(final Object lhs, final Object rhs) {
		if (lhs == null || rhs == null) {
			return false;
		}

		// String.matches requires the whole lhs to match the pattern. An invalid pattern throws
		// PatternSyntaxException.
		return lhs.toString().matches(rhs.toString());
	}

	@Override
	public Operator getOperator() {
		return Operator.REGEX;
	}

}
