package com.fenvonor.jiveX.general.operator;

import com.fenvonor.tools.lang.StringTool;

/**
 * Case insensitive wildcard match of the first string against the second one.
 * Non-ASCII characters of the pattern are converted before matching.
 *
 */
public class CriterionAdapterOperator implements Operator {

	@Override
	public boolean evaluate(Object value1, Object value2) {
		
		// A null first value matches a lone "*" pattern. It is checked before the type test, which
		// would reject null.
		if (value1 == null && value2.equals("*")) {
			return true;
		}
	
		if (!(value1 instanceof String) || !(value2 instanceof String)) {
			return false;
		}
		
		String s1 = (String)value1;
		// Only the pattern goes through the non-ASCII conversion. The first string is only
		// lower-cased.
		String s2 = StringTool.convertNonASCII7Chars((String)value2);

		// Both sides are lower-cased first, so the match ignores case.
		return StringTool.matchWildCard(s1.toLowerCase(), s2.toLowerCase());
		
	}

	
	/**
	 * @see com.fenvonor.jiveX.general.operator.Operator#getOperatorName()
	 */
	@Override
	public Operations getOperatorName() {
		return Operations.CRITERION_ADAPTER_OPERATOR;
	}
	
}
