/*
 * True only when the current value is exactly the empty string; null, spaces or non-string values
 * give false, and expectedValue is ignored.
 */
package com.fenvonor.tools.operator;

public class EmptyOperator implements Operator
{

	@Override
	public boolean evaluate(Object currentValue, Object expectedValue)
	{
		if(currentValue instanceof String)
		{
			String currentString =(String)currentValue;
			return currentString.equals("");
		}
		return false;
	}

	@Override
	public Operations getOperatorName()
	{
		return Operations.EMPTY;
	}

}
