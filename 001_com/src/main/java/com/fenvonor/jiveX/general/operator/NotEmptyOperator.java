package com.fenvonor.jiveX.general.operator;

import com.fenvonor.tools.lang.StringTool;

/**
 * Operator implementation for checking if <code>value1</code>
 * is a defined, non-empty String.
 * 
 */
public class NotEmptyOperator implements Operator {

	/**
	 * Evaluates true if value1 is a defined string
	 * 
	 *  @see com.fenvonor.jiveX.general.operator.Operator#evaluate(Object, Object)
	 */
	@Override
	public boolean evaluate(Object value1, Object value2) {
		// Null and non-string values give false. Strings are judged by StringTool.isDefined.
		// value2 is ignored.
		if (value1 instanceof String) {
			return StringTool.isDefined((String)value1);
		}
		return false;
	}

	/**
	 * @see com.fenvonor.jiveX.general.operator.Operator#getOperatorName()
	 */
	@Override
	public Operations getOperatorName() {
		return Operations.NOT_EMPTY;
	}
}
