package com.fenvonor.tools.collect;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TreeSet;

/**
 * This utility class provides static methods that create mutable instances
 * of the standard set classes given in the factory methods.
 *
 */
public final class SetUtils {

	private SetUtils() {
	}

	/**
	 * Static factory method for HashSet instantiation. This method
	 * is useful because it employs the "type inference" feature of
	 * Java generics.
	 *
	 * @return An empty HashSet.
	 */
	public static final <E> HashSet<E> newHashSet() {
		return new HashSet<E>();
	}

	/**
	 * Static factory method for HashSet instantiation. This method
	 * is useful because it employs the "type inference" feature of
	 * Java generics.
	 *
	 * @param elements The elements to be added to the new set.
	 *
	 * @return A HashSet, initialized with the elements
	 *         given in the (potentially empty) arguments list.
	 */
	public static final <E> HashSet<E> newHashSet(E... elements) {
		// A null array yields an empty set; equal elements collapse to one.
		if (elements != null) {
			return new HashSet<E>(Arrays.asList(elements));
		} else {
			return new HashSet<E>();
		}
	}

	/**
	 * Static factory method for HashSet instantiation. This method
	 * is only useful if you have a Collection at hand. It is <b>not</b>
	 * a substitute for a <code>Set</code> implementation.
	 * 
	 * @param list A <code>Collection</code> instance.
	 * @return An HashSet containing all elements of the given collection.
	 */
	public static final <E> HashSet<E> newHashSet(Collection<? extends E> list) {
		// A null collection yields an empty set.
		if (list != null) {
			return new HashSet<E>(list);
		} else {
			return new HashSet<E>();
		}
	}

	/**
	 * Static factory method for LinkedHashSet instantiation. A linked
	 * hash set keeps insertion order intact. This method
	 * is useful because it employs the "type inference" feature of
	 * Java generics.
	 *
	 * @param elements The elements to be added to the new set.
	 *
	 * @return A LinkedHashSet, initialized with the elements
	 *         given in the (potentially empty) arguments list.
	 */
	public static final <E> LinkedHashSet<E> newLinkedHashSet(E... elements) {
		// The first occurrence fixes the order, e.g. (b, a, b) gives a set iterating b, a. A null
		// array yields an empty set.
		if (elements != null) {
			return new LinkedHashSet<E>(Arrays.asList(elements));
		} else {
			return new LinkedHashSet<E>();
		}
	}

	/**
	 * Static factory method for "sorted" TreeSet instantiation. A Set
	 * created with this factory method will sort its values in their
	 * <i>natural</i> order (as defined by their Comparable). It is
	 * <b>\/NOT\/</b> a substitute for an <i>ordered</i> Set, since
	 * it sports a Comparable lookup complexity (usually log(n)) with
	 * every <type>add</type> and <type>contains</type>.
	 *
	 * @return An empty, mutable TreeSet.
	 */
	public static <E extends Comparable> TreeSet<E> newTreeSet() {
		// Elements must be mutually comparable; otherwise add throws ClassCastException.
		return new TreeSet<E>();
	}

	/**
	 * Static factory method for "sorted" TreeSet instantiation. A Set
	 * created with this factory method will sort its keys in the order
	 * defined by the given Comparator. It is <b>\/NOT\/</b> a substitute
	 * for an <i>ordered</i> Set, since it sports a Comparable lookup
	 * complexity (usually log(n)) with every <type>add</type> and
	 * <type>contains</type>.
	 *
	 * @param c The Comparator that determines the value order.
	 * @return An empty, mutable TreeSet.
	 */
	public static <E extends Comparable> TreeSet<E> newTreeSet(Comparator<? super E> c) {
		// The comparator replaces natural ordering, and elements it rates equal are treated as
		// duplicates.
		return new TreeSet<E>(c);
	}

	/**
	 * Returns the element at a given index in a set, walking the
	 * set's iterator until the index is reached.
	 *
	 * The result is only meaningful for sets with a defined
	 * iteration order, such as a <code>LinkedHashSet</code>.
	 * 
	 * @param set The set to return the element from.
	 * @param index The index of the element to return 
	 *              (starting at 0).
	 * @return The element at the given index or null, if 
	 *         the index is < 0 or >= size().
	 */
	@SuppressWarnings("unchecked")
	public static <E> E elementAt(Set<E> set, int index) {
		// The iterator is walked from the start on every call, so the cost grows with index. A
		// null set, a negative index or an index at or beyond size give null, as does a null
		// element at that position. For example, in a LinkedHashSet built from (x, y, z), index 1
		// gives y.
		if (set != null && index > -1) {
			int count = 0;
			for (Object ele : set) {
				if (count == index) return (E) ele;
				count++;
			}
		}
		return null;
	}

}
