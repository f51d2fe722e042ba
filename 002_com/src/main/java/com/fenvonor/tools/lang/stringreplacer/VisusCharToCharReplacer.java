/*
 * Replaces each occurrence of one char with another through String.replace, returning null for a
 * null source.
 */
package com.fenvonor.tools.lang.stringreplacer;

public class VisusCharToCharReplacer implements VisusStringReplacerValue
{
    private char oldValue;
    private char newValue;
    private static final String type = "chartochar";
    public VisusCharToCharReplacer(char oldValue, char newValue)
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
		return sourceString.replace(oldValue, newValue);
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
