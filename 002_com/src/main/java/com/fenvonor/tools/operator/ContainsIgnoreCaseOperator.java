/*
 * Tests whether the current string contains the expected one, with case ignored. An expected "*"
 * matches any string and also a null current value.
 */
package com.fenvonor.tools.operator;

public class ContainsIgnoreCaseOperator implements Operator
{

	@Override
	public boolean evaluate(Object currentValue, Object expectedValue)
	{
	    // A null current value passes only against "*"; any other expected value falls through to
	    // false.
	    if(currentValue == null && expectedValue.equals("*"))
        {
	        return true;
        }
	    
		if(currentValue instanceof String && expectedValue instanceof String)
		{
          String currentString = (String)currentValue;
  		  String expectedString = (String)expectedValue;
          if(expectedValue.equals("*"))
          {
                return true;
          }
		  return currentString.toLowerCase().contains(expectedString.toLowerCase());
		}
		return false;
	}

	@Override
	public Operations getOperatorName()
	{
		return Operations.CONTAINS_IGNORE_CASE;
	}

}
