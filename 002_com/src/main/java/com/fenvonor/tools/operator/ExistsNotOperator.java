/*
 * True exactly when the current value is null; the expected value is never read.
 */
package com.fenvonor.tools.operator;

public class ExistsNotOperator implements Operator
{

	@Override
	public boolean evaluate(Object currentValue, Object expectedValue)
	{
		if(currentValue != null)
		{
			return false;
		}
		return true;
	}

	@Override
	public Operations getOperatorName()
	{
		return Operations.EXISTS_NOT;
	}

}
