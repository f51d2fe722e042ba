package com.fenvonor.tools.lang;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Null-safe helpers for objects: equality, hash codes, comparison and argument checks.
 */
public final class Objects
{
	private Objects()
	{
		throw new AssertionError("No " + Objects.class + " instances allowed");
	}

	/**
	 * @return true if both are null or a equals b
	 */
	public static boolean equals(final Object a, final Object b)
	{
		return (a == b) || (a != null && a.equals(b));
	}

	/**
	 * @return a hash code combined from all values (null counts as 0)
	 */
	public static int hashCode(final Object... values)
	{
		return Arrays.hashCode(values);
	}

	/**
	 * @return 0 if a and b are the same object (or both null), else the comparator's result
	 */
	public static <T> int compare(final T a, final T b, final Comparator<? super T> comparator)
	{
		return (a == b) ? 0 : comparator.compare(a, b);
	}

	/**
	 * @return obj, if it is not null
	 * @throws NullPointerException if obj is null
	 */
	public static <T> T requireNonNull(final T obj)
	{
		if (obj == null)
		{
			throw new NullPointerException();
		}
		return obj;
	}

	/**
	 * @return obj, if it is not null
	 * @throws NullPointerException with the given message if obj is null
	 */
	public static <T> T requireNonNull(final T obj, final String message)
	{
		if (obj == null)
		{
			throw new NullPointerException(message);
		}
		return obj;
	}
}
