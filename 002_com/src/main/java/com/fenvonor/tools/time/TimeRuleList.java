package com.fenvonor.tools.time;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

/**
 List of {@link TimeRule}s; a time matches the list if it matches one of its rules.
 */
public class TimeRuleList implements TimeRule
{
    /** underlying list */
    private final List<TimeRule> list;

    /**
     Constructor.
     @param rules the rules (copied to a list); null gives an empty list
     */
    public TimeRuleList(Collection<TimeRule> rules)
    {
        list = rules != null ? new ArrayList<TimeRule>(rules) : new ArrayList<TimeRule>(0);
    }

    /**
     @return true if one of the rules matches the current time
     */
    @Override
    public boolean matchTime()
    {
        return matchTime(Calendar.getInstance());
    }

    /**
     @return true if one of the rules matches the given time; false for an empty list
     */
    @Override
    public boolean matchTime(Calendar c)
    {
        for (TimeRule rule : list)
        {
            if (rule != null && rule.matchTime(c))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString()
    {
        return "TimeRuleList" + list;
    }
}
