package com.fenvonor.tools.compare;

import com.fenvonor.tools.lang.StringTool;

public class CriterionAdapterOperator implements OperatorEvaluator {

	/**
	 * @return true if value matches the expected wildcard pattern (ignoring case, non-ASCII chars of
	 * the pattern converted), or if value is null and the pattern is "*"
	 */
	@Override
	public boolean evaluate(final Object lhs, final Object rhs) {
		// A null value matches only the bare "*" pattern; any other pattern fails for null.
		if ((lhs == null) && "*".equals(rhs)) {
			return true;
		}
		if ((lhs instanceof String) && (rhs instanceof String)) {
			String lhsString = (String) lhs;
			// Only the pattern is passed through convertNonASCII7Chars. The value is lowercased
			// but otherwise compared exactly as it was given.
			String rhsString = StringTool.convertNonASCII7Chars((String) rhs);
			return StringTool.matchWildCard(lhsString.toLowerCase(), rhsString.toLowerCase());
		}
		return false;
	}

	@Override
	public Operator getOperator() {
		return Operator.CRITERION_ADAPTER_OPERATOR;
	}

	@Override
	public String toString() {
		return "CriterionAdapterOperator [operatorName=" + getOperator() + "]";
	}
}
