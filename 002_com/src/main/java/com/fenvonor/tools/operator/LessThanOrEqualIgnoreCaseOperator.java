/*
 * Case-insensitive less-than-or-equal test: two Strings are lower-cased and compared
 * lexicographically, and two Integers are compared numerically. Any other pairing, including null
 * or mixed types, yields false.
 */
package com.fenvonor.tools.operator;

public class LessThanOrEqualIgnoreCaseOperator implements Operator {

    @Override
    public boolean evaluate(Object currentValue, Object expectedValue) {
        if (expectedValue instanceof String && currentValue instanceof String) {
            String currentString = (String) currentValue;
            String expectedString = (String) expectedValue;
            // Example: "apple" against "Banana" lower-cases to "apple" against "banana". compareTo
            // is then negative, so the result is true.
            int compareTo = currentString.toLowerCase().compareTo(expectedString.toLowerCase());
            return (compareTo <= 0);
        }
        if (expectedValue instanceof Integer && currentValue instanceof Integer) {
            Integer currentInteger = (Integer) currentValue;
            Integer expectedInteger = (Integer) expectedValue;
            return (currentInteger <= expectedInteger);
        }
        return false;
    }

    @Override
    public Operations getOperatorName() {
        return Operations.LESS_THAN_OR_EQUAL_IGNORE_CASE;
    }

}
