/*
 * Checked exception type that carries an optional message and nothing else.
 */
package com.fenvonor.jiveX.tools.database.converter;

public class ConverterNotFoundException extends Exception
{

	public ConverterNotFoundException(String msg)
	{
		super(msg);
	}
	
	
	public ConverterNotFoundException()
	{
		super();
	}
	

}
