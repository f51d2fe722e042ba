/*
 * Type names accepted by the replacer factory's "type" attribute. Each replacer class returns one
 * of them from getType.
 */
package com.fenvonor.tools.lang.stringreplacer;

public interface StringReplacerConst
{
    public static final String    TYPE_STRING = "string";
    public static final String    TYPE_CHAR = "char";
    public static final String    TYPE_CHARTOSTRING = "chartostring";
    public static final String    TYPE_STRINGTOCHAR = "stringtochar";
    public static final String    TYPE_CHARTOCHAR = "chartochar";
}
