/*
 * Reports first >= second, with Strings compared after lower-casing both and Integers compared by
 * value. Calendars and every other pairing, null included, return false.
 */
package com.fenvonor.tools.comparison;

public class GreaterThanOrEqualIgnoreCase implements Comparison {
    @Override
    public boolean compare(Object o1, Object o2) {
        if (o2 instanceof String && o1 instanceof String) {
            String asrc = (String) o1;
            String adst = (String) o2;

            // Both sides are lower-cased with the default locale first, so "Abc" and "aBC" compare
            // as 0 and pass.
            return asrc.toLowerCase().compareTo(adst.toLowerCase()) >= 0;
        } else if (o2 instanceof Integer && o1 instanceof Integer) {
            Integer asrc = (Integer) o1;
            Integer adst = (Integer) o2;

            return asrc.intValue() >= adst.intValue();
        }

        return false;
    }

    @Override
    public ComparisonOperator getOperator() {
        return ComparisonOperator.GREATER_THAN_OR_EQUAL_IGNORE_CASE;
    }
}
