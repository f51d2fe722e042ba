package com.fenvonor.tools.util;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Compares 2 objects by comparing their index which represents their order in a list.
 *
 * @param <T>
 *            The type of elements in the comparator's collection.
 */
public class FixedOrderComparator<T>
        implements Comparator<T>
{
    /** The map for resolving the object to its index. */
    private final Map<T, Integer> map = new HashMap<>();

    /** Must unknown value be before a defined or after all defined values. */
    private final boolean orderUnknownBefore;

    /** counter for pre-filling the map with variables. */
    private int counter = 0;

    /**
     * Constructor with initial values in their order.
     * 
     * @param list
     *            The elements of this comparator's order.
     */
    public FixedOrderComparator(final T... list)
    {
        this(false, list);
    }

    /**
     * Constructor with initial values in their order.
     * 
     * @param orderUnknownBefore
     *            If an unknown value is in the list, where should it be placed to.
     * @param list
     *            The elements of this comparator's order.
     */
    public FixedOrderComparator(final boolean orderUnknownBefore, final T... list)
    {
        // A null array is rejected. Null elements are accepted, since HashMap allows a null key.
        Objects.requireNonNull(list, "The list of items must not be null");

        this.orderUnknownBefore = orderUnknownBefore;
        for (final T item : list)
        {
            // A repeated item keeps its last index. For ("a","b","a"), a=2 and b=1, so "b" sorts
            // before "a".
            this.map.put(item, this.counter++);
        }
    }

    /**
     * Constructor with initial values in their order.
     * 
     * @param items
     *            The elements of this comparator's order.
     */
    public FixedOrderComparator(final List<T> items)
    {
        this(false, items);
    }

    /**
     * Constructor with initial values in their order.
     * 
     * @param orderUnknownBefore
     *            If an unknown value is in the list, where should it be placed to.
     * @param items
     *            The elements of this comparator's order.
     */
    public FixedOrderComparator(final boolean orderUnknownBefore, final List<T> items)
    {
        Objects.requireNonNull(items, "The list of items must not be null");

        this.orderUnknownBefore = orderUnknownBefore;
        for (final T item : items)
        {
            this.map.put(item, this.counter++);
        }
    }

    @Override
    public int compare(final T obj1, final T obj2)
    {
        final Integer position1 = this.map.get(obj1);
        final Integer position2 = this.map.get(obj2);
        if (position1 != null && position2 != null)
        {
            // Both are known, so they are ordered by their index in the list.
            return position1.compareTo(position2);
        }
        // If one of the positions are null, then one is not in the map and
        // should be before or after.
        if (this.orderUnknownBefore)
        {
            // Unknown items sort before all known ones. Two unknown items compare equal, so a
            // stable sort keeps their input order.
            return position1 == null ? (position2 == null ? 0 : -1) : 1;
        }

        // By default unknown items sort after all known ones, and two unknown items compare equal.
        return position1 == null ? (position2 == null ? 0 : 1) : -1;
    }
}
