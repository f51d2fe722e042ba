/*
 * Models a rule node in the conditions tree. The superclass holds the parent condition's element
 * and supplies the rule operator, while this class adds a separate rule element. The tree label
 * joins that operator with the rule's own operator and value.
 */
package com.fenvonor.jiveX.tools.swing.conditions.editor.nodes;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;

/**
 * This class represents a AutoDeleteConditionTool rule node within the ConditionsTree
 * for a VisusCondition-Tool instance.
 * 
 * @see com.fenvonor.jiveX.tools.swing.conditions.editor.nodes.ConditionNodeRepresentation
 * @see com.fenvonor.jiveX.tools.swing.conditions.editor.models.ConditionsTreeModel
 * @see com.fenvonor.jiveX.tools.swing.conditions.editor.ConditionsTree
 * @see com.fenvonor.jiveX.tools.swing.conditions.editor.ConditionsEditorPanel
 */
public class RuleNodeRepresentation extends ConditionNodeRepresentation {

	private final ConfigurationElement ruleElement;

	public RuleNodeRepresentation(
			ConfigurationElement configurationElement, ConfigurationElement ruleElement) {
		super(configurationElement);
		this.ruleElement = ruleElement;		
	}

	public ConfigurationElement getRuleElement() {
		return ruleElement;
	}

	/**
	 * Reads "operator" and "value" from the rule element, each defaulting to an empty string. Any
	 * exception produces "(???)", so building the label never throws.
	 */
	protected String getRuleNodeText() {
		try {
			String operator = ruleElement.getStringValue("operator", "");
			String value = ruleElement.getStringValue("value", "");

			return operator + " " + value;
		} catch(Exception e) {
			return "(???)";
		}
	}
	
	/**
	 * For example, a rule operator "AND", operator "=" and value "5" give "AND: = 5".
	 */
	public String toString() {
		return getRuleOperator() + ": " + getRuleNodeText();
	}

}
