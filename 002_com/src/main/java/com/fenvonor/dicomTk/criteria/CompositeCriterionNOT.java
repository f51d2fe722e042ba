package com.fenvonor.dicomTk.criteria;

import com.fenvonor.tools.operator.Operations;

import java.util.UUID;
import java.util.Vector;

/**
 * Provides a composite criterion connected by NOT.
 * It negates exactly one criterion.
 */
public class CompositeCriterionNOT extends CompositeCriterion
{
	/**
	 * Creates a new criterion with the specified name and a unique identifier.
	 * @param name the name of this criterion
	 * @param uid the unique id for this criterion
	 */
	public CompositeCriterionNOT ( String name, UUID uid )
	{
		super( uid, name, new Vector<Criterion>() );
		setOperation ( Operations.NOT );
	}

	public CompositeCriterionNOT ( String criteriaName, Criterion theCriterion )
	{
		this( criteriaName, UUID.randomUUID () );
		this.setCriterion ( theCriterion );
	}

	/**
	 * The implicit super() creates the empty list before the child is added. The child is added
	 * without recursion or type checks.
	 */
	public CompositeCriterionNOT ( String criteriaName, Criterion theCriterion, UUID uid )
	{
		this.uuid = uid;
		this.name = criteriaName;
		this.type = theCriterion.getType ();
		setOperation ( Operations.NOT );
		this.criteria.add ( theCriterion );
	}

	@Override
	public void addCriterion ( Criterion criterion ) throws RecursionException, InsufficientTypeException, IllegalOperationException
	{
		// Allows a single child only. A second one is refused rather than replacing the first.
		if ( this.criteria.size() > 0 )
		{
			throw new IllegalOperationException( "NOT operator expects only one criterion !" );
		}
		// The type check and the recursion check of the superclass are skipped. The composite
		// takes on the child's type.
		setCriterion ( criterion );
	}

	/**
	 * Replaces any existing child.
	 */
	public void setCriterion ( Criterion criterion )
	{
		this.setType ( criterion.getType () );
		this.criteria.clear ();
		this.criteria.add ( criterion );
	}

	public Criterion getCriterion ()
	{
		if ( this.criteria.size() > 1 )
		{
			throw new IllegalOperationException( "NOT operator expects only one criterion !" );
		}
		// With no child, Vector.get throws ArrayIndexOutOfBoundsException.
		return this.criteria.get ( 0 );
	}
}
