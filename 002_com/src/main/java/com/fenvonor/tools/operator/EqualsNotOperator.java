/*
 * Negation of currentValue.equals(expectedValue); a null expected value throws
 * IllegalArgumentException and a null current value gives true.
 */
package com.fenvonor.tools.operator;

public class EqualsNotOperator implements Operator
{

	@Override
	public boolean evaluate(Object currentValue, Object expectedValue)
	{
		if(expectedValue == null)
		{
			throw new IllegalArgumentException("Argument is null");
		}
		if(currentValue == null)
		{
			return true;
		}
		return !(currentValue.equals(expectedValue));
	}

	@Override
	public Operations getOperatorName()
	{
		return Operations.EQUALS_NOT;
	}

}
