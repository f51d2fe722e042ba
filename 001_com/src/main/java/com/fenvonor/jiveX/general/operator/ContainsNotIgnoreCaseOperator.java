package com.fenvonor.jiveX.general.operator;

/**
 * Operator implementation to check if any of the defined strings in the expected string
 * within the current string. Ignores case for compare.
 * <p>
 * This is the same as ContainsOperator but the result gets inverted.
 *
 */
public class ContainsNotIgnoreCaseOperator implements Operator {

	/**
	 * @see com.fenvonor.jiveX.general.operator.Operator#evaluate(Object, Object)
	 */
	@Override
	public boolean evaluate(Object value1, Object value2) {

		// Null or non-string operands give false, not the negated true.
		if (!(value1 instanceof String) || !(value2 instanceof String)) {
			return false;
		}
		
		String s1 = (String)value1;
		String s2 = (String)value2;

		// The result is inverted after lower-casing, so "Hello" against "LL" gives false. An empty
		// second string always gives false.
		return !s1.toLowerCase().contains(s2.toLowerCase());

	}

	/**
	 * @see com.fenvonor.jiveX.general.operator.Operator#getOperatorName()
	 */
	@Override
	public Operations getOperatorName() {
		return Operations.CONTAINS_NOT_IGNORE_CASE;
	}
}
