package com.fenvonor.tools.lang.stringreplacer;

import java.util.ArrayList;
import java.util.List;

/**
 * A named sequence of replacements; {@link #replaceString(String)} applies them in the order they
 * were added, each to the result of the one before.
 */
public class VisusStringReplacer
{
    private final List<VisusStringReplacerValue> replacers = new ArrayList<VisusStringReplacerValue>();
    private String name;

    public void setName(String name)
    {
        this.name = name;
    }

    public void add(VisusStringReplacerValue replacer)
    {
        replacers.add(replacer);
    }

    /**
     * @return the string after all replacements; null for null
     */
    public String replaceString(String sourceString)
    {
        String result = sourceString;
        for (VisusStringReplacerValue replacer : replacers)
        {
            if (result == null)
            {
                break;
            }
            result = replacer.replaceString(result);
        }
        return result;
    }

    @Override
    public String toString()
    {
        return "VisusStringReplacer[" + name + "]" + replacers;
    }
}
