/*
 * Composite criterion whose operator is fixed to AND; each constructor ends by setting that
 * operator, while CompositeCriterion handles the children and the type.
 */
package com.fenvonor.dicomTk.criteria;

import com.fenvonor.tools.comparison.ComparisonOperator;

import java.util.UUID;
import java.util.Vector;

public class AndCriterion extends CompositeCriterion
{
	public AndCriterion()
	{
		super();
		setOperation(ComparisonOperator.AND);
	}
	
	public AndCriterion(UUID uuid, String name)
	{
		this(name, new Vector<Criterion>(), uuid);
	}
	
	public AndCriterion(String name, Vector<Criterion> children)
	{
		this(name, children, UUID.randomUUID());
	}
	
	public AndCriterion(String name, Vector<Criterion> children, UUID uuid)
	{
		super(uuid, name, children);
		setOperation(ComparisonOperator.AND);
	}
}
