package com.fenvonor.jiveX.general.hp;

/**
 * <p>
 * The specified {@link CompositeCriterion criterion} contains recursions...
 */
public class RecursionException extends Exception
{

	/**
	 * Checked; addCriterion declares it next to InsufficientTypeException.
	 */
	public RecursionException(String msg)
	{
		super(msg);
	}
}
