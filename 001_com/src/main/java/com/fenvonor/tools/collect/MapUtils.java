package com.fenvonor.tools.collect;

import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * This utility class provides static methods that create mutable instances
 * of the standard map classes given in the factory methods.
 *
 */
public final class MapUtils {

	private MapUtils() {
	}

	/**
	 * Static factory method for HashMap instantiation. This method
	 * is useful because it employs the "type inference" feature of
	 * Java generics.
	 *
	 * @return An empty HashMap or a derived type.
	 */
	public static final <K, V> HashMap<K, V> newHashMap() {
		return new HashMap<K, V>();
	}

	/**
	 * Static factory method for HashMap instantiation. This method
	 * is useful because it has better code readability than
	 * HashMap constructors.
	 * 
	 * @param ic the initial capacity of the HashMap
	 * @param lf the load factor of the HashMap
	 * @return An empty HashMap or a derived type.
	 */
	public static <K, V> HashMap<K, V> newHashMap(int ic, float lf) {
		// HashMap rejects a negative capacity, or a non-positive or NaN load factor, with
		// IllegalArgumentException.
		return new HashMap<K, V>(ic, lf);
	}

	/**
	 * Static factory method for LinkedHashMap instantiation. This method
	 * is useful because it employs the "type inference" feature of
	 * Java generics.
	 *
	 * @return An empty LinkedHashMap.
	 */
	public static final <K, V> HashMap<K, V> newLinkedHashMap() {
		// The instance is a LinkedHashMap and iterates in insertion order. Its declared type is
		// HashMap, so callers need a cast to use LinkedHashMap-specific methods.
		return new LinkedHashMap<K, V>();
	}

	/**
	 * Static factory method for "sorted" TreeMap instantiation. A map
	 * created with this factory method will sort its keys in their
	 * <i>natural</i> order (as defined by their Comparable). Its
	 * iterator will provide a set of "sorted" keys.
	 *
	 * @return An empty, mutable TreeMap.
	 */
	public static final <K extends Comparable<K>, V> TreeMap<K,V> newSortedMap() {
		return new TreeMap<K, V>();
	}

	/**
	 * Static factory method for "sorted" TreeMap instantiation. A map
	 * created with this factory method will sort its keys in the order
	 * defined by the given Comparator. Its iterator will provide a set
	 * of "sorted" keys.
	 *
	 * @param c The Comparator that determines the key order.
	 * @return An empty, mutable TreeMap.
	 */
	public static final <K extends Comparable<K>, V> TreeMap<K,V> newSortedMap(Comparator<? super K> c) {
		return new TreeMap<K,V>(c);
	}

	/**
	 * Returns <code>true</code> if the given <code>Map</code> instance is
	 * <code>null</code> or contains no values.
	 *
	 * @param map The Map to check.
	 */
	public static <V, K> boolean isNullOrEmpty(Map<V, K> map) {
		return (map == null || map.isEmpty());
	}

	/**
	 * Returns the key of the first entry, in iteration order, whose value equals value; a null
	 * value matches an entry with a null value. Null also comes back when nothing matches or the
	 * map is null.
	 */
	public static <K, V> K findKey(Map<K,V> map, V value) {
		if (map != null) {
			for (Map.Entry<K,V> entry : map.entrySet()) {
				if (Objects.equals(value, entry.getValue())) {
					return entry.getKey();
				}
			}
		}
		return null;
	}
}
