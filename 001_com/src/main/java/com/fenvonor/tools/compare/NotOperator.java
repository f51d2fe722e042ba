package com.fenvonor.tools.compare;

public class NotOperator implements OperatorEvaluator {

	/**
	 * rhs operand is ignored.
	 * @return always false
	 */
	@Override
	public boolean evaluate(final Object lhs, final Object irrelaventRhsOperand) {
		// Always returns false whatever the operands. The lhs is not negated here.
		return false;
	}

	@Override
	public Operator getOperator() {
		return Operator.NOT;
	}
}
