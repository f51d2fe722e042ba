/*
 * Builds and filters ArrayList instances with static helpers that share no state. They wrap an
 * array or a single value, test a list for content, keep the elements found in another collection,
 * and remove duplicates either in first-seen order or by sorting.
 */
package com.fenvonor.tools.core.lang;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;

public abstract class ArrayListTool {
	
	public static <T> ArrayList<T> createArrayList(T[] elements) {
		// A null array gives null, not an empty list.
		if (elements == null) return null;
		
		ArrayList<T> list = new ArrayList<T>(elements.length);
		for (int i=0; i<elements.length; i++) {
			list.add(elements[i]);
		}
		return list;
	}

	public static <T> ArrayList<T> createArrayList(T elements) {
		if (elements == null) return null;
		
		ArrayList<T> list = new ArrayList<T>();
		list.add(elements);
		return list;
	}

	public static boolean isDefined(List<?> list) {
		return ((list != null) && (!list.isEmpty()));
	}
	
    /**
     * Keeps the collection's order and its repeats. The capacity is only an initial guess.
     */
    public static final <T> List<T> retainAll(Collection<T> collection, Collection<?> retain) {
        final List<T> list = new ArrayList<T>(Math.min(collection.size(), retain.size()));

        for (final T obj : collection) {
            if (retain.contains(obj)) {
            	list.add(obj);
            }
        }
        return list;
    }
	
	/**
	 * Keeps the first occurrence of each element and drops nulls, so [b, a, null, b] gives [b, a].
	 */
	public static final <T> ArrayList<T> deleteDuplicates(ArrayList<T> v) {
        if (v == null) return null;
        
        ArrayList<T> returnValue = new ArrayList<T>();
        for (int i=0; i<v.size(); i++){
        	T s = v.get(i);
            if (s != null) {
                if (!returnValue.contains(s)) {
                    returnValue.add(s);
                }
            }
        }
        return returnValue;
    }
	
	public static final <T> ArrayList<T> deleteDuplicatesIgnoringOrder(ArrayList<T> v) {
        if (v == null) return null;
        
        // TreeSet uses natural ordering, so elements must be Comparable, the result comes out
        // sorted, and compareTo decides what counts as a duplicate.
        return new ArrayList<T>(new TreeSet<T>(v));
    }
	
}
