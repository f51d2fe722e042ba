package com.fenvonor.tools.collection;

import com.fenvonor.tools.core.lang.ArrayUtils;
import com.fenvonor.tools.lang.VectorTool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.Vector;

public final class Lists {

	private Lists() {
		super();
	}

	public static final <E> ArrayList<E> newArrayList() {
		return new ArrayList<E>();
	}

	public static final <E> ArrayList<E> newArrayList(int initialCapacity) {
		return new ArrayList<E>(initialCapacity);
	}

	public static final <E> ArrayList<E> newArrayList(E... elements) {
		ArrayList<E> list = newArrayList();
		if (ArrayUtils.isNotNullOrEmpty(elements)) {
			// not copied but filled 
			list.addAll(Arrays.asList(elements));
		}
		// Capacity is cut to the element count; later adds grow it again.
		list.trimToSize();
		return list;
	}

	public static final <E> ArrayList<E> newArrayList(
			Collection<? extends E> collection) {
		return collection != null ? new ArrayList<E>(collection)
				: new ArrayList<E>();
	}

	public static final <E> Vector<E> newVector() {
		return new Vector<E>();
	}

	public static final <E> Vector<E> newVector(E... elements) {
		Vector<E> list = newVector();
		if (ArrayUtils.isNotNullOrEmpty(elements)) {
			// not copied but filled 
			list.addAll(Arrays.asList(elements));
		}
		list.trimToSize();
		return list;
	}
	

	/**
	 * Gets all duplicates contained in a given collection.
	 * 
	 * @param <T>
	 * @param collection
	 * @return List of duplicates
	 */
	public final static <T> List getDuplicates(
			final Collection<T> collection) {
		final List<T> duplicatedObjects = new ArrayList<T>();
		if (collection != null) {
			// The set records an element each time add finds it already present, so an element
			// seen n times appears n-1 times: [a,a,a,b] gives [a,a]. A null collection gives an
			// empty list.
			Set<T> set = new HashSet<T>() {
				@Override
				public boolean add(T e) {
					if (contains(e)) {
						duplicatedObjects.add(e);
					}
					return super.add(e);
				}
			};
			for (T t : collection) {
				set.add(t);
			}
		}
		return duplicatedObjects;
	}

	public final static <T> boolean containsSame(
			final Collection<T> list1, final Collection<T> list2) {

		boolean result = false;
		// Counts are not compared, so [a,a,b] and [a,b,b] match. Neither argument may be null.
		if (list1.size() == list2.size()) {
			result = list1.containsAll(list2);
		}
		return result;
	}

	/**
	 * Checks if a given <tt>Collection</tt> contains duplicated elements.
	 * 
	 * @param <T>
	 * @param collection
	 *            The <tt>Collection</tt> to use.
	 * @return true if the collection contains at least one duplicated parameter.
	 */
	public final static <T> boolean hasDuplicates(
			final Collection<T> collection) {
		return !getDuplicates(collection).isEmpty();
	}



    /**
     * Merges a list and a array to a new list.
     * Elements of the array can not repeat but is allowed several times in the list
     *
     * @param list
     * @param elements
     * @param <E>
     * @return
     */
	public static <E> List<E> merge(List<E> list, E... elements) {
		List<E> result = newArrayList();
		// Repeats already in list are kept. An array element is added only if not yet in the
		// result, so list [a,a] with elements [a,b,b] gives [a,a,b].
		if (VectorTool.isDefined(list)) {
			result.addAll(list);
		}
		if (ArrayUtils.isNotNullOrEmpty(elements)) {
			for (E element : elements) {
				if (!result.contains(element)) {
					result.add(element);
				}
			}
		}
		return result;
	}

    public static boolean containsElements(Collection collection) {
        return (collection != null && !collection.isEmpty());
    }

    public static <E> void removeIdenticalDuplicates(List<E> list) {

        for(int startIdx = 0; list.size() > startIdx; startIdx++) {

            ListIterator<E> iterator = list.listIterator(startIdx);
            E toSearchFor = iterator.next();

            while(iterator.hasNext()) {

                E next = iterator.next();
                // Identity, not equals: equal but distinct objects stay. The first occurrence is
                // kept and every later identical one is removed.
                if(next == toSearchFor) {
                    iterator.remove();
                }
            }
        }
    }

    public static void addNoDuplicate(final String value, final List<String> list) {
        if(!list.contains(value)) {
            list.add(value);
        }
    }
}
