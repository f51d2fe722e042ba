/*
 * Negated case-insensitive prefix test that lowercases both values with the default locale first.
 * Non-String operands give false, not true, so it is not the exact inverse of
 * StartsWithIgnoreCaseOperator; an empty prefix also gives false.
 */
package com.fenvonor.jiveX.general.operator;

public class StartsNotWithIgnoreCaseOperator implements Operator 
{ 

	
	public boolean evaluate( Object a, Object b ) 
	{
		if ( !( ( b instanceof String) && (a instanceof String) ) )
		{
			return false;
		}

		String aString = (String)a;
		String bString = (String)b;
		
		return !aString.toLowerCase().startsWith(bString.toLowerCase());
	}

	
	public Operations getOperatorName()
	{
		return Operations.STARTS_NOT_WITH_IGNORE_CASE;
	}
	
}
