package com.fenvonor.jiveX.general.operator;

/**
 * Operator implementation for checking if <code>value1</code>
 * does not end with first parameter.
 *
 */
public class EndsNotWithOperator implements Operator {

	/**
	 * @see com.fenvonor.jiveX.general.operator.Operator#evaluate(Object, Object)
	 */
	@Override
	public boolean evaluate(Object value1, Object value2) {
		// Null or non-string operands give false, not the negated true.
		if ((value1 instanceof String) && (value2 instanceof String) ) {
			// This is case sensitive, so "Report.PDF" against ".pdf" gives true.
			return !((String)value1).endsWith((String)value2) ;
		}
		return false;
	}
	

	/**
	 * @see com.fenvonor.jiveX.general.operator.Operator#getOperatorName()
	 */
	@Override
	public Operations getOperatorName() {
		return Operations.ENDS_NOT_WITH;
	}
}
