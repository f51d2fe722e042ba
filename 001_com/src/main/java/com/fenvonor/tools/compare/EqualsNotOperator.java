package com.fenvonor.tools.compare;

public class EqualsNotOperator implements OperatorEvaluator {

	/**
	 * @return true if and only if value does NOT EQUAL the expected object
	 */
	@Override
	public boolean evaluate(final Object lhs, final Object rhs) {
		// A null expected value throws, and a null actual value counts as not equal.
		if (rhs == null) {
			throw new IllegalArgumentException("Argument is null");
		}

		if (lhs == null) {
			return true;
		}

		// Uses equals(), which is type-sensitive, so Integer 1 and String "1" count as different.
		return !(lhs.equals(rhs));
	}

	@Override
	public Operator getOperator() {
		return Operator.EQUALS_NOT;
	}

}
