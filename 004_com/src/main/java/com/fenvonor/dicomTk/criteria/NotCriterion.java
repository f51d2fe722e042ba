/*
 * Negation composite holding at most one child under the NOT operator; its type follows the
 * child's type.
 */
package com.fenvonor.dicomTk.criteria;

import com.fenvonor.tools.comparison.ComparisonOperator;

import java.util.UUID;
import java.util.Vector;

public class NotCriterion extends CompositeCriterion
{
	public NotCriterion(String notName, UUID uuid)
	{
		super(uuid, notName, new Vector<Criterion>());
		setOperation(ComparisonOperator.NOT);
	}
	
	public NotCriterion(String notName, Criterion childCriterion)
	{
		this(notName, UUID.randomUUID());
		replaceChild(childCriterion);
	}
	
	public NotCriterion(String notName, Criterion childCriterion, UUID uuid)
	{
		// The implicit no-arg super constructor has already assigned a random UUID and an empty
		// vector; this replaces the UUID and skips the child type checks.
		this.uid = uuid;
		this.name = notName;
		this.type = childCriterion.getType();
		setOperation(ComparisonOperator.NOT);
		children.add(childCriterion);
	}
	
	@Override
	public void addChild(Criterion child) throws RecursionException, InsufficientTypeException, IllegalOperationException
	{
		if (children.size() > 0)
			throw new IllegalOperationException("NOT operator expects only one criterion !");
		// Goes through replaceChild, so the recursion and type checks of
		// CompositeCriterion.addChild are not applied.
		replaceChild(child);
	}
	
	public void replaceChild(Criterion child)
	{
		setType(child.getType());
		children.clear();
		children.add(child);
	}
	
	public Criterion getChild()
	{
		if (children.size() > 1)
			throw new IllegalOperationException("NOT operator expects only one criterion !");
		// With no child, Vector.get throws ArrayIndexOutOfBoundsException.
		return children.get(0);
	}

}
