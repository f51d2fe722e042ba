/*
 * Builds a StructuredReportCondition from a configuration rule that carries "code" and "scheme"
 * attributes, together with the operator and value read by the shared factory helper.
 */
package com.fenvonor.jiveX.tools.conditions;

import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.config.main.ConfigurationException;

public class StructuredReportConditionFactory extends AbstractAttributeConditionFactory {

	@Override
	public AttributeCondition createAttributeCondition(ConfigurationElement rule) throws ConfigurationException {
		readDefaultValueAndOpertorConfig(rule);

		String codeValue = rule.getStringValue("code");
		String codeScheme = rule.getStringValue("scheme");

		// The middle part of the code is left empty; only the code value and the scheme come from
		// the rule.
		DicomCode dicomCode = new DicomCode(codeValue, "", codeScheme);
		AttributeCondition cond = new StructuredReportCondition(dicomCode, this.operator, this.value);
		return cond;
	}

	@Override
	public boolean canCreateAttributeConditionForRule(ConfigurationElement rule) {
		return rule.checkForAttribute("code") && rule.checkForAttribute("scheme");
	}

}
