/*
 * Holds one group of attribute conditions together with the two operators the evaluator uses.
 * ruleOperator joins the group's own conditions, and conditionsOperator joins the group's result
 * to the results of the groups before it.
 */
package com.fenvonor.jiveX.tools.conditions;

import java.util.ArrayList;
import java.util.List;

public class VisusCondition {

	/**
	 * This list is live: getAttributeConditions returns it itself, and configuration loading adds
	 * to it directly.
	 */
	private List<AttributeCondition> attributeConditions;
	/**
	 * Defaults are OR inside the group and AND between groups. The configuration reader uses them
	 * when the attributes are absent.
	 */
	private String ruleOperator = "OR";
	private String conditionsOperator = "AND";
	private boolean enabled = true;

	public VisusCondition() {
		this.attributeConditions = new ArrayList<AttributeCondition>();
	}

	public List<AttributeCondition> getAttributeConditions() {
		return attributeConditions;
	}

	public String getRuleOperator() {
		return ruleOperator;
	}

	public void setRuleOperator(String ruleOperator) {
		this.ruleOperator = ruleOperator;
	}

	public String getConditionsOperator() {
		return conditionsOperator;
	}

	public void setConditionsOperator(String conditionsOperator) {
		this.conditionsOperator = conditionsOperator;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setAttributeConditions(List<AttributeCondition> attributeConditions) {
		this.attributeConditions = attributeConditions;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("\n\tVisusCondition [" + "enabled=" + enabled + ", conditionsOperator=" + conditionsOperator + ", ruleOperator="
				+ ruleOperator + "]");
		for (AttributeCondition attributeCondition : attributeConditions) {
			builder.append("\n\t\t" + attributeCondition.toString());
		}
		return builder.toString();
	}
}
