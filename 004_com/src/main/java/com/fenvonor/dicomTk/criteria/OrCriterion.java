/*
 * Composite criterion combining its children with OR; every constructor fixes that operator, and
 * the no-arg one leaves the type null with an empty child list and a random UUID.
 */
package com.fenvonor.dicomTk.criteria;

import com.fenvonor.tools.comparison.ComparisonOperator;

import java.util.UUID;
import java.util.Vector;

public class OrCriterion extends CompositeCriterion
{
	public OrCriterion()
	{
		super();
		setOperation(ComparisonOperator.OR);
	}
	
	public OrCriterion(String name)
	{
		this(name, new Vector<Criterion>(), UUID.randomUUID());
	}
	
	public OrCriterion(String name, UUID uuid)
	{
		this(name, new Vector<Criterion>(), uuid);
	}
	
	public OrCriterion(String name, Vector<Criterion> children, UUID uuid)
	{
		super(uuid, name, children);
		setOperation(ComparisonOperator.OR);
	}
}
