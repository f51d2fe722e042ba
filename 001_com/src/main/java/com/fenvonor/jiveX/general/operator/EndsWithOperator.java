package com.fenvonor.jiveX.general.operator;

/**
 * Operator implementation for checking if <code>value1</code>
 * ends with first parameter.
 *
 */
public class EndsWithOperator implements Operator {

	/**
	 * @see com.fenvonor.jiveX.general.operator.Operator#evaluate(Object, Object)
	 */
	@Override
	public boolean evaluate(Object value1, Object value2) {
		// Null or non-string operands give false.
		if ((value1 instanceof String) && (value2 instanceof String) ) {
			// This is case sensitive, so "Report.PDF" does not end with ".pdf". An empty suffix
			// always matches.
			return ((String)value1).endsWith((String)value2) ;
		}
		return false;
	}
	

	/**
	 * @see com.fenvonor.jiveX.general.operator.Operator#getOperatorName()
	 */
	@Override
	public Operations getOperatorName() {
		return Operations.ENDS_WITH;
	}
}
