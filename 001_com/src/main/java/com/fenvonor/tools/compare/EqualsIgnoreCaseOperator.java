package com.fenvonor.tools.compare;

public class EqualsIgnoreCaseOperator implements OperatorEvaluator {

	/**
	 * @return true if and only if value EQUALS expected (ignoring case)
	 */
	@Override
	public boolean evaluate(final Object lhs, final Object rhs) {
		// A null expected value throws, while a null actual value simply fails the comparison.
		if (rhs == null) {
			throw new IllegalArgumentException("Argument is null");
		}

		if (lhs == null) {
			return false;
		}

		// Both sides are compared by their lowercased toString, so Integer 1 equals String "1".
		return (lhs.toString().toLowerCase().equals(rhs.toString().toLowerCase()));
	}

	@Override
	public Operator getOperator() {
		return Operator.EQUALS_IGNORE_CASE;
	}

}
