/*
 * True when the current string does not end with the expected one, with both lowercased first; a
 * non-string or null value on either side yields false.
 */
package com.fenvonor.tools.operator;

public class EndsNotWithIgnoreCaseOperator implements Operator
{

	@Override
	public boolean evaluate(Object currentValue, Object expectedValue)
	{
		if(expectedValue instanceof String && currentValue instanceof String)
		{
          String currentString = (String)currentValue;
  		  String expectedString = (String)expectedValue;
		  return !currentString.toLowerCase().endsWith(expectedString.toLowerCase());
		}
		return false;
	}

	@Override
	public Operations getOperatorName()
	{
		return Operations.ENDS_NOT_WITH_IGNORE_CASE;
	}

}
