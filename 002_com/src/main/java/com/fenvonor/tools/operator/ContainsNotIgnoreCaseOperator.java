/*
 * True when the current string does not contain the expected one, comparing both in lower case; a
 * non-string or null value on either side gives false.
 */
package com.fenvonor.tools.operator;

public class ContainsNotIgnoreCaseOperator implements Operator
{

	@Override
	public boolean evaluate(Object currentValue, Object expectedValue)
	{
		if(expectedValue instanceof String && currentValue instanceof String)
		{
          String currentString = (String)currentValue;
  		  String expectedString = (String)expectedValue;
		  return !currentString.toLowerCase().contains(expectedString.toLowerCase());
		}
		return false;
	}

	@Override
	public Operations getOperatorName()
	{
		return Operations.CONTAINS_NOT_IGNORE_CASE;
	}

}
