/*
 * Static factories for hash and tree sets, plus positional access into a set; null inputs yield
 * empty sets rather than exceptions.
 */
package com.fenvonor.tools.collections;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

/**
 * Provides syntactical sugar for {@link Set}s.
 */
public final class SetUtils
{
    private SetUtils()
    { super(); }

    public static final <E> HashSet<E> newHashSet()
    { return new HashSet<E>(); }

    public static final <E> HashSet<E> newHashSet(Collection<? extends E> c)
    { return (c != null) ? new HashSet<E>(c) : new HashSet<E>(); }

    /**
     * Equal arguments collapse to one entry, so newHashSet("a", "a") has size 1.
     */
    public static final <E> HashSet<E> newHashSet(E... initialElements)
    { return (initialElements != null) ? new HashSet<E>(Arrays.asList(initialElements)) : new HashSet<E>(); }

    // Sorted Sets
    public static <E extends Comparable> TreeSet<E> newTreeSet()
    { return new TreeSet(); }

    public static <E extends Comparable> TreeSet<E> newTreeSet(Comparator<? super E> comparator)
    { return new TreeSet<E>(comparator); }

    /**
     * Walks the set in iteration order, counting from zero, and keeps the element at the given
     * index; for a TreeSet of 3, 5, 9 index 1 gives 5, while a negative or too-large index or a
     * null set gives null.
     */
    public static <E> E elementAt(Set<E> set, int index)
    {
        E element = null;

        if (set != null && index > -1)
        {
            int currentIndex = 0;

            for (E elem : set)
            {
                if (currentIndex == index)
                { element = elem; }

                currentIndex++;
            }
        }

        return element;
    }
}
