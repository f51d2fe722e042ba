package com.fenvonor.jiveX.general.hp;

/**
 * <p>
 * The corresponding {@link CriterionResolver} could not be found...
 */
public class CriterionNotFoundException extends Exception
{
	/**
	 * Checked exception; CriterionResolverImpl puts the missing UUID into the message.
	 */
	public CriterionNotFoundException(String msg)
	{
		super(msg);
	}
}
