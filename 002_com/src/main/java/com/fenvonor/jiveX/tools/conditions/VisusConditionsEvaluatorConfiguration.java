/*
 * Builds the VisusCondition list from configuration. It reads each Condition element, whether it
 * sits under a Conditions wrapper or directly under the given element, then checks and sets its
 * two operators. Every child rule is turned into an AttributeCondition by the first supplied
 * factory that accepts it. A bad operator, or a rule no factory accepts, aborts the whole load
 * with ConfigurationException.
 */
package com.fenvonor.jiveX.tools.conditions;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.core.lang.ArrayListTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class VisusConditionsEvaluatorConfiguration {

	public static List<VisusCondition> getConditions(ConfigurationElement cfg, AbstractAttributeConditionFactory... factories) throws ConfigurationException {

		List<VisusCondition> conditionList = new ArrayList<VisusCondition>();
		if (cfg == null) {
			throw new ConfigurationException("Config is null.");
		}

		conditionList = new ArrayList<VisusCondition>();
		ConfigurationElement cfgRootConditions = cfg.getChild("Conditions");
		if (cfgRootConditions != null) {
			cfg = cfgRootConditions;
		}
		ConfigurationElement[] cfgConditions = cfg.getAllChildrenWithName("Condition");

		ArrayList<ConfigurationElement> cfgConditionList = ArrayListTool.createArrayList(cfgConditions);

		if (cfgConditionList != null) {
			for (ConfigurationElement cfgCondition : cfgConditionList) {
				VisusCondition generalCond = readSingleConditionConfiguration(cfgCondition, factories);
				conditionList.add(generalCond);
			}
		}

		return conditionList;
	}

	private static VisusCondition readSingleConditionConfiguration(ConfigurationElement cfgCondition, AbstractAttributeConditionFactory... factories) throws ConfigurationException {
		VisusCondition generalCond = new VisusCondition();
		// Missing attributes fall back to the VisusCondition defaults: AND for conditionOperator
		// and OR for ruleOperator.
		String conditionsOp = cfgCondition.getStringValue("conditionOperator", generalCond.getConditionsOperator());
		String rulesOp = cfgCondition.getStringValue("ruleOperator", generalCond.getRuleOperator());
		if ((!conditionsOp.equalsIgnoreCase("AND")) && (!conditionsOp.equalsIgnoreCase("OR"))) {
			throw new ConfigurationException("Unknown conditionOperator: " + conditionsOp);
		}
		if ((!rulesOp.equalsIgnoreCase("AND")) && (!rulesOp.equalsIgnoreCase("OR"))) {
			throw new ConfigurationException("Unknown ruleOperator: " + rulesOp);
		}
		// The operators are stored as written, e.g. "and", and the evaluator compares them
		// ignoring case.
		generalCond.setConditionsOperator(conditionsOp);
		generalCond.setRuleOperator(rulesOp);

		// Every child element counts as a rule, whatever its name. A Condition with no children
		// yields an empty group, which the evaluator treats as true under AND and false under OR.
		Vector<ConfigurationElement> rules = cfgCondition.getAllChildren();
		if (rules != null) {
			for (ConfigurationElement rule : rules) {
				AbstractAttributeConditionFactory factory = getFactoryForRule(rule, factories);
				AttributeCondition attributeCond = factory.createAttributeCondition(rule);
				generalCond.getAttributeConditions().add(attributeCond);
			}
		}

		return generalCond;
	}

	private static AbstractAttributeConditionFactory getFactoryForRule(ConfigurationElement rule, AbstractAttributeConditionFactory... factories)
			throws ConfigurationException {
		// Factories are tried in argument order, so a rule that several factories accept goes to
		// the first of them. With no factories, every rule fails.
		for (AbstractAttributeConditionFactory factory : factories) {
			if (factory.canCreateAttributeConditionForRule(rule)) {
				return factory;
			}
		}
		throw new ConfigurationException("Found no suitable Factory for parsing rule: " + rule);
	}

}
