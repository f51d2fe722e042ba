package com.fenvonor.tools.collections;

import java.util.HashSet;
import java.util.List;

/**
 * A set implementation, which is able to find duplicate members in a set.
 * <p>
 * Every object that is added while an equal object is already contained
 * is also added to the given list. After adding all objects the list contains
 * all objects that are duplicates.
 * </p>
 */
@SuppressWarnings("serial")
final class DuplicateFinderSet extends HashSet
{
    final List duplicatedObjects;

    DuplicateFinderSet(List duplicateList)
    {
        super();
        this.duplicatedObjects=duplicateList;
    }

    @Override
    public boolean add(Object o)
    {
        // Checked before super.add so every repeat is recorded, including third and later
        // occurrences; the first occurrence never is.
        if (contains(o))
        {
            duplicatedObjects.add(o);
        }
        return super.add(o);
    }
}
