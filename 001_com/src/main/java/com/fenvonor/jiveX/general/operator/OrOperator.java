/*
 * Logical OR that is true only when both operands are Boolean and at least one is true; e.g. TRUE
 * with null gives false.
 */
package com.fenvonor.jiveX.general.operator;

public class OrOperator implements Operator 
{ 

	
	public boolean evaluate( Object a, Object b ) 
	{

		if ( ( ( a instanceof Boolean ) && ( b instanceof Boolean ) ) &&
			 ( ( (Boolean)a || (Boolean)b) ) )
		{
			return true;
		}
		return false;
	}

	
	
	public Operations getOperatorName()
	{
		return Operations.OR;
	}
	
}
