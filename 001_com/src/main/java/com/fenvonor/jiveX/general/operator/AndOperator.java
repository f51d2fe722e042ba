package com.fenvonor.jiveX.general.operator;

/**
 * Operator implementation performing a boolean AND operation
 * on the two given operands.
 * <p>
 * Every operand is evaluated to false but &lt;code&gt;Boolean&lt;/Boolean&gt;
 * parameters evaluating to &lt;code&gt;true&lt;/code&gt;.
 * 
 */
public class AndOperator implements Operator {

	/**
	 * Evaluates true if the two values are &lt;code&gt;Boolean&lt;/boolean&gt;
	 * and both represent &lt;code&gt;true&lt;/code&gt;
	 * @see com.fenvonor.jiveX.general.operator.Operator#evaluate(Object, Object)
	 */
	@Override
	public boolean evaluate(Object value1, Object value2) {
		// Anything that is not a Boolean, null included, makes the result false, so a missing
		// operand never counts as true.
		if ((value1 instanceof Boolean) && (value2 instanceof Boolean ) ) {
			boolean b1 = (Boolean)value1;
			boolean b2 = (Boolean)value2;
			// Both casts are guarded by the instanceof checks above, so unboxing cannot fail here.
			if (b1 && b2) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @see com.fenvonor.jiveX.general.operator.Operator#getOperatorName()
	 */
	@Override
	public Operations getOperatorName() {
		return Operations.AND;
	}
}
