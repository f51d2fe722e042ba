/*
 * Static helpers that copy arrays and lists into new ArrayLists, returning null for null input
 * instead of throwing.
 */
package com.fenvonor.tools.lang;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;

public abstract class CollectionUtils {

    public static <T> ArrayList<T> toList(T[] input) {
        if (input == null) {
            return null;
        }

        // ?: Preserve order.
        ArrayList<T> output = new ArrayList<>(input.length);
        for (int i = 0; i < input.length; i++) {
            output.add(input[i]);
        }

        return output;
    }

    public static <T> ArrayList<T> singletonList(T input) {
        if (input == null) {
            return null;
        }

        ArrayList<T> output = new ArrayList<>();
        output.add(input);

        return output;
    }

    public static boolean isNotEmpty(List<?> collection) {
        return ((collection != null) && !collection.isEmpty());
    }

    public static final <T> List<T> intersection(Collection<T> list1,
            Collection<?> list2) {
        // Keeps list1's order and any duplicates in it; a null argument throws.
        List<T> list = new ArrayList<>(Math.min(list1.size(), list2.size()));
        for (T o : list1) {
            if (list2.contains(o)) {
                list.add(o);
            }
        }
        return list;
    }

    public static final <T> ArrayList<T> unique(ArrayList<T> input) {
        if (input == null) {
            return null;
        }
        // Drops null elements and keeps only the first of equal elements, in input order; the
        // contains check makes this quadratic in size.
        ArrayList<T> result = new ArrayList<>();
        for (int i = 0; i < input.size(); i++) {
            T o = input.get(i);
            if (o != null && !result.contains(o)) {
                result.add(o);
            }
        }
        return result;
    }

    public static final <T> ArrayList<T> sorted(ArrayList<T> input) {
        if (input == null) {
            return null;
        }
        // The TreeSet orders by natural ordering, so elements must be Comparable, and elements
        // equal by compareTo collapse: [3, 1, 3] gives [1, 3].
        TreeSet<T> sortedSet = new TreeSet<>(input);
        return new ArrayList<>(sortedSet);
    }

}
