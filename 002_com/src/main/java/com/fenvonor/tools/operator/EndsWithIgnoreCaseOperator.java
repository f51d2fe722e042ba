/*
 * Checks that the current string ends with the expected one after both are lowercased, so
 * "File.TXT" ends with ".txt"; other types give false.
 */
package com.fenvonor.tools.operator;

public class EndsWithIgnoreCaseOperator implements Operator
{

	@Override
	public boolean evaluate(Object currentValue, Object expectedValue)
	{
		if(expectedValue instanceof String && currentValue instanceof String)
		{
          String currentString = (String)currentValue;
  		  String expectedString = (String)expectedValue;
		  return currentString.toLowerCase().endsWith(expectedString.toLowerCase());
		}
		return false;
	}

	@Override
	public Operations getOperatorName()
	{
		return Operations.ENDS_WITH_IGNORE_CASE;
	}

}
