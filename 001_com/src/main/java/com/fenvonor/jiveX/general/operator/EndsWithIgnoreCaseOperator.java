package com.fenvonor.jiveX.general.operator;

/**
 * Operator implementation for checking if <code>value1</code>
 * ends with first parameter. Ignore case.
 *
 */
public class EndsWithIgnoreCaseOperator implements Operator {

	/**
	 * @see com.fenvonor.jiveX.general.operator.Operator#evaluate(Object, Object)
	 */
	@Override
	public boolean evaluate(Object value1, Object value2) {
		// Null or non-string operands give false.
		if ((value1 instanceof String) && (value2 instanceof String) ) {
			// Both sides are lower-cased, so "Report.PDF" ends with ".pdf". An empty suffix always
			// matches.
			return ((String)value1).toLowerCase().endsWith(((String)value2).toLowerCase()) ;
		}
		return false;
	}
	

	/**
	 * @see com.fenvonor.jiveX.general.operator.Operator#getOperatorName()
	 */
	@Override
	public Operations getOperatorName() {
		return Operations.ENDS_WITH_IGNORE_CASE;
	}
}
