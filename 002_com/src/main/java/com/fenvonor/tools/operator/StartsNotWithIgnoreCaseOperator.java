/*
 * Case-insensitive negated prefix test on two Strings; null or non-String values yield false
 * rather than true. Example: "Report.pdf" with "rep" matches once lower-cased, so the result is
 * false.
 */
package com.fenvonor.tools.operator;

public class StartsNotWithIgnoreCaseOperator implements Operator {

    @Override
    public boolean evaluate(Object currentValue, Object expectedValue) {
        if (expectedValue instanceof String && currentValue instanceof String) {
            String currentString = (String) currentValue;
            String expectedString = (String) expectedValue;
            return !(currentString.toLowerCase().startsWith(expectedString.toLowerCase()));
        }
        return false;
    }

    @Override
    public Operations getOperatorName() {
        return Operations.STARTS_NOT_WITH_IGNORE_CASE;
    }

}
