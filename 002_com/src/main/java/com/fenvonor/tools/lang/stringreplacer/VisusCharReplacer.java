/*
 * Replaces each occurrence of one char with a string. A one-char replacement uses String.replace.
 * Anything longer goes through StringTool.replaceString with the old char as a one-char string.
 */
package com.fenvonor.tools.lang.stringreplacer;

import com.fenvonor.tools.lang.StringTool;

public class VisusCharReplacer implements VisusStringReplacerValue
{
    private char oldValue;
    private String newValue;
    /**
     * This is reported even when the factory built the object for the "char" type.
     */
    private static final String type = "chartostring";
    public VisusCharReplacer(char oldValue, String newValue)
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
		if(newValue.length() == 1)
		{
			return sourceString.replace(oldValue, newValue.charAt(0));
		}
		else
		{
			char []s = new char[1];
			s[0] = oldValue;
			return StringTool.replaceString(sourceString, new String(s), newValue);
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
