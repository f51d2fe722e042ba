package com.fenvonor.tools.collection;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Factory methods for maps, with the type arguments taken from the assignment.
 */
public final class Maps
{
	private Maps()
	{
		throw new AssertionError("No " + Maps.class + " instances allowed");
	}

	public static <K, V> HashMap<K, V> newHashMap()
	{
		return new HashMap<K, V>();
	}

	public static <K, V> LinkedHashMap<K, V> newLinkedHashMap()
	{
		return new LinkedHashMap<K, V>();
	}
}
