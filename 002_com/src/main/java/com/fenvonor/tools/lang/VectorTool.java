/*
 * Static helpers for Vectors, Lists and Collections. They remove duplicates, build Vectors from
 * values, and compare collections with null-aware rules. In these rules, two null arguments count
 * as equal and a single null argument never matches.
 */
package com.fenvonor.tools.lang;

import java.util.Collection;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;

final public class VectorTool
{
	private VectorTool()
	{}

	/**
	 * Keeps the first occurrence of each value in its original order and drops every null. For
	 * example, [a, null, b, a] gives [a, b]. Each step calls contains on the result, so the cost
	 * grows with the square of the size.
	 */
	final public static <T> Vector<T> deleteDuplicates(Vector<T> v)
	{
		if (v == null)
			return null;

		Vector<T> returnValue = new Vector<T>();
		for (int i=0; i<v.size(); i++)
		{
			T s = v.elementAt(i);
			if (s != null && !returnValue.contains(s))
				returnValue.add(s);
		}
		return returnValue;
	}

	final public static <T> Vector<T> deleteDuplicatesIgnoringOrder(Vector<T> v)
	{
		if (v == null)
			return null;

		// TreeSet sorts by natural ordering, so the result comes back in ascending order, not
		// input order. Elements must be mutually Comparable, and a null element makes TreeSet
		// throw.
		return new Vector<T>(new TreeSet<T>(v));
	}

	public static <T> Vector<T> createVector(T... objects)
	{
		// A null array gives null. Null elements inside a non-null array are kept.
		if (objects == null)
			return null;

		Vector<T> v = new Vector<T>(objects.length);
		for (int i = 0; i < objects.length; i++)
			v.add(objects[i]);
		return v;
	}

	public static <T> Vector<T> createVector(T object)
	{
		// A single null yields null rather than a Vector holding null.
		if (object == null)
			return null;

		Vector<T> v = new Vector<T>();
		v.add(object);
		return v;
	}

	public static <T> boolean isDefined(Collection<T> v)
	{
		return v != null && !v.isEmpty();
	}

	public static <T> boolean containsAny(Collection<T> v1, Collection<T> v2)
	{
		// Two nulls count as true. One null, or two collections with no common element (including
		// empty ones), give false.
		if (v1 == null && v2 == null)
			return true;

		if (v1 != null && v2 != null)
		{
			for (T t:v2)
				if (v1.contains(t))
					return true;
		}

		return false;
	}

	public static <T> boolean equals(List<T> v1, List<T> v2)
	{
		if (v1 == null && v2 == null)
			return true;

		if (v1 != null && v2 != null)
		{
			int size = v1.size();
			if (size != v2.size())
				return false;
			for (int i=0; i<size; i++)
			{
				T t1 = v1.get(i);
				T t2 = v2.get(i);
				// Positions where both elements are null match. A null facing a non-null fails.
				if (t1 != null || t2 != null)
				{
					if (t1 == null || t2 == null)
						return false;
					if (!t1.equals(t2))
						return false;
				}
			}
			return true;
		}

		return false;
	}

	public static <T> boolean containSameElements(Collection<T> v1, Collection<T> v2)
	{
		if (v1 == null && v2 == null)
			return true;

		if (v1 != null && v2 != null)
		{

			// Checks that every element of v2 is in v1. The reverse check runs only when the sizes
			// differ, and counts are never compared. For example, v1=[a,a,b] and v2=[a,b,b] give
			// true.
			for (T t:v2)
				if (!v1.contains(t))
					return false;

			if (v1.size() != v2.size())
				for (T t:v1)
					if (!v2.contains(t))
						return false;
			return true;
		}

		return false;
	}

	public static boolean valuesEqualAndNotNull(Vector v)
	{

		if (v == null || v.size() == 0)
		{
			return false;
		}
		else
		{
			// The first element is the reference value. Every later element must be non-null and
			// equal to it.
			Object o = v.get(0);

			if (o == null)
			{
				return false;
			}

			int size = v.size();
			for (int i = 1; i < size; i++)
			{
				Object  n = v.get(i);

				if(n == null || !(n.equals(o)))
				{
					return false;
				}

			}

		}
		return true;
	}


}
