package com.fenvonor.tools.time;

import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.lang.StringTool;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 Factory for {@link TimeRuleValue} and {@link TimeRuleValueList} to handle
 time to value rules as string.
 
 A entry in the list must be formatted in the following syntax:
 <pre>
 15:00-18:00;trb2
 </pre> 
 Supported time formats are:
 <ul>
 0:00-5:59;trb1<br>
 06:00-06:59;trb1<br>
 0000-0559;trb1<br>
 </ul>
 */
public class TimeRuleValueFactory
{
    /**
     Creates a list of {@link TimeRuleValue} based on the list of entries.
     @param entries the list of period entries
     @return the rule list
     @throws ConfigurationException for non valid entries
     */
    public static final TimeRuleValueList createTimeRules(List<?> entries) throws ConfigurationException
    {
        // A null entry list gives an empty TimeRuleValueList, never null.
        ArrayList<TimeRuleValue> listRules = new ArrayList<>(0);
        if (entries != null)
        {
            listRules.ensureCapacity(entries.size());
            for (Iterator<?> iterator = entries.iterator(); iterator.hasNext();)
            {
                // Every entry must be a String; any other type throws ClassCastException.
                String value = (String) iterator.next();
                // Entries that StringTool.isDefined rejects are skipped without error.
                if (StringTool.isDefined(value))
                {
                    listRules.add(createEntry(value));
                }
            }
        }
        return new TimeRuleValueList(listRules);
    }

    /**
     Create one {@link TimeRuleValue} based on one entry.
     @param element one entry
     @return the new rule
     @throws ConfigurationException for non valid entry
     */
    private final static TimeRuleValue createEntry(String element) throws ConfigurationException
    {
        String start, end, value;
        try
        {
            // Colons are removed first, so "06:00-06:59;trb1" and "0600-0659;trb1" parse the same.
            // Colons inside the value are removed too: "0:00-5:59;a:b" gives value "ab".
            String replaced = element.replaceAll(":", "").trim();
            // A missing '-' or ';' makes indexOf return -1, and substring then throws; this is
            // caught below.
            start = replaced.substring(0, replaced.indexOf('-'));
            end = replaced.substring(replaced.indexOf('-') + 1, replaced.indexOf(';'));
            // The value is everything after the first ';', trimmed.
            value = replaced.substring(replaced.indexOf(';') + 1).trim();
        }
        catch (Throwable e)
        {
            throw new ConfigurationException("Invalid formated element for time period configuration: " + element + "\n Must be formated as hh:mm-hh:mm;value");
        }

        if (value.length() < 1)
        {
            throw new ConfigurationException("Missing value for time period configuration: " + element + "\n Must be formated as hh:mm-hh:mm;value");
        }

        // Example: "15:00-18:00;trb2" gives start 900 and end 1080 minutes. The two bounds are not
        // compared with each other.
        return new TimeRuleValue(getInt(start, element), getInt(end, element), value);
    }

    /**
     * Converts <code>0000</code> to a number of minutes of day.
     * @param str four digit time as string or 3 digit (e.g. "400" is "0400")
     * @param element used for exception if not valid
     * @return an integer value for the day period starting with 0.
     * @throws ConfigurationException for invalid format
     */
    private final static int getInt(String str, String element) throws ConfigurationException
    {
        // Only 3 or 4 digits are allowed. "400" is padded to "0400" and gives 4*60+0 = 240, and
        // "0559" gives 5*60+59 = 359. Non-digits make parseInt throw NumberFormatException, which
        // is converted to a ConfigurationException here.
        if (str.length() >= 3 && str.length() <= 4)
        {
            if (str.length() == 3)
            {
                str = "0" + str;
            }
            try
            {
                return Integer.parseInt(str.substring(0, 2)) * 60 + Integer.parseInt(str.substring(2));
            }
            catch (NumberFormatException e)
            {
                throw new ConfigurationException("Invalid time period configuration: " + element + "\n Must be formated as hh:mm-hh:mm;value");
            }
        }
        else
        {
            throw new ConfigurationException("Invalid time period configuration: " + element + "\n Must be formated as hh:mm-hh:mm;value");
        }
    }

    /**
     * Writes all rules in the list back as vector
     * @param entries to serialize
     * @return the vector
     */
    public static Vector<String> writeTimeRules(List<TimeRuleValue> entries)
    {
        // Each entry is written as start-stop;value, the same layout that createEntry reads.
        Vector<String> ret = new Vector<String>();
        StringBuilder sb;
        for (TimeRuleValue entry : entries)
        {
            sb = new StringBuilder(100);
            sb.append(entry.getStartTime());
            sb.append("-");
            sb.append(entry.getStopTime());
            sb.append(";");
            sb.append(entry.getValue());
            ret.add(sb.toString());
        }
        return ret;
    }
}
