package com.fenvonor.tools.compare;

public class EqualsOperator implements OperatorEvaluator {

	/**
	 * @return true if and only if both rhs and lhs are null or if value EQUALS the expected object
	 */
	@Override
	public boolean evaluate(final Object lhs, final Object rhs) {
		// Two nulls count as equal. A null expected value with a non-null actual value throws.
		if (rhs == null) {
			if (lhs == null) {
				return true;
			}
			throw new IllegalArgumentException("expected value is null");
		}

		if (lhs == null) {
			return false;
		}

		// Uses type-sensitive equals(), so Integer 1 does not equal String "1".
		return lhs.equals(rhs);
	}

	@Override
	public Operator getOperator() {
		return Operator.EQUALS;
	}

}
