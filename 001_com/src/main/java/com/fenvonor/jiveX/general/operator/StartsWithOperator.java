/*
 * Case-sensitive prefix test of a against b; an empty b always matches, and any non-String operand
 * gives false.
 */
package com.fenvonor.jiveX.general.operator;

public class StartsWithOperator implements Operator 
{

	
	public boolean evaluate( Object a, Object b ) 
	{
		if ( !( ( b instanceof String) && (a instanceof String) ) )
		{
			return false;
		}

		String aString = (String)a;
		String bString = (String)b;
		
		
		return aString.startsWith(bString);
	}

	public Operations getOperatorName()
	{
		return Operations.STARTS_WITH;
	}
	
}
