/*
 * Reports whether the first argument is strictly less than the second, for two Strings, two
 * Integers or two Calendars. Mixed types or a null argument skip every branch and return false.
 */
package com.fenvonor.tools.comparison;

import java.util.Calendar;

public class LessThan implements Comparison {
    @Override
    public boolean compare(Object o1, Object o2) {
        if (o2 instanceof String && o1 instanceof String) {
            String asrc = (String) o1;
            String adst = (String) o2;

            // For example, "apple" against "banana" gives a negative value and so true, while
            // equal strings give 0 and so false.
            return asrc.compareTo(adst) < 0;
        } else if (o2 instanceof Integer && o1 instanceof Integer) {
            Integer asrc = (Integer) o1;
            Integer adst = (Integer) o2;

            return asrc.intValue() < adst.intValue();
        } else if (o2 instanceof Calendar && o1 instanceof Calendar) {
            Calendar asrc = (Calendar) o1;
            Calendar adst = (Calendar) o2;

            return asrc.compareTo(adst) < 0;
        }

        return false;
    }

    @Override
    public ComparisonOperator getOperator() {
        return ComparisonOperator.LESS_THAN;
    }
}
