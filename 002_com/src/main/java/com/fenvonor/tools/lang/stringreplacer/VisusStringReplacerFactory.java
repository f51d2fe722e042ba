/*
 * Turns a configuration element into a VisusStringReplacer. The factory adds one replacer value
 * per child element, in child order. Each child's optional "type" attribute chooses the class and
 * how "oldValue" and "newValue" are read. Values described as chars are read with
 * getCharFromHexValue, and values described as strings are read as plain strings.
 */
package com.fenvonor.tools.lang.stringreplacer;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.config.main.ConfigurationException;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import static com.fenvonor.tools.lang.stringreplacer.StringReplacerConst.TYPE_CHAR;
import static com.fenvonor.tools.lang.stringreplacer.StringReplacerConst.TYPE_CHARTOCHAR;
import static com.fenvonor.tools.lang.stringreplacer.StringReplacerConst.TYPE_CHARTOSTRING;
import static com.fenvonor.tools.lang.stringreplacer.StringReplacerConst.TYPE_STRING;
import static com.fenvonor.tools.lang.stringreplacer.StringReplacerConst.TYPE_STRINGTOCHAR;

public class VisusStringReplacerFactory
{
    /**
     * The only type names accepted. Any other value stops the whole build with a
     * ConfigurationException.
     */
    private static Set values = new HashSet();
    static
    {
        values.add(TYPE_STRING);
        values.add(TYPE_CHAR);
        values.add(TYPE_CHARTOSTRING);
        values.add(TYPE_STRINGTOCHAR);
        values.add(TYPE_CHARTOCHAR);
    }
    
    public static VisusStringReplacer create(ConfigurationElement cfg) throws ConfigurationException
    {
        if(cfg == null)
        {
            return null;
        }
        // Each child is one replacement rule. The element's own optional "name" attribute names
        // the result.
        Vector configs = cfg.getAllChildren();
        VisusStringReplacer result = new VisusStringReplacer();
        if(cfg.checkForAttribute("name"))
        {
            result.setName(cfg.getStringValue("name"));
        }
        for(int i=0;i<configs.size();i++)
        {
            ConfigurationElement next = (ConfigurationElement)configs.elementAt(i);
            // A child without a "type" attribute is treated as a plain string-to-string rule.
            String type = TYPE_STRING;
            if(next.checkForAttribute("type"))
            {
            	type = next.getStringValue("type");
            	// The check is exact-case, so only the lowercase names pass. The toLowerCase calls
            	// below therefore never change a value that got this far.
            	if(!values.contains(type))
            	{
            		throw new ConfigurationException("Illegal value for attribute type: "+type+". Possible values are: "+values+". Configuration: "+next.getPathToRoot());
            	}
            }
            if(type.toLowerCase().equals(TYPE_STRING))
            {
            	result.add(new StringReplacer(next.getStringValue("oldValue"), next.getStringValue("newValue")));
            }
            else if(type.toLowerCase().equals(TYPE_CHAR))
            {
            	// "char" and "chartostring" build the same class, with the old value read as a
            	// char and the new value read as a string.
            	result.add(new VisusCharReplacer(next.getCharFromHexValue("oldValue"), next.getStringValue("newValue")));
            }
            else if(type.toLowerCase().equals(TYPE_CHARTOSTRING))
            {
            	result.add(new VisusCharReplacer(next.getCharFromHexValue("oldValue"), next.getStringValue("newValue")));
            }
            else if(type.toLowerCase().equals(TYPE_CHARTOCHAR))
            {
            	result.add(new VisusCharToCharReplacer(next.getCharFromHexValue("oldValue"), next.getCharFromHexValue("newValue")));
            }
            else if(type.toLowerCase().equals(TYPE_STRINGTOCHAR))
            {
            	result.add(new VisusStringToCharReplacer(next.getStringValue("oldValue"), next.getCharFromHexValue("newValue")));
            }
        }
        return result;
    }
}
