package com.fenvonor.dicomTk.criteria;

import com.fenvonor.tools.operator.Operations;

import java.util.UUID;
import java.util.Vector;

/**
 * Provides a composite criterion connected by AND.
 * The components of a composite criterion are criteria. They are logically
 * connected by AND operator.
 */
public class CompositeCriterionAND extends CompositeCriterion
{
	/**
	 * Starts with no children and no type, so the first addCriterion sees an unset type and
	 * accepts anything.
	 */
	public CompositeCriterionAND ()
	{
		super();
		setOperation ( Operations.AND );
	}

	/**
	 * Creates a new criterion with the specified name and a unique identifier.
	 * @param name the name of this criterion
	 * @param uid the unique id for this criterion
	 */
	public CompositeCriterionAND ( UUID uid, String name )
	{
		this( name, new Vector<Criterion>(), uid );
	}

	public CompositeCriterionAND ( String criteriaName, Vector<Criterion> theCriteria )
	{
		// The list is type-checked by the superclass and gets a random UUID.
		this( criteriaName, theCriteria, UUID.randomUUID () );
	}

	public CompositeCriterionAND ( String criteriaName, Vector<Criterion> theCriteria, UUID uid )
	{
		// The superclass constructor may throw IllegalArgumentException when the child types
		// conflict.
		super( uid, criteriaName, theCriteria );
		setOperation ( Operations.AND );
	}
}
