/*
 * A sortable pair of keys that orders first by the first key, then by the second, so pairs can key
 * sorted maps and sets; equality and hashing come from DoubleKey.
 */
package com.fenvonor.tools.collection;

/**
 * Comparable {@link DoubleKey} for storing of values identified by a double key.
 *  
 * @see DoubleKey
 * 
 */
public class DoubleComparableKey<K1 extends Comparable<K1>, K2 extends Comparable<K2>> extends
	DoubleKey<K1, K2> implements Comparable<DoubleComparableKey<K1, K2>>
{

	public DoubleComparableKey(K1 key1, K2 key2)
	{
		super(key1, key2);
	}

	@Override
	public final int compareTo(DoubleComparableKey<K1, K2> another)
	{
		int difference = 1;
		// Any key sorts after null here: comparing with null yields 1 rather than throwing.
		if (another == null)
		{
			return difference;
		}

		difference = getFirstKey().compareTo(another.getFirstKey());
		if (difference != 0)
		{
			return difference;
		}

		// Reached only when the first keys tie, e.g. ("a",2) against ("a",5) gives 0 on the first
		// key, so the result is the sign of 2 compared with 5, negative.
		return getSecondKey().compareTo(another.getSecondKey());
	}

	public static final <K1 extends Comparable<K1>, K2 extends Comparable<K2>> DoubleComparableKey<K1, K2> newDoubleComparableKey(
			K1 key1, K2 key2)
	{
		return new DoubleComparableKey<K1, K2>(key1, key2);
	}
}
