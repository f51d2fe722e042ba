/*
 * Less-than-or-equal test over matching pairs of Strings (case-sensitive lexicographic order),
 * Integers (numeric order) and Calendars (order in time). A null or mismatched pair yields false.
 */
package com.fenvonor.tools.operator;

import java.util.Calendar;

public class LessThanOrEqualOperator implements Operator {

    @Override
    public boolean evaluate(Object currentValue, Object expectedValue) {
        if (expectedValue instanceof String && currentValue instanceof String) {
            String currentString = (String) currentValue;
            String expectedString = (String) expectedValue;
            // Case matters here: "apple" against "Banana" gives a positive compareTo because 'a'
            // sorts after 'B', so the result is false.
            int compareTo = currentString.compareTo(expectedString);
            return (compareTo <= 0);
        }
        if (expectedValue instanceof Integer && currentValue instanceof Integer) {
            Integer currentInteger = (Integer) currentValue;
            Integer expectedInteger = (Integer) expectedValue;
            return (currentInteger <= expectedInteger);
        }
        if (expectedValue instanceof Calendar && currentValue instanceof Calendar) {
            Calendar currentCalendar = (Calendar) currentValue;
            Calendar expectedInteger = (Calendar) expectedValue;
            // Calendar.compareTo compares the millisecond instants, so the time zones set on the
            // two values do not change the order.
            return (currentCalendar.compareTo(expectedInteger) <= 0);
        }
        return false;
    }

    @Override
    public Operations getOperatorName() {
        return Operations.LESS_THAN_OR_EQUAL;
    }

}
