package com.fenvonor.jiveX.general.operator;

/**
 * Operator implementation to check if any of the defined strings in the expected string
 * within the current string. Ignores case for compare.
 *
 */
public class ContainsIgnoreCaseOperator implements Operator {

	/**
	 * @see com.fenvonor.jiveX.general.operator.Operator#evaluate(Object, Object)
	 */
	@Override
	public boolean evaluate(Object value1, Object value2) {

		// A null first value still matches a lone "*". This has to come before the type check,
		// which would reject null.
		if (value1 == null && value2.equals("*")) {
			return true;
		}

		if (!(value1 instanceof String) || !(value2 instanceof String)) {
			return false;
		}
		
		String s1 = (String)value1;
		String s2 = (String)value2;

		// A lone "*" accepts any string, whatever its content.
		if (value2.equals("*")) {
			return true;
		}

		// Both sides are lower-cased, so "Hello" contains "LL". An empty second string always
		// matches.
		return s1.toLowerCase().contains(s2.toLowerCase());

	}

	/**
	 * @see com.fenvonor.jiveX.general.operator.Operator#getOperatorName()
	 */
	@Override
	public Operations getOperatorName() {
		return Operations.CONTAINS_IGNORE_CASE;
	}
}
