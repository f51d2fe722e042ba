package com.fenvonor.dicomTk.criteria;

import com.fenvonor.tools.lang.StringTool;

import java.util.Calendar;
import java.util.UUID;
import java.util.Vector;

/**
 * Provides a composite criterion.
 * The components of a composite criterion are criteria. They are logically
 * connected by a logical operator (AND, OR, NOT).
 */
public abstract class CompositeCriterion extends AbstractCriterion
{
	final Vector<Criterion> criteria;

	public CompositeCriterion ()
	{
		this.criteria = new Vector<Criterion>();
	}

	public CompositeCriterion ( UUID uid, String criteriaName, Vector<Criterion> theCriteria )
	{
		super( uid );
		this.name = criteriaName;
		// The caller's vector is stored as is, so later changes to it by the caller show up here.
		this.criteria = theCriteria;
		// An empty list leaves the type unset, and it is not checked here.
		if ( theCriteria.size() > 0 )
		{
			// The first child sets the type; every other child must match it, except that
			// HP_SELECTION and HP_SERIES may be mixed in either order.
			type = theCriteria.get ( 0 ).getType ();

			for ( Criterion individualCriterion : theCriteria )
			{
				CriterionType criterionType = individualCriterion.getType ();
				// HP_SELECTION and HP_SERIES criteria may be mixed
				if ( ( type == CriterionType.HP_SELECTION || type == CriterionType.HP_SERIES ) &&
						( criterionType == CriterionType.HP_SELECTION || criterionType == CriterionType.HP_SERIES ) )
				{
					continue;
				}
				else if ( type == criterionType )
				{
					continue;
				}
				throw new IllegalArgumentException ( "Criterion types are different: " + type + " vs. " + criterionType );
			}
		}
	}

	/**
	 * Adds a new criterion to this composite criterion.
	 * @param criterion new criterion to be added
	 * @throws RecursionException if the criterion is {@code this} or a composite criterion that has {@code this} as subcriterion
	 * @throws InsufficientTypeException if the type of the {@code criterion} is insufficient,
	 * 	 e.g. you are using an HP_SERIES criterion and the {@code criterion} is neither HP_SERIES nor HP_SELECTION
	 */
	public void addCriterion ( Criterion criterion ) throws RecursionException, InsufficientTypeException
	{
		// All checks come before the add, so a rejected criterion leaves the list unchanged.
		if ( equals ( criterion ) )
		{
			throw new RecursionException( "Recursion error!" );
		}
		if ( criterion instanceof CompositeCriterion )
		{
			CompositeCriterion subCompositeCriterion = (CompositeCriterion) criterion;
			// Stops cycles, for example adding A to B when A already contains B at any depth.
			if ( subCompositeCriterion.hasCriterion ( this ) )
			{
				throw new RecursionException( "Recursion error!" );
			}
		}
		checkCriterionType ( criterion );

		criteria.add ( criterion );
	}

	private void checkCriterionType ( Criterion criterionToAdd ) throws InsufficientTypeException
	{
		CriterionType typeOfCriterionToAdd = criterionToAdd.getType ();

		// DEMO_FOLDER and HP_SELECTION need an exact match, so an HP_SELECTION composite refuses
		// an HP_SERIES child. Only the constructor allows that mix.
		if ( type == CriterionType.DEMO_FOLDER || type == CriterionType.HP_SELECTION )
		{
			if ( type != typeOfCriterionToAdd )
			{
				throw new InsufficientTypeException( "Criterion type does not match type of composite criterion: " + typeOfCriterionToAdd + " vs. " + type );
			}
		}
		else if ( type == CriterionType.HP_SERIES )
		{
			if ( typeOfCriterionToAdd != CriterionType.HP_SERIES && typeOfCriterionToAdd != CriterionType.HP_SELECTION  )
			{
				throw new InsufficientTypeException( "Criterion type does not match type of composite criterion: " + typeOfCriterionToAdd + " vs. " + type );
			}
		}
	}

	public boolean hasCriterion ( Criterion cmpCriterion )
	{
		for ( Criterion criterion : criteria )
		{
			// Searches depth first and matches by equals(), not only by reference.
			if ( criterion.equals ( cmpCriterion ) )
			{
				return true;
			}
			else if ( criterion instanceof CompositeCriterion )
			{
				if ( ((CompositeCriterion) criterion).hasCriterion ( cmpCriterion ) )
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns the latest change date of this criterion and its underlying criteria.
	 * Falls back to the current time if this criterion has no change date.
	 */
	@Override
	public Calendar getLastChangeDateTime ()
	{
		Calendar last = super.getLastChangeDateTime ();
		if ( last == null )
		{
			// When there is no own date, the start is the current time, so only child dates later
			// than now replace it.
			last = Calendar.getInstance ();
		}

		for ( Criterion criterion : criteria )
		{
			// Calendar.before returns false for a null argument, so children without a date are
			// skipped.
			if ( last.before ( criterion.getLastChangeDateTime () ) )
			{
				last = criterion.getLastChangeDateTime ();
			}
		}
		return last;
	}

	@Override
	public boolean isDeprecated ()
	{
		boolean dep = super.isDeprecated ();

		for ( Criterion criterion : criteria )
		{
			if ( criterion.isDeprecated () )
			{
				dep = true;
			}
		}
		return dep;
	}

	@Override
	public boolean isPublished ()
	{
		boolean dep = super.isPublished ();

		// All children must be published. With no children, the own flag is returned.
		for ( Criterion criterion : criteria )
		{
			if ( !criterion.isPublished () )
			{
				dep = false;
			}
		}
		return dep;
	}

	@Override
	public boolean hasCorruptKey ()
	{
		boolean corrupt = super.hasCorruptKey ();

		for ( Criterion criterion : criteria )
		{
			if ( criterion.hasCorruptKey () )
			{
				corrupt = true;
			}
		}
		return corrupt;
	}

	@Override
	public Vector<Criterion> getCriteria ()
	{
		// This is the live internal vector. Adding to it directly skips the recursion and type
		// checks in addCriterion.
		return this.criteria;
	}

	@Override
	public Vector<Object> getValues ( String key )
	{
		Vector<Object> values = new Vector<>();
		for ( Criterion criterion : this.criteria )
		{
			values.addAll ( criterion.getValues ( key ) );
		}
		return values;
	}

	/**
	 * Provides a debug string, intended for logging.
	 * @param tabCount number of tabs for indentation
	 * @return debug string with indentation
	 */
	@Override
	public String dump ( int tabCount )
	{
		String tab = StringTool.dupeString ( tabCount, "    ", null );
		StringBuilder toString = new StringBuilder();
		toString.append ( tab + "composite criterion - op='" + operation.getConfigName () + "', name='" + name + "', type='" + type + "', uid='" + uuid + "'" + "\n" );
		toString.append ( tab + "[" + "\n" );
		if ( !criteria.isEmpty () )
		{
			toString.append ( criteria.get ( 0 ).dump ( tabCount + 1 ) + "\n" );

			for ( int i = 1; i < this.criteria.size (); i++ )
			{
				Criterion c = this.criteria.get ( i );
				toString.append ( "\n" + c.dump ( tabCount + 1 ) + "\n" );
			}
		}
		toString.append ( tab + "]" );
		return toString.toString ();
	}

	/**
	 * Provides mathematical correct logical criterion based on their order.
	 * Example for two simple AND criteria:
	 *  <li>[[SIMPLE_AND] AND [SIMPLE_AND]]
	 */
	@Override
	public String toString ()
	{
		StringBuilder toString = new StringBuilder();
		toString.append ( "[" );
		if ( !criteria.isEmpty () )
		{
			toString.append ( criteria.get ( 0 ).toString () );

			for ( int i = 1; i < this.criteria.size (); i++ )
			{
				// The operator goes only between children. One child prints as "[c1]", and three
				// print as "[c1 OP c2 OP c3]".
				toString.append ( " " + operation.getConfigName () + " " );
				Criterion c = this.criteria.get ( i );
				toString.append ( c.toString () );
			}
		}
		toString.append ( "]" );
		return toString.toString ();
	}

	@Override
	public boolean hasKey ( String key )
	{
		for ( Criterion criterion : criteria )
		{
			if ( criterion.hasKey ( key ) )
			{
				return true;
			}
		}
		// False when there are no children.
		return false;
	}
}
