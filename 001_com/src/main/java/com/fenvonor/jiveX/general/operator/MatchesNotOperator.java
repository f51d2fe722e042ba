package com.fenvonor.jiveX.general.operator;

import com.fenvonor.tools.lang.StringTool;

/**
 * Operator implementation to check if first string not contains the second string. 
 * Considers wildly "*" as any string.
 */
public class MatchesNotOperator implements Operator {

	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.general.operator.Operator#evaluate(java.lang.Object, java.lang.Object)
	 */
	@Override
	public boolean evaluate(Object value1, Object value2) {
		
		// A null operand gives false, not the negated true.
		if (( value1 != null ) && ( value2 != null )) {
			// This is case sensitive, unlike MatchesIgnoreCaseOperator. Non-string values are
			// matched through toString.
			return !StringTool.matchWildCardPiped(value1.toString(), value2.toString());
		}
		return false;
	}
	
	/**
	 * @see com.fenvonor.jiveX.general.operator.Operator#getOperatorName()
	 */
	@Override
	public Operations getOperatorName() {
		return Operations.MATCHES_NOT;
	}

}
