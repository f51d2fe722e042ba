package com.fenvonor.jiveX.general.operator;

/**
 * Operator implementation to check if any of the defined strings in the expected string
 * within the current string.
 * <p>
 * Case sensitive.
 *
 */
public class ContainsOperator implements Operator {

	/**
	 * @see com.fenvonor.jiveX.general.operator.Operator#evaluate(Object, Object)
	 */
	@Override
	public boolean evaluate(Object value1, Object value2) {

		// A null or non-string operand yields false instead of throwing.
		if (!(value2 instanceof String) || !(value1 instanceof String)) {
			return false;
		}

		// This is a case-sensitive substring test: "Hello" contains "ell" but not "ELL".
		return ((String)value1).contains((String)value2);

	}

	/**
	 * @see com.fenvonor.jiveX.general.operator.Operator#getOperatorName()
	 */
	@Override
	public Operations getOperatorName() {
		return Operations.CONTAINS;
	}
}
