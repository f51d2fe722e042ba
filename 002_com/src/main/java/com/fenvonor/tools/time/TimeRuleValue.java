package com.fenvonor.tools.time;

/**
 Combination of a period in minutes with a value.
 */
public class TimeRuleValue extends DayPeriodTimeRule
{
    /** the value */
    private final String value;

    /**
     Constructor.
     @param minuteOfDayStart start minute of the day
     @param minuteOfDayEnd end minute of the day
     @param value the value
     */
    public TimeRuleValue(int minuteOfDayStart, int minuteOfDayEnd, String value)
    {
        super(minuteOfDayStart, minuteOfDayEnd);
        // The value is stored as given; null is not rejected and is returned by getValue.
        this.value = value;
    }

    /**
     Constructor.
     @param timeRule the period to copy
     @param value the value
     */
    public TimeRuleValue(DayPeriodTimeRule timeRule, String value)
    {
        this(timeRule.startMinuteOfDay, timeRule.endMinuteOfDay, value);
    }

    /** @return the value */
    public final String getValue()
    {
        return value;
    }

    /**
     @return the period followed by the value
     */
    @Override
	public String toString()
    {
        // Reads as the period text followed by the value, e.g. "... TimeRuleValue: trb2".
        return super.toString() + " TimeRuleValue: " + value;
    }
}
