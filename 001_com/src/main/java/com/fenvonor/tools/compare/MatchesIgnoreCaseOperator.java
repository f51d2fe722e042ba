package com.fenvonor.tools.compare;

import com.fenvonor.tools.lang.StringTool;

public class MatchesIgnoreCaseOperator implements OperatorEvaluator {

	/**
	 * @return true if and only if value MATCHES expected while ignoring case
	 */
	@Override
	public boolean evaluate(final Object lhs, final Object rhs) {
		if (lhs == null || rhs == null) {
			return false;
		}

		// Both sides are lowercased before the wildcard match, which makes it case-insensitive.
		// Null on either side yields false.
		return StringTool.matchWildCardPiped(lhs.toString().toLowerCase(), rhs.toString().toLowerCase());
	}

	@Override
	public Operator getOperator() {
		return Operator.MATCHES_IGNORE_CASE;
	}

}
