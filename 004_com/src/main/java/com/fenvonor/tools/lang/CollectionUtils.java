package com.fenvonor.tools.lang;

import java.util.Collection;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Utility class to help in common usage of {@link Collection}s.
 * 
 */

public final class CollectionUtils {

    /**
     * Static-only use.
     */
    private CollectionUtils() {

    }

    /**
     * Returns a list without double elements. References of {@code null}
     * elements are not used in the returned list.
     * 
     * @param vector the given vector, may be {@code null}
     * 
     * @return {@code null} if the given vector is {@code null}, else the vector without duplicates
     * 
     */
    public static final <T> Vector<T> withoutDuplicates(Vector<T> vector) {
        if (vector == null)
            return null;

        // Keeps the first occurrence of each element in its original order. contains makes the run
        // time grow with the square of the size.
        Vector<T> copy = new Vector<T>();

        for (int current = 0; current < vector.size(); current++) {
            Object element = vector.elementAt(current);

            // Don't add doubles or null values.
            if (element == null)
                continue;

            if (!copy.contains(element))
                copy.add((T) element);
        }

        return copy;
    }

    /**
     * Returns a copy of the given vector without duplicates, in natural order of the elements.
     * 
     * @param vector the vector to copy
     * 
     * @return a new {@code Vector} covering the given vector elements
     * 
     */
    public static final <T> Vector<T> sortedCopy(Vector<T> vector) {
        // TreeSet removes duplicates by compareTo, not equals. It throws for null elements or
        // elements that are not mutually Comparable.
        return (vector == null) ? null : new Vector<T>(new TreeSet<T>(vector));
    }

    /**
     * Returns a vector containing the elements of the given array.
     * 
     * @param values the array to convert
     * 
     * @return the vector containing the elements of the given array
     * 
     */
    @SuppressWarnings("unchecked")
    public static <T> Vector<T> asVector(T... values) {
        // A null array gives null, not an empty vector; null elements are kept.
        if (values == null)
            return null;

        Vector<T> result = new Vector<T>(values.length);

        for (int position = 0; position < values.length; position++)
            result.add(values[position]);

        return result;
    }

    /**
     * Returns a vector containing the given object.
     * 
     * @param value the object to put inside a vector
     * 
     * @return vector containing the given object
     * 
     */
    public static <T> Vector<T> singletonVector(T value) {
        // A null value gives null rather than a vector holding null.
        if (value == null)
            return null;

        Vector<T> result = new Vector<T>();
        result.add(value);

        return result;
    }

    /**
     * Returns {@code true} if the given collection is not {@code null} and contains elements.
     * 
     * @param collection the collection to check
     * 
     * @return {@code true} if the given collection is not {@code null} and contains elements
     * 
     */
    public static <T> boolean isNotEmpty(Collection<T> collection) {
        return (collection != null) && (!collection.isEmpty());
    }

    /**
     * Returns true if the first given set contains one of the elements of the second one. If both sets are
     * {@code null}, the method returns true, since both are equal regarding that type state.
     * 
     * @param collectionA the set which may contain elements of the second set
     * @param collectionB the set to check
     * 
     * @return true if the first set contains one of the elements of the second set
     * 
     */
    public static <T> boolean containsAny(Collection<T> collectionA, Collection<T> collectionB) {
        // Only two nulls give true. An empty collection on either side gives false, even when both
        // are empty.
        if ((collectionA == null) && (collectionB == null))
            return true;

        if ((collectionA == null) || (collectionB == null))
            return false;

        for (T item : collectionB) {
            if (collectionA.contains(item))
                return true;
        }

        return false;
    }

    /**
     * Returns true if the exactly same elements are in the same order within the given lists.
     * 
     * @param listA first list to compare
     * @param listB second list to compare
     * 
     * @return true if both lists contain the same objects within the same order.
     * 
     */
    public static <T> boolean equalsInOrder(List<T> listA, List<T> listB) {
        if ((listA == null) && (listB == null))
            return true;

        if ((listA == null) || (listB == null))
            return false;

        int size = listA.size();

        // Sizes are compared first so the index loop cannot run past the end of listB.
        if (size != listB.size())
            return false;

        for (int i = 0; i < size; i++) {
            T a = listA.get(i);
            T b = listB.get(i);

            // Two null elements at the same position count as equal.
            if ((a == null) && (b == null))
                continue;

            if ((a == null) || (b == null))
                return false;

            // Now both are not null
            if (!a.equals(b))
                return false;
        }

        return true;
    }

    /**
     * Returns {@code true} if both collection contain equal elements, meaning for every element is in the given second
     * collection, too. Duplicates are ignored, but the test if for equal elements, so one element of one collection can
     * equal to two elements of the second collection.
     * 
     * @param collectionA first collection to check
     * @param collectionB second collection to check
     * 
     * @return true if both collections contain the same elements
     * 
     */
    public static <T> boolean containsSameElements(Collection<T> collectionA, Collection<T> collectionB) {
        // Both directions are needed: one subset check alone would accept [a] against [a, b].
        // Counts are ignored, so [a, a, b] matches [a, b].
        if ((collectionA == null) && (collectionB == null))
            return true;

        if ((collectionA == null) || (collectionB == null))
            return false;

        // Check that every element of the second collection is in the first one
        for (T element : collectionB) {
            if (!collectionA.contains(element))
                return false;
        }

        // Do vice versa check
        for (T element : collectionA) {
            if (!collectionB.contains(element))
                return false;
        }

        return true;
    }

    /**
     * Checks if the given vector contains equal elements by calling {@code equals()} of each further element with the
     * first one. If the given vector is {@code null} or empty, the method returns false because there are no equal
     * values if no values are given.
     * 
     * @param elements the vector to check.
     * 
     * @return false if the vector is null or empty or if at least one of its elements isn't equal, else true.
     * 
     */
    public static boolean allEqual(Vector elements) {
        if ((elements == null) || (elements.size() == 0))
            return false;

        Object first = elements.get(0);

        // A null first element gives false even if every element is null. A single non-null
        // element gives true.
        if (first == null)
            return false;

        for (int current = 1, count = elements.size(); current < count; current++) {
            Object equal = elements.get(current);

            if ((equal == null) || (!equal.equals(first)))
                return false;
        }

        return true;
    }

}
