package com.fenvonor.dicomTk.criteria;

import com.fenvonor.tools.operator.Operations;

import java.util.UUID;
import java.util.Vector;

/**
 * Provides a composite criterion connected by OR.
 * The components of a composite criterion are criteria. They are logically
 * connected by OR operator.
 */
public class CompositeCriterionOR extends CompositeCriterion
{
	public CompositeCriterionOR ()
	{
		super();
		setOperation ( Operations.OR );
	}

	/**
	 * Creates a new criterion with the specified name and a random unique identifier.
	 * @param name the name of this criterion
	 */
	public CompositeCriterionOR ( String name )
	{
		// Starts with no children and a random UUID.
		this( name, new Vector<Criterion>(), UUID.randomUUID () );
	}

	/**
	 * Creates a new criterion with the specified name and a unique identifier.
	 * @param name the name of this criterion
	 * @param uid the unique id for this criterion
	 */
	public CompositeCriterionOR ( String name, UUID uid )
	{
		this( name, new Vector<Criterion>(), uid );
	}

	public CompositeCriterionOR ( String name, Vector<Criterion> criteriaList, UUID uid )
	{
		// The superclass constructor may throw IllegalArgumentException when the child types
		// conflict.
		super( uid, name, criteriaList );
		setOperation ( Operations.OR );
	}
}
