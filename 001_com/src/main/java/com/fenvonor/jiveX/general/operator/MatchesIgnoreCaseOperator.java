package com.fenvonor.jiveX.general.operator;

import com.fenvonor.tools.lang.StringTool;

/**
 * Operator implementation to check if first string contains the second string. Considers wildly
 * "*" as any string. Ignore case.
 */
public class MatchesIgnoreCaseOperator implements Operator {

	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.general.operator.Operator#evaluate(java.lang.Object, java.lang.Object)
	 */
	@Override
	public boolean evaluate(Object value1, Object value2) {
		
		// Any non-null type is matched through its toString, so Integer 42 can be tested against a
		// pattern. A null operand gives false.
		if (( value1 != null ) && ( value2 != null )) {
			// Both sides are lower-cased before matching, which makes the match ignore case.
			return StringTool.matchWildCardPiped(value1.toString().toLowerCase(), value2.toString().toLowerCase());
		}
		return false;
	}
	
	/**
	 * @see com.fenvonor.jiveX.general.operator.Operator#getOperatorName()
	 */
	@Override
	public Operations getOperatorName() {
		return Operations.MATCHES_IGNORE_CASE;
	}

}
