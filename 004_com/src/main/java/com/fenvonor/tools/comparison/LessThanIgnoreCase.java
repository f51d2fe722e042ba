/*
 * Reports first < second, with Strings compared case-insensitively and Integers by value. Any
 * other pairing, Calendars included, returns false.
 */
package com.fenvonor.tools.comparison;

public class LessThanIgnoreCase implements Comparison {
    @Override
    public boolean compare(Object o1, Object o2) {
        if (o2 instanceof String && o1 instanceof String) {
            String asrc = (String) o1;
            String adst = (String) o2;

            // Lower-casing changes results: "B" < "a" is true by raw char values, but "b" against
            // "a" is positive, so this returns false.
            return asrc.toLowerCase().compareTo(adst.toLowerCase()) < 0;
        } else if (o2 instanceof Integer && o1 instanceof Integer) {
            Integer asrc = (Integer) o1;
            Integer adst = (Integer) o2;

            return asrc.intValue() < adst.intValue();
        }

        return false;
    }

    @Override
    public ComparisonOperator getOperator() {
        return ComparisonOperator.LESS_THAN_IGNORE_CASE;
    }
}
