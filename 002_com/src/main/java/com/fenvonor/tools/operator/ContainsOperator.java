/*
 * Case-sensitive substring test on two strings; a non-string or null argument yields false, and an
 * empty expected string matches every current string.
 */
package com.fenvonor.tools.operator;

public class ContainsOperator implements Operator
{

	@Override
	public boolean evaluate(Object currentValue, Object expectedValue)
	{
		if(expectedValue instanceof String && currentValue instanceof String)
		{
          String currentString = (String)currentValue;
  		  String expectedString = (String)expectedValue;
  		  return currentString.contains(expectedString);
		}
		return false;
	}

	@Override
	public Operations getOperatorName()
	{
		return Operations.CONTAINS;
	}

}
