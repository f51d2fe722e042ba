package com.fenvonor.jiveX.general.operator;

/**
 * Operator implementation to check if any of the defined strings in the expected string
 * within the current string.
 * <p>
 * This is the same as ContainsOperator but the result gets inverted.
 *
 */
public class ContainsNotOperator implements Operator {

	/**
	 * @see com.fenvonor.jiveX.general.operator.Operator#evaluate(Object, Object)
	 */
	@Override
	public boolean evaluate(Object value1, Object value2) {

		// Null or non-string operands give false rather than the inverted true.
		if (!(value2 instanceof String) || !(value1 instanceof String)) {
			return false;
		}

		// This is case sensitive, so "Hello" against "LL" gives true because "LL" is not found.
		return !((String)value1).contains((String)value2);

	}

	/**
	 * @see com.fenvonor.jiveX.general.operator.Operator#getOperatorName()
	 */
	@Override
	public Operations getOperatorName() {
		return Operations.CONTAINS_NOT;
	}
}
