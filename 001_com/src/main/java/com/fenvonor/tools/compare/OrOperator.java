package com.fenvonor.tools.compare;

public class OrOperator implements OperatorEvaluator {

	/**
	 * Rhs and lhs operands must evaluate into booleans (lhs <b>OR</b> rhs).
	 * @return boolean : true if and only if at least one of the (lhs <b>OR</b> rhs) operands is true.
	 */
	@Override
	public boolean evaluate(final Object lhs, final Object rhs) {
		// Both operands must be Boolean. A null or non-Boolean on either side yields false, even
		// if the other side is true.
		if (lhs instanceof Boolean && rhs instanceof Boolean) {
			if ((Boolean)lhs || (Boolean)rhs) {
				return true;
			}
		}
		return false;
	}

	@Override
	public Operator getOperator() {
		return Operator.OR;
	}

}
