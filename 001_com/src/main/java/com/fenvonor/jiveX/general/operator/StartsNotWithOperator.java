/*
 * Negated case-sensitive prefix test, so "Abc" against "a" gives true. A non-String operand or an
 * empty prefix gives false.
 */
package com.fenvonor.jiveX.general.operator;

public class StartsNotWithOperator implements Operator 
{ 

	
	public boolean evaluate( Object a, Object b ) 
	{
		if ( !( ( b instanceof String) && (a instanceof String) ) )
		{
			return false;
		}

		String aString = (String)a;
		String bString = (String)b;
		
		return !aString.startsWith(bString);
	}

	
	public Operations getOperatorName()
	{
		return Operations.STARTS_NOT_WITH;
	}
	
}
