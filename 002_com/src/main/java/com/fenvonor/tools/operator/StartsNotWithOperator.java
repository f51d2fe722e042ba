/*
 * Case-sensitive negated prefix test: two Strings give true when currentValue lacks the prefix, so
 * "Report" with "rep" is true. Mismatched types or null give false.
 */
package com.fenvonor.tools.operator;

public class StartsNotWithOperator implements Operator {

    @Override
    public boolean evaluate(Object currentValue, Object expectedValue) {
        if (expectedValue instanceof String && currentValue instanceof String) {
            String currentString = (String) currentValue;
            String expectedString = (String) expectedValue;
            return !(currentString.startsWith(expectedString));
        }
        return false;
    }

    @Override
    public Operations getOperatorName() {
        return Operations.STARTS_NOT_WITH;
    }

}
