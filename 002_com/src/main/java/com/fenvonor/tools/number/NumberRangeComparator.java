package com.fenvonor.tools.number;

import java.util.Comparator;

public class NumberRangeComparator implements Comparator<NumberRange>
{

	@Override
	public int compare(NumberRange o1, NumberRange o2)
	{
		double n1 = 0.0d;
		double n2 = 0.0d;
		if ( o1 != null)
		{
			n1 = o1.min;
		}
		if ( o2 != null)
		{
			n2 = o2.min;
		}
			// Orders by min only, with null counting as 0.
			return Double.compare(n1, n2);
	}

}
