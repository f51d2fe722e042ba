/*
 * Case-sensitive negated suffix test; true only when both values are strings and the current one
 * lacks the expected ending.
 */
package com.fenvonor.tools.operator;

public class EndsNotWithOperator implements Operator
{

	@Override
	public boolean evaluate(Object currentValue, Object expectedValue)
	{
		if(expectedValue instanceof String && currentValue instanceof String)
		{
          String currentString = (String)currentValue;
  		  String expectedString = (String)expectedValue;
		  return !currentString.endsWith(expectedString);
		}
		return false;
	}

	@Override
	public Operations getOperatorName()
	{
		return Operations.ENDS_NOT_WITH;
	}

}
