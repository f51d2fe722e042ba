/*
 * Replaces every occurrence of one string with another. Both values are passed through
 * StringTool.convertUnicode when set, and the converted forms are the ones used for replacing. The
 * getters and toString report the values as they were given.
 */
package com.fenvonor.tools.lang.stringreplacer;

import com.fenvonor.tools.lang.StringTool;

public class StringReplacer implements VisusStringReplacerValue
{
    private static final String type = "string";
    private String oldValue;
    private String newValue;
    private String oldValueReal;
    private String newValueReal;
    public StringReplacer(String oldValue, String newValue)
    {
        setOldValue(oldValue);
        setNewValue(newValue);
    }
    public String replaceString(String sourceString)
    {
        // A null source stays null rather than being handed to StringTool.
        if(sourceString == null)
        {
            return null;
        }
        return StringTool.replaceString(sourceString, oldValueReal, newValueReal);
    }
    /**
     * @return Returns the oldValue.
     */
    public String getOldValue()
    {
        return oldValue;
    }
    /**
     * @param oldValue The oldValue to set.
     */
    public void setOldValue(String oldValue)
    {
        this.oldValue = oldValue;
        // The raw and converted values are always set together here, so the two fields in each
        // pair stay in step.
        this.oldValueReal = StringTool.convertUnicode(oldValue);
    }
    /**
     * @return Returns the newValue.
     */
    public String getNewValue()
    {
        return newValue;
    }
    /**
     * @param newValue The newValue to set.
     */
    public void setNewValue(String newValue)
    {
        this.newValue = newValue;
        this.newValueReal = StringTool.convertUnicode(newValue);
    }
    public String toString()
    {
        return "type: "+type+", oldValue: "+oldValue+" - newValue: "+newValue;
    }
    public String getType()
    {
        return type;
    }
}
