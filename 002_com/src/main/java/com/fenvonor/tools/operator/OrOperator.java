/*
 * Logical OR of two Boolean values. If either argument is null or not a Boolean, the result is
 * false even when the other is true.
 */
package com.fenvonor.tools.operator;

public class OrOperator implements Operator {

    @Override
    public boolean evaluate(Object currentValue, Object expectedValue) {
        if (((currentValue instanceof Boolean) && (expectedValue instanceof Boolean))
                && (((Boolean) currentValue) || ((Boolean) expectedValue))) {
            return true;
        }
        return false;
    }

    @Override
    public Operations getOperatorName() {
        return Operations.OR;
    }

}
