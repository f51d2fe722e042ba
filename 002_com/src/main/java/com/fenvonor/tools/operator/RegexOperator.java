/*
 * Whole-string Java regex test via String.matches on both toString values. An invalid pattern
 * throws PatternSyntaxException, and null yields false.
 */
package com.fenvonor.tools.operator;

public class RegexOperator implements Operator {

    @Override
    public boolean evaluate(Object currentValue, Object expectedValue) {
        if (currentValue == null || expectedValue == null) {
            return false;
        }
        return currentValue.toString().matches(expectedValue.toString());
    }

    @Override
    public Operations getOperatorName() {
        return Operations.REGEX;
    }

}
