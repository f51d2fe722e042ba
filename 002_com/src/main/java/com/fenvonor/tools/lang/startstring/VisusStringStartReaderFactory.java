/*
 * Builds a start-string reader from the "startString" value of a configuration element, and
 * returns null when no element is given.
 */
package com.fenvonor.tools.lang.startstring;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.config.main.ConfigurationException;

public class VisusStringStartReaderFactory
{

    
    public static VisusStringStartReader create(ConfigurationElement cfg) throws ConfigurationException
    {
        if(cfg == null)
        {
            return null;
        }
        return new VisusStringStartReader(cfg.getStringValue("startString"));
    }
    
    
    
    
}
