package com.fenvonor.jiveX.general.operator;

/**
 * Operator implementation for checking if <code>value1</code>
 * is an empty String.
 * 
 */
public class EmptyOperator implements Operator {

	/**
	 * Evaluates true if value1 is an empty string
	 * 
	 *  @see com.fenvonor.jiveX.general.operator.Operator#evaluate(Object, Object)
	 */
	@Override
	public boolean evaluate(Object value1, Object value2) {
		// Only "" qualifies. Null, non-strings and whitespace such as " " all give false. value2
		// is ignored.
		if (value1 instanceof String) {
			return ((String)value1).equals("");
		}
		return false;
	}
	

	/**
	 * @see com.fenvonor.jiveX.general.operator.Operator#getOperatorName()
	 */
	@Override
	public Operations getOperatorName() {
		return Operations.EMPTY;
	}
}
