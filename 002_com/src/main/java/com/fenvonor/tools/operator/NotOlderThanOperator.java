/*
 * Checks whether a date lies at or after a cutoff of now minus a time span such as "3 days" or
 * "2h". The span is parsed first and the cutoff is built and truncated by unit, so a bad span
 * throws before currentValue is looked at. A date string is read as local midnight of that day,
 * while a Calendar is compared as it is.
 */
package com.fenvonor.tools.operator;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NotOlderThanOperator implements Operator {

    @Override
    public boolean evaluate(Object currentValue, Object expectedValue) {
        if (expectedValue == null) {
            return false;
        }
        if (!(expectedValue instanceof String)) {
            throw new IllegalArgumentException("time span must be defined as string");
        }

        String expectedTime = (String) expectedValue;

        List<String> units = Arrays.asList("y", "m", "d", "h", "min");
        // Full match of a count plus a unit, with optional spaces between them. A bare "m" or
        // "month(s)" means months, and minutes need "min" or "mins". For "5 min" the month branch
        // fails on the leftover "in", and matching backtracks to the min branch.
        Matcher matcher = Pattern.compile("(\\d+)\\s*(y(?:ear(?:s)?)?|m(?:onth(?:s)?)?|d(?:ay(?:s)?)?|h(?:our(?:s)?)?|min(?:s)?)").matcher(expectedTime.toLowerCase());
        if (!matcher.matches()) {
            throw new IllegalArgumentException("Can't parse time span definition: " + expectedTime);
        }

        // Negated so that Calendar.add moves the cutoff back in time; a count too large for an int
        // makes parseInt throw NumberFormatException.
        int expectedTimespan = -Integer.parseInt(matcher.group(1));
        String unit = matcher.group(2);
        // Reduces the unit to its list key: "min" stays as it is, and every other word keeps only
        // its first letter, so "years" becomes "y" and "months" becomes "m".
        if (unit.startsWith("min")) {
            unit = "min";
        } else {
            unit = unit.substring(0, 1);
        }
        Calendar instance = Calendar.getInstance();
        switch (units.indexOf(unit)) {
            case 0:
                //years
                instance.add(Calendar.YEAR, expectedTimespan);
                setToMidnight(instance);
                break;
            case 1:
                //months
                instance.add(Calendar.MONTH, expectedTimespan);
                setToMidnight(instance);
                break;
            case 2:
                //days
                instance.add(Calendar.DATE, expectedTimespan);
                // Example: "3 days" moves now back three days and then to 00:00:00.000, so any
                // date from that midnight onward passes.
                instance.set(Calendar.HOUR_OF_DAY, 0);
                instance.set(Calendar.MINUTE, 0);
                instance.set(Calendar.SECOND, 0);
                instance.set(Calendar.MILLISECOND, 0);
                break;
            case 3:
                //hours
                instance.add(Calendar.HOUR_OF_DAY, expectedTimespan);
                instance.set(Calendar.MILLISECOND, 0);
                break;
            case 4:
                //min
                instance.add(Calendar.MINUTE, expectedTimespan);
                instance.set(Calendar.MILLISECOND, 0);
                break;
        }

        if (currentValue instanceof String) {
            String currentDate = (String) currentValue;
            matcher = Pattern.compile("(\\d{4})(?:-)?(\\d{2})(?:-)?(\\d{2}).*").matcher(currentDate);
            if (!matcher.matches()) {
                throw new IllegalArgumentException("Date expected in ISO format. Can't parse date: " + currentDate);
            }
            Integer year = Integer.valueOf(matcher.group(1));
            Integer month = Integer.valueOf(matcher.group(2));
            Integer day = Integer.valueOf(matcher.group(3));

            Calendar currentCal = Calendar.getInstance();
            currentCal.clear();
            currentCal.set(year.intValue(), month.intValue() - 1, day.intValue());

            return currentCal.compareTo(instance) >= 0;
        }
        if (currentValue instanceof Calendar && expectedValue instanceof String) {
            Calendar currentCal = (Calendar) currentValue;
            boolean result = currentCal.compareTo(instance) >= 0;
            return result;
        }
        return false;

    }

    private void setToMidnight(Calendar instance) {
        instance.set(Calendar.HOUR_OF_DAY, 0);
        instance.set(Calendar.MINUTE, 0);
        instance.set(Calendar.SECOND, 0);
        instance.set(Calendar.MILLISECOND, 0);
    }

    @Override
    public Operations getOperatorName() {
        return Operations.NOT_OLDER_THAN;
    }

}
