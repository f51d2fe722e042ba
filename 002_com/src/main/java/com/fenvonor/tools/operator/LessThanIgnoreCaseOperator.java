/*
 * True when the current value sorts before the expected one: Strings compared lexicographically
 * after lowercasing, Integers numerically; other types give false.
 */
package com.fenvonor.tools.operator;

public class LessThanIgnoreCaseOperator implements Operator
{

	@Override
	public boolean evaluate(Object currentValue, Object expectedValue)
	{
		if(expectedValue instanceof String && currentValue instanceof String)
		{
			String currentString =(String)currentValue;
			String expectedString =(String)expectedValue;
			// After lowercasing, "Zebra" against "apple" compares positive, so the result is false
			// although "Z" precedes "a" by char code.
			int compareTo = currentString.toLowerCase().compareTo(expectedString.toLowerCase());
			return compareTo < 0;
		}
		if(expectedValue instanceof Integer && currentValue instanceof Integer)
		{
			Integer currentInteger = (Integer)currentValue;
			Integer expectedInteger = (Integer)expectedValue;
			
			return currentInteger < expectedInteger;
		}
		return false;
	}

	@Override
	public Operations getOperatorName()
	{
		return Operations.LESS_THAN_IGNORE_CASE;
	}

}
