/*
 * Base for factories that each turn one rule element of the configuration into an
 * AttributeCondition. A caller asks accepts whether a factory fits an element, then calls
 * createCondition. Subclasses fill the shared operator and value fields through
 * readCommonAttributes and then build their condition from them.
 */
package com.fenvonor.jiveX.tools.conditions;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.config.main.ConfigurationException;

public abstract class ConditionFactory
{
    protected String operator;
    protected String value;

    public abstract AttributeCondition createCondition(ConfigurationElement config) throws ConfigurationException;    
    public abstract boolean accepts(ConfigurationElement config);
    
    // Reads the operator (default "=") and the value shared by all condition types
    protected void readCommonAttributes(final ConfigurationElement config) throws ConfigurationException
    {
        try
        {
            // This default is set again on every call, so an element without an operator attribute
            // does not keep the operator from an earlier element.
            operator = "=";

            if (config.checkForAttribute("operator"))
            {
                operator = config.getStringValue("operator");
            }
        }
        catch (ConfigurationException e)
        {
            throw e;
        }
        value = config.getStringValue("value", "");
    }
}
