package com.fenvonor.tools.collect;

import com.fenvonor.tools.core.lang.ArrayUtils;
import com.fenvonor.tools.lang.CollectionUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * This utility class provides static methods that create mutable instances
 * of the standard collection classes given in the factory methods.
 *
 */
public final class CollectionUtils {


	private CollectionUtils() {
	}

	/**
	 * Static factory method for ArrayList instantiation. This method
	 * is useful because it employs the "type inference" feature of
	 * Java generics.
	 *
	 * @return An empty, mutable ArrayList.
	 */
	public static final <E> ArrayList<E> newArrayList() {
		return new ArrayList<E>();
	}

	/**
	 * Static factory method for ArrayList instantiation. This method
	 * is useful because it has better code readability than
	 * ArrayList constructors.
	 *
	 * @param initialCapacity Set a reasonable initial size because the
	 *        ArrayList will need to grow beyond the default size of 10.
	 * @return An empty, mutable ArrayList.
	 */
	public static final <E> ArrayList<E> newArrayList(int initialCapacity) {
		return new ArrayList<E>(initialCapacity);
	}

	/**
	 * Static factory method for ArrayList instantiation. This method
	 * is useful because it employs the "type inference" feature of
	 * Java generics.
	 *
	 * @param elements The elements to be added to the new list.
	 *
	 * @return An mutable ArrayList, initialized with the elements
	 *         given in the (potentially empty) arguments list.
	 */
	public static final <E> ArrayList<E> newArrayList(E... elements) {
		// create return list
		ArrayList<E> ret = CollectionUtils.newArrayList();

		// process arguments
		if (ArrayUtils.isNotNullOrEmpty(elements)) {
			// The list copies the element references, so later changes to the array do not show
			// through. trimToSize then cuts the capacity to the element count.
			ret.addAll(Arrays.asList(elements));;
		}

		// clean up and return
		ret.trimToSize();
		return ret;
	}

	/**
	 * Static factory method for ArrayList instantiation. This method
	 * is only useful if you have a Collection at hand. It is <b>not</b>
	 * a substitute for a <code>Set</code> implementation.
	 * 
	 * @param list A <code>Collection</code> instance.
	 * @return An ArrayList containing all elements of the given collection.
	 */
	public static final <E> ArrayList<E> newArrayList(Collection<? extends E> list) {
		// A null collection yields an empty list instead of an exception.
		if (list != null) {
			return new ArrayList<E>(list);
		} else {
			return new ArrayList<E>();
		}
	}

	/**
	 * Static factory method for Vector instantiation. This method
	 * is useful because it employs the "type inference" feature of
	 * Java generics.
	 *
	 * @return An empty Vector.
	 */
	public static final <E> Vector<E> newVector() {
		return new Vector<E>();
	}

	/**
	 * Static factory method for Vector instantiation. This method
	 * is useful because it employs the "type inference" feature of
	 * Java generics.
	 *
	 * @param elements The elements to be added to the new list.
	 *
	 * @return A Vector, initialized with the elements
	 *         given in the (potentially empty) arguments list.
	 */
	public static final <E> Vector<E> newVector(E... elements) {
		// create return list
		Vector<E> ret = CollectionUtils.newVector();

		// process arguments
		if (ArrayUtils.isNotNullOrEmpty(elements)) {
			ret.addAll(Arrays.asList(elements));;
		}

		// clean up and return
		ret.trimToSize();
		return ret;
	}

	/**
	 * Returns duplicate items from a collection. The returned list is guaranteed
	 * to have duplicates iff the provided collection has duplicates. Whether or not
	 * this list has duplicates is not guaranteed.
	 *
	 * @param collection Contents of collection are checked for duplicates.
	 *
	 * @return A list of duplicate objects. Duplicates may or may not exist in the
	 *         returned List depending on the implementation of a collection.
	 */
	public final static <T> List findDuplicates(Collection<T> collection) {
		// An element that occurs n times is recorded n - 1 times, e.g. [a, a, a, b] gives [a, a].
		// A null collection gives an empty list.
		final List duplicatedObjects = new ArrayList<T>();
		if (collection != null) {
			// The overridden add sees each element before the set stores it, so a second element
			// equal by equals and hashCode is caught by contains.
			Set<T> set = new HashSet<T>() {
				@Override
				public boolean add(T e) {
					if (contains(e)) {
						duplicatedObjects.add(e);
					}
					return super.add(e);
				}
			};

			for (Iterator<T> it = collection.iterator(); it.hasNext();) {
				set.add(it.next());
			}
		}
		return duplicatedObjects;
	}

	 /**
	   * Returns true if the set of objects are present in two provided collections,
	   * irrespective of duplicates either orders of storing those objects.
	   *
	   * @param col1 first collection to check for elements
	   * @param col2  second collection to check for elements
	   * @return <code>true</code> if the set of objects in the two collections
	   *         is the same, false otherwise
	   */
	public final static <T> boolean sameElements(Collection<T> col1, Collection<T> col2) {
		// if these two collections are really representing different data,
		// then they have different number of elements
		boolean result = false;
		// Both collections must be non-null. Only the sizes, and whether each collection contains
		// every element of the other, are checked. For example, [a, a, b] and [a, b, b] give true.
		if (col1.size() == col2.size()) {
			// now they have same number of elements, check for elements too
			result = col1.containsAll(col2) && col2.containsAll(col1);
		}

		return result;
	}

	/**
	 * Returns true if the provided collection has duplicates, false otherwise. The fact that the
	 * returned value might not be accurate depends on implementation of a collection.
	 *
	 * @param collection Contents of this collection are checked for duplicates.
	 *
	 * @return Whether or not a duplicate element exists in the collection or not, can not be told
	 *         in advance.
	 */
	public final static <T> boolean hasDuplicates(Collection<T> collection) {
		// A null collection yields false.
		return !findDuplicates(collection).isEmpty();
	}

	/**
	 * Returns a new list and leaves the argument unchanged. Duplicates already in list are kept,
	 * and each addition is appended only if not yet present. For example, list [a, a] with
	 * additions (b, a, b) gives [a, a, b].
	 */
	public static <E> List<E> appendUnique(List<E> list, E... additions) {
		final List<E> lst = newArrayList();
		if (CollectionUtil.isNotEmpty(list)) {
			lst.addAll(list);
		}
		if (ArrayUtils.isNotNullOrEmpty(additions)) {
			for (E e : additions) {
				// contains scans linearly, so the cost grows with list size times the number of
				// additions.
				if (!lst.contains(e)) {
					lst.add(e);
				}
			}
		}
		return lst;
	}

	public static boolean isNotEmpty(Collection c) {
		// Null counts as empty.
		return c != null && !c.isEmpty();
	}

}
