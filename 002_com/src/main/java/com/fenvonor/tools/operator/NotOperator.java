/*
 * Returns false for every pair of values and reports itself as the NOT operation.
 */
package com.fenvonor.tools.operator;

public class NotOperator implements Operator {

    @Override
    public boolean evaluate(Object currentValue, Object expectedValue) {
        return false;
    }

    @Override
    public Operations getOperatorName() {
        return Operations.NOT;
    }

}
