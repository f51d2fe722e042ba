package com.fenvonor.jiveX.general.hp;

/**
 * <p>
 * The criterion configuration contains some errors...
 */
public class CriteriaConfigurationException extends Exception
{
	/**
	 * Checked exception; the message is its only state.
	 */
	public CriteriaConfigurationException(String msg)
	{
		super(msg);
	}
}
