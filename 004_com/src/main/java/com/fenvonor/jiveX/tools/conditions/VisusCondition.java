package com.fenvonor.jiveX.tools.conditions;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents a stored condition, which can be fulfilled by a DicomFile. Therefore the class holds a List of
 * AttributeCondition's, a rule operation string, which will be performed on each AttributeCondition, with the DicomFile's
 * attribute value as second argument.
 * Furthermore, a conditions operator informs if all child AttributeConditions have to be true, or a single one.
 * Then the <code>enabled</code> modifier indicates, if this condition will be checked on occuring spool files.
 */
public class VisusCondition
{
	/** True, if this VisusCondition should be checked on occuring spool files. */
	private boolean enabled = true;

	/**
	 * The List contains the conditions, which have to be proofed for the associated
	 * rule
	 */
	private List< AttributeCondition > attributeConditions;

	/** Specifies the operator for all attribute conditions of one rule. */
	private String ruleOperator = ConditionConstants.CONDITION_OPERATOR_OR;

	/** Specifies the operator for all rules */
	private String conditionsOperator = ConditionConstants.CONDITION_OPERATOR_AND;

	/**
	 * A new condition is enabled, uses OR between attribute conditions and AND between rules, and
	 * starts with an empty, mutable list.
	 */
	public VisusCondition()
	{

		attributeConditions = new ArrayList< AttributeCondition >();
	}

	/**
	 * Returns the live list, not a copy, so callers that add or remove entries change this
	 * condition directly.
	 */
	public List< AttributeCondition > getAttributeConditions()
	{
		return attributeConditions;
	}

	public String getRuleOperator()
	{
		return ruleOperator;
	}

	public void setRuleOperator( String ruleOperator )
	{
		this.ruleOperator = ruleOperator;
	}

	public String getConditionsOperator()
	{
		return conditionsOperator;
	}

	public void setConditionsOperator( String conditionsOperator )
	{
		this.conditionsOperator = conditionsOperator;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled( boolean enabled )
	{
		this.enabled = enabled;
	}

	/**
	 * The list is stored by reference. toString iterates it, so it must not be null.
	 */
	public void setAttributeConditions( List< AttributeCondition > attributeConditions )
	{
		this.attributeConditions = attributeConditions;
	}

	/**
	 * Output starts with a newline and tab, and each AttributeCondition goes on its own line one
	 * tab deeper, so a list of conditions prints as an indented tree.
	 */
	@Override
	public String toString()
	{
		StringBuilder toString = new StringBuilder();
		toString.append( "\n\tVisusCondition [" + "enabled=" + enabled + ", conditionsOperator=" + conditionsOperator
				+ ", " + "ruleOperator=" + ruleOperator + "]" );
		for( AttributeCondition condition : attributeConditions )
		{
			toString.append( "\n\t\t" + condition.toString() );
		}
		return toString.toString();
	}
}
