package com.fenvonor.tools.time;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

/**
 List of {@link TimeRuleValue}s with fall back default value.
 
 */
public class TimeRuleValueList
{
    /** underling list */
    private final ArrayList<TimeRuleValue> list;
    /** default value if no entry could fit */
    private String defaultValue = null;

    /**
     Constructor.
     @param rules for internal usage (the rules will be copied to a list)
     */
    public TimeRuleValueList(Collection<TimeRuleValue> rules)
    {
        // The rules are copied, so later changes to the passed collection do not affect this list.
        // A null collection gives an empty list.
        if (rules != null)
        {
            list = new ArrayList<TimeRuleValue>(rules.size());
            list.addAll(rules);
        }
        else
        {
            list = new ArrayList<TimeRuleValue>(0);
        }
    }

    /**
     Constructor.
     @param rules for internal usage (the rules will be copied to a list)
     @param defaultValue the default value
     */
    public TimeRuleValueList(Collection<TimeRuleValue> rules, String defaultValue)
    {
        this(rules);
        this.defaultValue = defaultValue;
    }

    /**
     Return a string value for the current time
     @return the matching string or the default value
     */
    public final String getValue()
    {
        // The time is read once, so every rule is tested against the same instant. The first match
        // in list order wins. If no rule matches or the list is empty, the default is returned,
        // which may be null.
        Calendar cal = Calendar.getInstance();
        for (TimeRuleValue rule : list)
        {
            if (rule.matchTime(cal))
            {
                return rule.getValue();
            }
        }
        return defaultValue;
    }

    /** @return the defaultValue */
    public final String getDefaultValue()
    {
        return defaultValue;
    }

    /** @param defaultValue the defaultValue to set */
    public final void setDefaultValue(String defaultValue)
    {
        this.defaultValue = defaultValue;
    }

    /** @return the list */
    public final List<TimeRuleValue> getList()
    {
        // This is the internal list itself; changes made through it affect getValue.
        return list;
    }

    /** encode time rule list into a nice string for logging purpose */
    @Override
	public String toString()
    {
        StringBuffer sb = new StringBuffer();
        for (TimeRuleValue rule:list)
        {
            sb.append(rule.toString()).append(", ");
        }
        sb.append("default value ").append(defaultValue);
        return sb.toString();
    }
}
