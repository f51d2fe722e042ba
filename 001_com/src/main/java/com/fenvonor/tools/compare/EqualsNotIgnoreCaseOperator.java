package com.fenvonor.tools.compare;

public class EqualsNotIgnoreCaseOperator implements OperatorEvaluator {

	/**
	 * @return true if and only if value does NOT EQUAL the expected object (case insensitive)
	 */
	@Override
	public boolean evaluate(final Object lhs, final Object rhs) {
		// A null expected value throws. A null actual value counts as not equal and yields true.
		if (rhs == null) {
			throw new IllegalArgumentException("Argument is null");
		}

		if (lhs == null) {
			return true;
		}

		// Both sides are compared by their lowercased toString, so Integer 1 and String "1" count
		// as equal.
		return !(lhs.toString().toLowerCase().equals(rhs.toString().toLowerCase()));
	}

	@Override
	public Operator getOperator() {
		return Operator.EQUALS_NOT_IGNORE_CASE;
	}

}
