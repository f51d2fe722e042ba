/*
 * Turns a configuration rule with a "transmitInfo" attribute into a TransmitInformationCondition,
 * using the operator and value read by the shared factory helper.
 */
package com.fenvonor.jiveX.tools.conditions;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.config.main.ConfigurationException;

public class TransmitInformationConditionFactory extends AbstractAttributeConditionFactory {
	/**
	 * Overwritten on each call, so the factory keeps the last rule's field between calls.
	 */
	private String tInfoField;

	@Override
	public AttributeCondition createAttributeCondition(ConfigurationElement rule) throws ConfigurationException {
		readDefaultValueAndOpertorConfig(rule);
		if (rule.checkForAttribute("transmitInfo")) {
			tInfoField = rule.getStringValue("transmitInfo");

			// An invalid field or operator comes out as IllegalArgumentException from the
			// constructor, not as ConfigurationException.
			AttributeCondition cond = new TransmitInformationCondition(this.tInfoField, this.value, this.operator);
			return cond;
		}
		throw new ConfigurationException("transmitInfo must not be empty.");
	}

	@Override
	public boolean canCreateAttributeConditionForRule(ConfigurationElement rule) {
		return rule.checkForAttribute("transmitInfo");
	}

}
