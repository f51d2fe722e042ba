package com.fenvonor.tools.lang.stringreplacer;

/**
 * Replace one part of a string by another.
 */
public interface VisusStringReplacerValue
{
    /**
     * The implementations shown return null for null input.
     */
    public String replaceString(String sourceString);
    public String getType();
}
