/*
 * True whenever the current value is non-null; the expected value plays no part.
 */
package com.fenvonor.tools.operator;

public class ExistsOperator implements Operator
{
	@Override
	public boolean evaluate(Object currentValue, Object expectedValue)
	{
		if(currentValue != null)
		{
			return true;
		}
		return false;
	}

	@Override
	public Operations getOperatorName()
	{
		return Operations.EXISTS;
	}

}
