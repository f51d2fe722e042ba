/*
 * Static helpers that drain an Iterator to count its elements, search it, or copy it into a
 * Vector, array or ArrayList. Each call advances the iterator it is given, and every call except
 * an early match in inIterator leaves it exhausted.
 */
package com.fenvonor.tools.lang;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

public class IteratorTool {

    public static int countObjects(Iterator iterator) {
        int rv = 0;
        while (iterator.hasNext()) {
            iterator.next();
            rv++;
        }
        return rv;
    }

    public static boolean inIterator(Iterator iterator, Object object) {
        while (iterator.hasNext()) {
            // The search stops at the first element equal to object, leaving later elements
            // unread.
            if (iterator.next().equals(object))
                return true;
        }
        return false;
    }

    public static <T> Vector<T> toVector(Iterator<T> it) {
        Vector<T> rv = new Vector<>();
        while (it.hasNext()) {
            rv.add(it.next());
        }
        return rv;
    }

    public static Object[] toArray(Iterator<Object> it) {
        return toVector(it).toArray();
    }

    public static <T> ArrayList<T> toArrayList(Iterator<T> iter) {
        ArrayList<T> result = new ArrayList<>();
        while (iter.hasNext()) {
            result.add(iter.next());
        }
        return result;
    }
}
