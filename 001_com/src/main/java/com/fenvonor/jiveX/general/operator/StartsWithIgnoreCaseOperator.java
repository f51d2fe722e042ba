/*
 * Case-insensitive prefix test that lowercases both strings with the default locale first, so
 * "ABC" starts with "ab"; a non-String operand gives false.
 */
package com.fenvonor.jiveX.general.operator;

public class StartsWithIgnoreCaseOperator implements Operator 
{

	
	public boolean evaluate( Object a, Object b ) 
	{
		if ( !( ( b instanceof String) && (a instanceof String) ) )
		{
			return false;
		}

		String aString = (String)a;
		String bString = (String)b;
		
		return aString.toLowerCase().startsWith(bString.toLowerCase());
	}

	
	public Operations getOperatorName()
	{
		return Operations.STARTS_WITH_IGNORE_CASE;
	}
	
}
