/*
 * Compares the toString forms of both values, trimmed and with case ignored, so " Yes" equals
 * "yes" and Integer 5 equals "5". A null expected value throws.
 */
package com.fenvonor.tools.operator;

public class EqualsIgnoreCaseOperator implements Operator
{

	@Override
	public boolean evaluate(Object currentValue, Object expectedValue)
	{
		if (expectedValue == null)
		{
			throw new IllegalArgumentException("Argument is null");
		}
		if (currentValue == null)
		{
			return false;
		}
		return currentValue.toString().trim().equalsIgnoreCase(expectedValue.toString().trim());
	}

	@Override
	public Operations getOperatorName()
	{
		return Operations.EQUALS_IGNORE_CASE;
	}

}
