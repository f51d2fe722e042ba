package com.fenvonor.jiveX.general.operator;

/**
 * Operator implementation of an not.
 *
 */
public class NotOperator implements Operator {

	
	/**
	 * Always evaluates <code>false</code>. It's mean to be used
	 * to negate the final result as a filter term.
	 * In this case it would evaluate the the inverted
	 * result.
	 * <p>
	 * For a not with two parameters on to get a value (like
	 * <i>value MATCHES_NOT phrase</i>) you have to
	 * use the not-Operator within the corresponding operator 
	 * (e.g <i>MATCHES_NOT</i>).
	 * 
	 *  @see com.fenvonor.jiveX.general.operator.Operator#evaluate(Object, Object)
	 */
	@Override
	public boolean evaluate(Object value1, Object value2) {
		// Both operands are ignored, so evaluating this operator alone never yields true.
		return false;
	}


	/**
	 * @see com.fenvonor.jiveX.general.operator.Operator#getOperatorName()
	 */
	@Override
	public Operations getOperatorName() {
		return Operations.NOT;
	}


}
