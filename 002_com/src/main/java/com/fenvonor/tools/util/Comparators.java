package com.fenvonor.tools.util;

/**
 * Null-safe comparison of comparable objects: null counts as smaller than any object, two nulls are equal.
 */
public final class Comparators
{
	private Comparators()
	{
	}

	/**
	 * @return a negative number, zero or a positive number as o1 is smaller than, equal to or greater than o2
	 */
	public static <T extends Comparable<? super T>> int compare(T o1, T o2)
	{
		if (o1 == o2)
		{
			return 0;
		}
		if (o1 == null)
		{
			return -1;
		}
		if (o2 == null)
		{
			return 1;
		}
		return o1.compareTo(o2);
	}
}
