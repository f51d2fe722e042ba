/*
 * Negated case-insensitive comparison of toString forms, without trimming; a null expected value
 * throws IllegalArgumentException, while a null current value counts as unequal.
 */
package com.fenvonor.tools.operator;

public class EqualsNotIgnoreCaseOperator implements Operator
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
		return !(currentValue.toString().toLowerCase().equals(expectedValue.toString().toLowerCase()));
	}

	@Override
	public Operations getOperatorName()
	{
		return Operations.EQUALS_NOT_IGNORE_CASE;
	}

}
