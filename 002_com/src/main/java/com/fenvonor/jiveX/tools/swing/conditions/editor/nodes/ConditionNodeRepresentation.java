package com.fenvonor.jiveX.tools.swing.conditions.editor.nodes;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.tools.conditions.VisusCondition;
import com.fenvonor.tools.config.main.ConfigurationException;

/**
 * This class represents an AutoDeleteConditionTool node within the ConditionsTree
 * for a VisusCondition-Tool instance.
 *
 * @see com.fenvonor.jiveX.tools.swing.conditions.editor.nodes.ConditionsNodeRepresentation
 * @see com.fenvonor.jiveX.tools.swing.conditions.editor.models.ConditionsTreeModel
 * @see com.fenvonor.jiveX.tools.swing.conditions.editor.ConditionsTree
 * @see com.fenvonor.jiveX.tools.swing.conditions.editor.ConditionsEditorPanel
 */
public class ConditionNodeRepresentation{

	private final ConfigurationElement conditionElement;
	/**
	 * A fresh VisusCondition supplies the default operators returned when the element has no value
	 * or cannot be read.
	 */
	private final VisusCondition condition = new VisusCondition();
	
	public ConditionNodeRepresentation(ConfigurationElement configurationElement) {
		conditionElement = configurationElement;
	}
	
	/**
	 * Get the ConfigurationElement from the underling configuration
	 * tree.
	 */
	public ConfigurationElement getConditionElement() {
		return conditionElement;
	}

	/**
	 * Get the Patient Conditions Operator for this
	 * condition element. "OR" or "AND"
	 */
	public String getConditionOperator() {
		try {
			// A missing "conditionOperator" key yields the VisusCondition default. A
			// ConfigurationException yields the same default, so callers never see that exception.
			return conditionElement.getStringValue("conditionOperator", condition.getConditionsOperator());
		} catch(ConfigurationException ce) {
			return condition.getConditionsOperator();
		}
	}

	/**
	 * Get the rule Operator for this
	 * condition element. Depending on a FieldType
	 * "AND" or "OR"
	 */
	public String getRuleOperator() {
		try {
			// Works like getConditionOperator: a missing key or a failed read both fall back to
			// the VisusCondition default.
			return conditionElement.getStringValue("ruleOperator", condition.getRuleOperator());
		} catch(ConfigurationException ce) {
			return condition.getRuleOperator();
		}
	}

	/**
	 * The text we want to see in the UI ...
	 */
	public String toString() {
		// The tree label is the condition operator plus a colon, e.g. an operator of "OR" is shown
		// as "OR:".
		return getConditionOperator() + ":";
	}

}
