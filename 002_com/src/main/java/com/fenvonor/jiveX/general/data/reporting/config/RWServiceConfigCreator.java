/*
 * Converts report service settings between a ReportServiceConfiguration key/value store, a
 * "ReportWorkflowHandler" ConfigurationElement and a list of property-sheet Property objects.
 * getXMLConfiguration writes each key as an attribute. The two getConfiguration overloads each
 * build a new ReportServiceConfiguration from a property list or from such an element. The element
 * reader picks a type per attribute: boolean for names in booleanProps, a list for attributes with
 * several values, otherwise a string.
 */
package com.fenvonor.jiveX.general.data.reporting.config;

import com.l2fprod.common.propertysheet.Property;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.general.data.reporting.ReportWorkflowConstants;
import com.fenvonor.jiveX.general.data.reporting.config.impl.ReportServiceConfiguration;
import com.fenvonor.jiveX.general.data.reporting.model.IReportServiceConfiguration;
import com.fenvonor.tools.config.main.ConfigurationException;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class RWServiceConfigCreator
    implements ReportWorkflowConstants
{
    public static ConfigurationElement getXMLConfiguration(ReportServiceConfiguration service)
    {
        ConfigurationElement elem = new ConfigurationElement("ReportWorkflowHandler");
    	Set<String> keys = service.getKeys();
    	Iterator<String> iterator = keys.iterator();
    	while (iterator.hasNext())
        {
    		String key = iterator.next();
    		Object value = service.getProperty(key);
    		if (value instanceof Boolean)
            {
                // Booleans are written as "true" or "false" text; reading them back as booleans
                // relies on the name being listed in booleanProps.
                elem.addAttribute(key, ((Boolean) value).toString()); 
            }
            else if (value instanceof Vector)
            {
                // The Vector is passed whole so that each entry becomes a separate value, which
                // getValueCount later reports as more than one.
                elem.addAttribute(key, (Vector)value);
            }
            else
            {
                elem.addAttribute(key, value.toString());
            }
    	}
        return elem;
    }

    public static IReportServiceConfiguration getConfiguration(List<Property> properties) throws ConfigurationException
    {
    	if (properties == null)
        {
    		throw new IllegalArgumentException("Properties list cannot be null.");
    	}
    	ReportServiceConfiguration config = new ReportServiceConfiguration();
    	for (int i = 0; i < properties.size(); i++)
        {
    		Property prop = properties.get(i);
    		// Only Boolean values keep their type; every other value, numbers included, is stored
    		// as text, and a null value becomes the string "null" through String.valueOf.
    		if (prop.getValue() instanceof Boolean)
            {
    			config.setProperty(prop.getName(), ((Boolean)prop.getValue()).booleanValue());    			
    		}
            else
            {
    			config.setProperty(prop.getName(), String.valueOf(prop.getValue()));
    		}
    	}
    	return config;
    }
    

    public static IReportServiceConfiguration getConfiguration(ConfigurationElement elem) throws ConfigurationException
    {
    	if (elem == null)
        {
    		throw new IllegalArgumentException("Configuration Element cannot be null.");
    	}
    	ReportServiceConfiguration config = new ReportServiceConfiguration();
    	String[] names = elem.getAttributeNames();
    	for (int i = 0; i < names.length; i++)
        {
        	// The booleanProps check comes first, so a boolean name is read as a boolean even if
        	// it carries several values, with false as the default.
        	if (ReportServiceConfiguration.booleanProps.contains(names[i]))
            {
        		config.setProperty(names[i], elem.getBooleanValue(names[i], false));
        	}
            else if (elem.getValueCount(names[i]) > 1)
            {
        		config.setProperty(names[i], elem.getAttribute(names[i]));
            }
            else
            {
        		config.setProperty(names[i], elem.getStringValue(names[i]));
        	}
    	}
    	return config;
    }


}
