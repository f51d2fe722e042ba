package com.fenvonor.jiveX.tools.conditions;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of attribute conditions that can be switched on or off. conditionsOperator says how the
 * conditions are combined. ruleOperator applies at the rule level.
 */
public class VisusCondition {

	// Members
	private boolean enabled = true;
	private List<AttributeCondition> attributeConditions;
	private String ruleOperator = ConditionConstants.CONDITION_OPERATOR_OR;
	private String conditionsOperator = ConditionConstants.CONDITION_OPERATOR_AND;

	// Constructors
	/**
	 * Default constructor
	 */
	public VisusCondition() {
		attributeConditions = new ArrayList<>();
	}

	/**
	 * @return the attributeConditions
	 */
	public List<AttributeCondition> getAttributeConditions() {
		// Returns the list itself, so changes to it change this condition.
		return attributeConditions;
	}

	/**
	 * @return the ruleOperator
	 */
	public String getRuleOperator() {
		return ruleOperator;
	}

	/**
	 * @param ruleOperator
	 *            the ruleOperator to set
	 */
	public void setRuleOperator(String ruleOperator) {
		this.ruleOperator = ruleOperator;
	}

	/**
	 * @return the conditionsOperator
	 */
	public String getConditionsOperator() {
		return conditionsOperator;
	}

	/**
	 * @param conditionsOperator
	 *            the conditionsOperator to set
	 */
	public void setConditionsOperator(String conditionsOperator) {
		this.conditionsOperator = conditionsOperator;
	}

	/**
	 * @return the enabled
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * @param enabled
	 *            the enabled to set
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * @param attributeConditions
	 *            the attributeConditions to set
	 */
	public void setAttributeConditions(List<AttributeCondition> attributeConditions) {
		// The list is kept as given. toString iterates over it, so it must not be null.
		this.attributeConditions = attributeConditions;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();

		// The leading newline and tabs indent this block when it is printed inside an enclosing
		// rule. Each attribute condition goes on its own line, indented one step further.
		sb.append("\n\tVisusCondition");
		sb.append(" [enabled=" + enabled);
		sb.append(", conditionsOperator=" + conditionsOperator);
		sb.append(", ruleOperator=" + ruleOperator + "]");

		for (AttributeCondition ac : attributeConditions) {

			sb.append("\n\t\t" + ac.toString());
		}

		return sb.toString();
	}

}
