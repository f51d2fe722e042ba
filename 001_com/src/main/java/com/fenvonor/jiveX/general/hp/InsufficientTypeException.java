package com.fenvonor.jiveX.general.hp;

/**
 * <p>
 * The {@link CriterionType type} of the {@link CompositeCriterion} does not match
 * the type of the {@link AtomicCriterion}... 
 */
public class InsufficientTypeException extends Exception
{

	/**
	 * Checked; addCriterion declares it next to RecursionException.
	 */
	public InsufficientTypeException(String msg)
	{
		super(msg);
	}
}
