/*
 * Tests that the string form of a value fails a case-sensitive piped wildcard match against the
 * expected pattern.
 */
package com.fenvonor.tools.compare;

import com.fenvonor.tools.lang.StringTool;

public class MatchesNotOperator implements OperatorEvaluator {

	/**
	 * @return true if value does NOT MATCH expected
	 */
	@Override
	public boolean evaluate(final Object lhs, final Object rhs) {
		// A null on either side counts as false, never as a mismatch.
		if (lhs == null || rhs == null) {
			return false;
		}

		return !StringTool.matchWildCardPiped(lhs.toString(), rhs.toString());
	}

	@Override
	public Operator getOperator() {
		return Operator.MATCHES_NOT;
	}

}
