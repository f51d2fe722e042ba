/*
 * True when the current value is strictly greater than the expected one, for pairs of Strings,
 * Integers or Calendars; any other pairing, or a null, gives false.
 */
package com.fenvonor.tools.operator;

import java.util.Calendar;

public class GreaterThanOperator implements Operator
{

	@Override
	public boolean evaluate(Object currentValue, Object expectedValue)
	{
		if(expectedValue instanceof String && currentValue instanceof String)
		{
			String currentString =(String)currentValue;
			String expectedString =(String)expectedValue;
			// String order is case-sensitive by char code, so "a" is greater than "Z".
			int compareTo = currentString.compareTo(expectedString);
			return compareTo > 0;
		}
		if(expectedValue instanceof Integer && currentValue instanceof Integer)
		{
			Integer currentInteger = (Integer)currentValue;
			Integer expectedInteger = (Integer)expectedValue;
			return currentInteger > expectedInteger;
		}
		if(expectedValue instanceof Calendar && currentValue instanceof Calendar)
		{
			Calendar currentCalendar = (Calendar)currentValue;
			Calendar expectedCalendar = (Calendar)expectedValue;
			
			// Calendar.compareTo orders by millisecond instant, so two calendars at the same
			// moment give false even when their time zones differ.
			boolean compareDays = currentCalendar.compareTo(expectedCalendar) > 0;
			return compareDays;
		}
		return false;
	}

	@Override
	public Operations getOperatorName()
	{
		return Operations.GREATER_THAN;
	}

}
