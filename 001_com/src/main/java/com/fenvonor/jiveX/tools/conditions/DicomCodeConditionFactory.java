/*
 * Builds DicomCodeCondition objects from rule elements that carry both a code and a scheme
 * attribute, reading operator and value through the shared base-class step first.
 */
package com.fenvonor.jiveX.tools.conditions;

import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.config.main.ConfigurationException;

public class DicomCodeConditionFactory extends ConditionFactory
{
    @Override
    public AttributeCondition createCondition(final ConfigurationElement config) throws ConfigurationException
    {
        readCommonAttributes(config);

        final String code = config.getStringValue("code");
        final String scheme = config.getStringValue("scheme");

        // The second DicomCode argument is passed empty because the rule element supplies only
        // code and scheme.
        final DicomCode dicomCode = new DicomCode(code, "", scheme);

        return new DicomCodeCondition(dicomCode, operator, value);
    }

    @Override
    public boolean accepts(final ConfigurationElement config)
    {
        return config.checkForAttribute("code") && config.checkForAttribute("scheme");
    }
}
