/*
 * Replaces each occurrence of a string with one char. A one-char old value uses String.replace. A
 * longer one goes through StringTool.replaceString with the new char as a one-char string.
 */
package com.fenvonor.tools.lang.stringreplacer;

import com.fenvonor.tools.lang.StringTool;

public class VisusStringToCharReplacer implements VisusStringReplacerValue
{
    private String oldValue;
    private char newValue;
    private static final String type = "stringtochar";
    public VisusStringToCharReplacer(String oldValue, char newValue)
    {
    	this.oldValue = oldValue;
    	this.newValue = newValue;
    }
    public String replaceString(String sourceString)
    {
    	if(sourceString == null)
		{
			return null;
		}
		if(oldValue.length() == 1)
		{
			return sourceString.replace(oldValue.charAt(0), newValue);
		}
		else
		{
			char []s = new char[1];
			s[0] = newValue;
			return StringTool.replaceString(sourceString, oldValue, new String(s));
		}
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
