/*
 * Null-tolerant helpers for case-insensitive lookups in string sets and map keys, for empty
 * checks, and for building small integer collections.
 */
package com.fenvonor.tools.lang;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.IntStream;

public class CollectionTool {

	public static <V> boolean containsKeyIgnoreCase(final Map<String, V> map, final String key) {
		return CollectionTool.getKeyIgnoreCase(map, key) != null;
	}

	/**
	 * Returns the stored spelling of the key, not the given one. Returns null when the map is null
	 * or empty, the key is null, or nothing matches.
	 */
	public static <V> String getKeyIgnoreCase(final Map<String, V> map, final String key) {
		if (map != null && !map.isEmpty() && key != null) {
			return CollectionTool.getValueIgnoreCase(map.keySet(), key);
		}
		return null;
	}

	public static boolean containsValueIgnoreCase(final Set<String> set, final String value) {
		return CollectionTool.getValueIgnoreCase(set, value) != null;
	}

	/**
	 * Linear scan; if several case variants are present, the first in the set's iteration order
	 * wins.
	 */
	public static String getValueIgnoreCase(final Set<String> set, final String key) {
		String clResult = null;
		if (set != null && !set.isEmpty() && key != null) {
			for (final String string : set) {
				if (key.equalsIgnoreCase(string)) {
					clResult = string;
					break;
				}
			}
		}
		return clResult;
	}

	public static String[] toArray(final Collection<String> lkCollection) {
		final String[] laResult;
		if (lkCollection != null) {
			laResult = lkCollection.toArray(new String[lkCollection.size()]);
		} else {
			laResult = new String[0];
		}
		return laResult;
	}

	public static List<Integer> createIntegerList(final int count, final int initialValue) {
		// A count of 3 with initialValue 5 gives [5, 6, 7], and a count of zero or less gives an
		// empty list. The list from Arrays.asList is fixed-size.
		final Integer[] strs = IntStream.range(0, count).mapToObj((i) -> i + initialValue).toArray(Integer[]::new);
		final List<Integer> list = Arrays.asList(strs);
		return list;
	}

	public static Set<Integer> createIntegerSet(final int count, final int initialValue) {
		// A negative count makes the HashSet constructor throw IllegalArgumentException.
		Set<Integer> hashSet = new HashSet<>(count);
		for (int i = 0; i < count; i++)
			hashSet.add(initialValue + i);
		return hashSet;
	}

	public static <T> boolean addIfNotNull(final Collection<T> collection, final T element) {
		if (collection == null) {
			throw new IllegalArgumentException("collection must not be null.");
		}
		// A null element is not added, and the call returns false.
		return element != null ? collection.add(element) : false;
	}

	/**
	 * A null map counts as empty.
	 */
	public static boolean isEmpty(final Map<? , ?> map) {
		if (map != null) {
			return map.isEmpty();
		} else {
			return true;
		}
	}

	public static boolean isEmpty(final Collection<?> collection) {
		if (collection != null) {
			return collection.isEmpty();
		} else {
			return true;
		}
	}

}
