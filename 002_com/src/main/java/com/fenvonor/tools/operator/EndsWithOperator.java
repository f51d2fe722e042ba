/*
 * Case-sensitive suffix test on two strings; non-string or null values give false, and an empty
 * expected string matches every current string.
 */
package com.fenvonor.tools.operator;

public class EndsWithOperator implements Operator
{

	@Override
	public boolean evaluate(Object currentValue, Object expectedValue)
	{
		if(expectedValue instanceof String && currentValue instanceof String)
		{
          String currentString = (String)currentValue;
  		  String expectedString = (String)expectedValue;
		  return currentString.endsWith(expectedString);
		}
		return false;
	}

	@Override
	public Operations getOperatorName()
	{
		return Operations.ENDS_WITH;
	}

}
