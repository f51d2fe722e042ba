package com.fenvonor.jiveX.general.operator;

/**
 * Operator implementation to check
 * if <code>value1</code> is not <code>null</code>.
 * 
 *
 */
public class ExistsOperator implements Operator {

	@Override
	public boolean evaluate(Object value1, Object value2) {
		// Any non-null value exists, "" included. value2 is ignored.
		return value1 != null;
	}

	/**
	 * @see com.fenvonor.jiveX.general.operator.Operator#getOperatorName()
	 */
	@Override
	public Operations getOperatorName() {
		return Operations.EXISTS;
	}

}
