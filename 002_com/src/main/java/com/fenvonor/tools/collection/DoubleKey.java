/*
 * Holds two keys, passed through ObjectUtils.requireNonNull on construction, as one value for use
 * in maps and sets. The keys are final and equals, hashCode, clone and toString are final, so two
 * instances with equal key pairs behave as one key; subclasses such as DoubleComparableKey only
 * add ordering.
 */
package com.fenvonor.tools.collection;

import com.fenvonor.tools.lang.HashCodeBuilder;
import com.fenvonor.tools.lang.ObjectUtils;

/**
 * <code>DoubleKey</code> for storing of values identified by a double key.
 * 
 */
public class DoubleKey<K1,K2>  implements Cloneable
{
	private final K1 key1;

	private final K2 key2;

	public DoubleKey(K1 key1, K2 key2)
	{
		this.key1 = ObjectUtils.requireNonNull(key1);
		this.key2 = ObjectUtils.requireNonNull(key2);
	}

	public K1 getFirstKey()
	{
		return key1;
	}

	public K2 getSecondKey()
	{
		return key2;
	}

	@Override
	public final int hashCode()
	{
		// Both keys are appended in order, so (a,b) and (b,a) are hashed as different sequences.
		HashCodeBuilder builder = new HashCodeBuilder();
		builder.append(key1)
			   .append(key2);

		return builder.getTotal();
	}

	@Override
	public final boolean equals(Object object)
	{
		if (this == object)
			return true;
		// The instanceof check accepts any subclass, so a DoubleComparableKey equals a DoubleKey
		// holding equal keys.
		if (!(object instanceof DoubleKey))
			return false;

		DoubleKey another = (DoubleKey) object;
		if (!key1.equals(another.key1))
			return false;
		if (!key2.equals(another.key2))
			return false;

		return true;
	}

	@Override
	protected final DoubleKey clone()
	{
		try
		{
			// The copy is shallow and shares both key objects; since the class is Cloneable the
			// exception cannot occur, and AssertionError marks that branch as unreachable.
			return (DoubleKey) super.clone();
		}
		catch (CloneNotSupportedException ignore)
		{
			throw new AssertionError();
		}
	}

	@Override
	public final String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append(getClass().getSimpleName())
			   .append(": first key = ")
			   .append(key1)
			   .append(", second key = ")
			   .append(key2);

		return builder.toString();
	}

	public static final <K1,K2> DoubleKey<K1,K2> newDoubleKey(K1 key1, K2 key2)
	{
		return new DoubleKey<K1,K2>(key1, key2);
	}
	
}
