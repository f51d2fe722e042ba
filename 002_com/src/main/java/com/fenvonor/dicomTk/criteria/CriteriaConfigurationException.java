package com.fenvonor.dicomTk.criteria;

/**
 * Exception for the configuration of a {@link Criterion} criterion.
 */
public class CriteriaConfigurationException extends Exception
{
	/**
	 * A checked exception that carries only a message.
	 */
	public CriteriaConfigurationException (String string)
	{
		super(string);
	}
}
