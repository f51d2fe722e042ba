package com.fenvonor.tools.compare;

public class AndOperator implements OperatorEvaluator {

	/**
	 * Rhs and lhs operands must evaluate into booleans (rhs <b>AND</b> lhs).
	 * @return boolean : true if and only if both (lhs <b>AND</b> rhs) operands are true.
	 */
	@Override
	public boolean evaluate(final Object lhs, final Object rhs) {
		// Both operands must be Boolean. A null or non-Boolean on either side yields false.
		if (lhs instanceof Boolean && rhs instanceof Boolean) {
			if ((Boolean)lhs && (Boolean)rhs) {
				return true;
			}
		}
		return false;
	}

	@Override
	public Operator getOperator() {
		return Operator.AND;
	}

}
