/*
 * Case-sensitive check that the current string lacks the expected substring; if either value is
 * not a String, the result is false rather than true.
 */
package com.fenvonor.tools.operator;

public class ContainsNotOperator implements Operator
{

	@Override
	public boolean evaluate(Object currentValue, Object expectedValue)
	{
		if(expectedValue instanceof String && currentValue instanceof String)
		{
          String currentString = (String)currentValue;
  		  String expectedString = (String)expectedValue;
		  return !currentString.contains(expectedString);
		}
		return false;
	}

	@Override
	public Operations getOperatorName()
	{
		return Operations.CONTAINS_NOT;
	}

}
