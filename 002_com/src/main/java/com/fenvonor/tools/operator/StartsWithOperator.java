/*
 * Case-sensitive prefix test on two Strings via String.startsWith: "Report" with "Rep" is true,
 * but with "rep" it is false. Null or non-String values give false.
 */
package com.fenvonor.tools.operator;

public class StartsWithOperator implements Operator {

    @Override
    public boolean evaluate(Object currentValue, Object expectedValue) {
        if (expectedValue instanceof String && currentValue instanceof String) {
            String currentString = (String) currentValue;
            String expectedString = (String) expectedValue;
            return currentString.startsWith(expectedString);
        }
        return false;
    }

    @Override
    public Operations getOperatorName() {
        return Operations.STARTS_WITH;
    }

}
