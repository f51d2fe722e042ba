/*
 * Case-insensitive prefix test on two Strings, lower-casing both with the default locale before
 * String.startsWith, so "Report" with "rep" is true. Null or non-String values give false.
 */
package com.fenvonor.tools.operator;

public class StartsWithIgnoreCaseOperator implements Operator {

    @Override
    public boolean evaluate(Object currentValue, Object expectedValue) {
        if (expectedValue instanceof String && currentValue instanceof String) {
            String currentString = (String) currentValue;
            String expectedString = (String) expectedValue;
            return currentString.toLowerCase().startsWith(expectedString.toLowerCase());
        }
        return false;
    }

    @Override
    public Operations getOperatorName() {
        return Operations.STARTS_WITH_IGNORE_CASE;
    }

}
