package com.fenvonor.tools.compare;

import com.fenvonor.tools.lang.StringTool;

public class MatchesOperator implements OperatorEvaluator {

	/**
	 * @return true if and only if value MATCHES expected
	 */
	@Override
	public boolean evaluate(final Object lhs, final Object rhs) {
		if (lhs == null || rhs == null) {
			return false;
		}

		// The match is case-sensitive. Non-String operands are matched by their toString text, and
		// null on either side yields false.
		return StringTool.matchWildCardPiped(lhs.toString(), rhs.toString());
	}

	@Override
	public Operator getOperator() {
		return Operator.MATCHES;
	}

}
