package com.fenvonor.jiveX.general.operator;

/**
 * Operator implementation of a negation to check
 * if <code>value1</code> is <code>null</code>.
 *
 */
public class ExistsNotOperator implements Operator {

	@Override
	public boolean evaluate(Object value1, Object value2) {
		// Only null counts as absent, so an empty string exists. value2 is ignored.
		return value1 == null;
	}

	/**
	 * @see com.fenvonor.jiveX.general.operator.Operator#getOperatorName()
	 */
	@Override
	public Operations getOperatorName() {
		return Operations.EXISTS_NOT;
	}

}
