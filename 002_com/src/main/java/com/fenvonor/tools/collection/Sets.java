/*
 * Static factories for HashSet, LinkedHashSet and TreeSet, where a null source collection or array
 * yields an empty set instead of an exception, plus positional lookup into any set. Each factory
 * returns a new set, so callers may modify the result freely.
 */
package com.fenvonor.tools.collection;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TreeSet;

/**
 * Util class make use of via static import.
 *
 */
public final class Sets
{
    private Sets() {
		super();
	}
    
    public static final <E> HashSet<E> newHashSet() {
		return new HashSet<E>();
	}

	public static final <E> HashSet<E> newHashSet(Collection<? extends E> collection) {
		return collection != null ? new HashSet<E>(collection) : new HashSet<E>();
	}

	public static final <E> HashSet<E> newHashSet(E... array)
	{
		return array != null ? new HashSet<E>(Arrays.asList(array)) : new HashSet<E>();
	}

	/**
	 * Unlike newHashSet, the result keeps the array's order, dropping later duplicates.
	 */
	public static final <E> LinkedHashSet<E> newLinkedHashSet(E... array)
	{
		return array != null ? new LinkedHashSet<E>(Arrays.asList(array)) : new LinkedHashSet<E>();
	}

	public static <E extends Comparable> TreeSet<E> newTreeSet() {
        return new TreeSet<E>();
    }

    public static <E extends Comparable> TreeSet<E> newTreeSet(Comparator<? super E> comparator) {
        return new TreeSet<E>(comparator);
    }

    /**
     * Walks the set's own iteration order, so the element at a position depends on the set type:
     * insertion order for LinkedHashSet, sort order for TreeSet. Cost grows with position.
     */
    public static <E> E getElement(Set<E> set, int position)
    {
        if(set != null && position > -1)
        {
            int index = 0;

            for(E element : set)
            {
                if(index == position)
                {
                    return element;
                }

                index++;
            }
        }

        // Reached for a null set, a negative position, or a position at or past the size, e.g.
        // position 3 in a two-element set.
        return null;
    }
}
